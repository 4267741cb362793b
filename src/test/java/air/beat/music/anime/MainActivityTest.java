/*
 * Robolectric tests of MainActivity's start-up. They check the screen it shows, whether it starts
 * BGMService according to the saved music switch, and whether it applies the saved language.
 */
package air.beat.music.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.beat.music.anime.service.BGMService;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsMainScreenAndPlaysBgmUntilDestroyed() {
		// setup runs create, start and resume, so onCreate's service start is already recorded.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainLayout).getVisibility());
		// The song list starts hidden until its button is pressed.
		assertEquals(View.GONE, activity.findViewById(R.id.fileListLayout).getVisibility());

		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(BGMService.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra(BGMService.START_PLAY, false));

		// Destroying the activity must stop the service it started.
		controller.destroy();
		Intent stopped = shadowOf(activity).getNextStoppedService();
		assertEquals(BGMService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void startWithBgmOffStartsNoService() {
		// Saves the switch off before the activity exists; onCreate's PrefManager.load reads it
		// back.
		PrefManager.setBgm(RuntimeEnvironment.getApplication(), false);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(activity).getNextStartedService());
	}

	@Test
	public void startAppliesSavedLanguage() {
		// Stored before building, since the locale is applied only in onCreate.
		RuntimeEnvironment.getApplication().getSharedPreferences("music_line_sp", Context.MODE_PRIVATE)
				.edit().putString("sp_locale", "ja").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The song list button's Japanese label shows the resources were switched.
		assertEquals("曲リスト", ((TextView)activity.findViewById(R.id.songListButton)).getText().toString());
	}
}
