/*
 * Sends Google Analytics screen-view hits through one shared Tracker that is created on first use.
 * hit sets the screen name and sends an app view; clear blanks the name and drops both cached
 * references so the next call builds them again.
 */
package air.beat.music.anime;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GATracker {

	private static GoogleAnalytics analytics = null;
	private static Tracker sharedTracker = null;
	
	private static synchronized Tracker getTracker(final Context context) {
		// If either field is null, both are rebuilt, so any call after clear gets a new tracker.
		if (analytics == null || sharedTracker == null) {
			analytics = GoogleAnalytics.getInstance(context);
			sharedTracker = analytics.newTracker("UA-00000000-0");
			sharedTracker.enableAdvertisingIdCollection(true);
			sharedTracker.enableExceptionReporting(true);
		}
		return sharedTracker;
	}
	
	public static void hit(final Context context, String screenName) {
		Tracker tracker = getTracker(context);
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}
	
	public static void clear(final Context context) {
		Tracker tracker = getTracker(context);
		// This happens before the fields are nulled, so the old tracker is the one that gets a
		// null screen name.
		tracker.setScreenName(null);
		sharedTracker = null;
		analytics = null;
	}
}
