/*
 * Plays the shared click sound for every button, but only while the sound-effect switch in
 * PrefManager is on.
 */
package air.beat.music.anime;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 効果音
 * 
 */
public class SoundEffectManager {
	private static SoundPool soundPool = null;
	private static int clickSoundId = 0;

	/**
	 * Loads the click sound once at start; play() does nothing before it.
	 */
	public static void load(Context context) {
		if (soundPool == null) {
			// One stream at a time; the id returned by load is kept for play.
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			clickSoundId = soundPool.load(context, R.raw.click, 1);
		}
	}

	public static void play() {
		if (soundPool != null && PrefManager.isSfOn()) {
			soundPool.play(clickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}
}
