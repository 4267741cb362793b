/*
 * In-memory copy of the user's switches for music, preview and click sounds, plus the sign-in
 * state. load fills them from the music_line_sp prefs, falling back to on for keys never saved.
 * Each setter updates memory first and then commits. Readers such as MainActivity and
 * SoundEffectManager see only the static fields, so load must run before they read them.
 */
package air.beat.music.anime;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 設定値
 * 
 */
public class PrefManager {
	/**
	 * Loaded once at start from prefs "music_line_sp"; each setter keeps the value and saves it.
	 * The sign-in state is held only while the app runs.
	 */
	private static boolean bgmOn = true;
	private static boolean previewOn = true;
	private static boolean sfOn = true;
	private static boolean signIn = false;

	public static void load(Context context) {
		SharedPreferences pref = context.getSharedPreferences("music_line_sp", Context.MODE_PRIVATE);
		bgmOn = pref.getBoolean("sp_bgm_on", true);
		previewOn = pref.getBoolean("sp_preview_on", true);
		sfOn = pref.getBoolean("sp_sf_on", true);
	}

	private static void save(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("music_line_sp", Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// commit writes synchronously, so a value is stored as soon as the setter returns; the
		// tests read it back right away.
		editor.commit();
	}

	public static boolean isBgmOn() {
		return bgmOn;
	}

	public static void setBgm(Context context, boolean isBgmOn) {
		bgmOn = isBgmOn;
		save(context, "sp_bgm_on", isBgmOn);
	}

	public static boolean isPreviewOn() {
		return previewOn;
	}

	public static void setPreview(Context context, boolean isPreviewOn) {
		previewOn = isPreviewOn;
		save(context, "sp_preview_on", isPreviewOn);
	}

	public static boolean isSfOn() {
		return sfOn;
	}

	public static void setSf(Context context, boolean isSfOn) {
		sfOn = isSfOn;
		save(context, "sp_sf_on", isSfOn);
	}

	public static boolean isSignIn() {
		return signIn;
	}

	public static void setSignIn(boolean isSignIn) {
		signIn = isSignIn;
	}
}
