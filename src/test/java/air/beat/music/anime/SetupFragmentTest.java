/*
 * Robolectric tests of the settings screen, opened through MainActivity's setup button before
 * every test. Each test clicks a control and checks its effect on services, PrefManager, the
 * stored prefs, the click sound, dialogs or toasts. IabHelper's purchase state is set through a
 * static call, so tearDown clears it to keep one test's purchase from reaching the next.
 */
package air.beat.music.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.beat.music.anime.service.BGMService;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SetupFragmentTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		openSetup();
	}

	@After
	public void tearDown() {
		IabHelper.setPurchased(MainActivity.SKU_REMOVE_ADS, false);
	}

	private void openSetup() {
		activity = controller.get();
		activity.findViewById(R.id.setupButton).performClick();
		// Fragment transactions commit asynchronously, so the main looper must run before the
		// fragment's views exist.
		shadowOf(Looper.getMainLooper()).idle();
		// Forgets the music start made by onCreate, so tests see only services started by their
		// own clicks.
		shadowOf(activity).clearStartedServices();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Lets any work posted by the click, such as a fragment pop or a recreate, finish first.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean saved(String key) {
		// Defaults to true so that a key never written reads as on, matching PrefManager's own
		// default.
		return activity.getSharedPreferences("music_line_sp", Context.MODE_PRIVATE).getBoolean(key, true);
	}

	@Test
	public void showsVersionAndSendsSetupHit() {
		assertEquals("(c)2016 Example Studio / Version 1.0",
				((TextView)activity.findViewById(R.id.versionText)).getText().toString());
		// Opening the screen is expected to log a hit under the analytics tag whose message ends
		// with the screen name.
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg.endsWith("Setup"));
	}

	@Test
	public void bgmOffStopsServiceAndOnRestartsIt() {
		assertTrue(((RadioButton)activity.findViewById(R.id.bgmOnButton)).isChecked());
		click(R.id.bgmOffButton);
		assertEquals(BGMService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		// Turning music off only stops the service; nothing is started.
		assertNull(shadowOf(activity).getNextStartedService());
		assertFalse(PrefManager.isBgmOn());
		assertFalse(saved("sp_bgm_on"));

		click(R.id.bgmOnButton);
		// Turning it back on starts the service in normal play mode.
		assertTrue(shadowOf(activity).getNextStartedService().getBooleanExtra(BGMService.START_PLAY, false));
		assertTrue(saved("sp_bgm_on"));
	}

	@Test
	public void previewAndSoundEffectsOffAreKeptAndSilenceClicks() {
		// The pool is private, so it is read by reflection to see which sounds were played.
		SoundPool soundPool = ReflectionHelpers.getStaticField(SoundEffectManager.class, "soundPool");
		shadowOf(soundPool).clearPlayed();
		click(R.id.previewOffButton);
		// The preview click still sounds, since effects were on when it happened.
		assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.click));
		click(R.id.sfOffButton);
		// Cleared after the effects-off click, so only the rate click is checked.
		shadowOf(soundPool).clearPlayed();
		click(R.id.rateButton);
		assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.click));

		// The next start loads the saved states.
		ReflectionHelpers.setStaticField(PrefManager.class, "previewOn", true);
		ReflectionHelpers.setStaticField(PrefManager.class, "sfOn", true);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(PrefManager.isPreviewOn());
		assertFalse(PrefManager.isSfOn());
	}

	@Test
	public void pickingJapaneseRelabelsTheScreen() {
		click(R.id.languageButton);
		// The Japanese choice saves the locale and recreates the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.japaneseButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The activity is built again, with the settings screen on top.
		activity = controller.get();
		// The label comes from the Japanese resources applied in the new onCreate.
		assertEquals("言語", ((Button)activity.findViewById(R.id.languageButton)).getText().toString());
	}

	@Test
	public void signInAndOutSwitchTheButtons() {
		click(R.id.signinButton);
		// Sign-in is only kept in memory, so PrefManager is checked rather than the prefs.
		assertTrue(PrefManager.isSignIn());
		assertEquals(View.GONE, activity.findViewById(R.id.signinButton).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.signoutButton).getVisibility());

		click(R.id.signoutButton);
		assertFalse(PrefManager.isSignIn());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.signinButton).getVisibility());
	}

	@Test
	public void rateOpensStorePage() {
		click(R.id.rateButton);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The store address is built from the package name.
		assertEquals("market://details?id=air.beat.music.anime", intent.getDataString());
	}

	@Test
	public void unpaidPurchaseChangesNothing() {
		click(R.id.removeAdsButton);
		// With no purchase set, the flow reports unpaid.
		ShadowDialog.getLatestDialog().findViewById(R.id.donateButton).performClick();
		assertEquals(activity.getString(R.string.donate_unpaid), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isAdFree());
		// The remove-ads button stays usable for another try.
		assertTrue(activity.findViewById(R.id.removeAdsButton).isEnabled());
	}

	@Test
	public void paidPurchaseRemovesAds() {
		// Set before the flow starts, so it reports the purchase as made.
		IabHelper.setPurchased(MainActivity.SKU_REMOVE_ADS, true);
		click(R.id.removeAdsButton);
		ShadowDialog.getLatestDialog().findViewById(R.id.donateButton).performClick();
		assertTrue(activity.isAdFree());
		Button removeAdsButton = (Button)activity.findViewById(R.id.removeAdsButton);
		// setRemoveAdsButton relabels and disables the button after a purchase.
		assertEquals(activity.getString(R.string.after_donate), removeAdsButton.getText().toString());
		assertFalse(removeAdsButton.isEnabled());
	}

	@Test
	public void licenseDialogShowsShippedLicences() {
		click(R.id.licenseButton);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String text = ((TextView)dialog.findViewById(R.id.licenseText)).getText().toString();
		// Checks a few of the bundled library names in the license text.
		assertTrue(text.contains("Picasso") && text.contains("support-v4") && text.contains("DejaVu"));
	}

	@Test
	public void backReturnsToMainScreen() {
		click(R.id.backButton);
		// Back pops the fragment from the back stack, so neither it nor its views remain.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("setup"));
		assertNull(activity.findViewById(R.id.versionText));
	}
}
