/*
 * Robolectric tests of BGMService's playback order and title broadcasts. Each test starts the
 * service with an intent and lets the main looper run. It then reads the data sources the shadow
 * media player opened and the titles sent in refresh_bgm broadcasts. Every track lasts 3000 ms and
 * the service waits 2000 ms before the next one, so advancing the looper just past 5000 ms shows
 * whether the next track began.
 */
package air.beat.music.anime.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.beat.music.anime.MainActivity;
import air.beat.music.anime.PrefManager;
import air.beat.music.anime.R;
import air.beat.music.anime.model.BGM;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BGMServiceTest {
	/**
	 * Every data source opened, in order, filled by the media info provider below.
	 */
	private List<DataSource> played = new ArrayList<DataSource>();

	@Before
	public void setUp() {
		// Every track lasts three seconds; an asset is told apart by its offset in the apk.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			played.add(dataSource);
			return new ShadowMediaPlayer.MediaInfo(3000, 0);
		});
		DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
	}

	private void start(Intent intent) {
		// create then startCommand follows the order in which the system starts a service; startId
		// 1 marks the first start.
		Robolectric.buildService(BGMService.class, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> broadcastTitles() {
		List<String> titles = new ArrayList<String>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Only the service's title broadcasts count; others sent to the application are
			// ignored.
			if (intent.getAction().equals("refresh_bgm")) {
				titles.add(intent.getStringExtra("title"));
			}
		}
		return titles;
	}

	private Intent selectedPlay(BGM bgm) {
		return new Intent(RuntimeEnvironment.getApplication(), BGMService.class)
				.putExtra(BGMService.START_SELECTED_PLAY, true).putExtra("selectedBgm", bgm);
	}

	@Test
	public void startPlayShowsTitleOnMainScreenAndGoesOnAfterTheTrack() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		start(new Intent(activity, BGMService.class).putExtra(BGMService.START_PLAY, true));

		assertEquals(1, broadcastTitles().size());
		// The activity's receiver put the broadcast title on screen.
		assertEquals(broadcastTitles().get(0), ((TextView)activity.findViewById(R.id.bgmTitleText)).getText().toString());

		// three seconds of the track, then two of silence before the next one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		// A second title means the next track started; the 100 ms over 5000 is margin.
		assertEquals(2, broadcastTitles().size());
		// The next track is a different source from the first.
		assertTrue(!played.get(0).equals(played.get(1)));
	}

	@Test
	public void selectedSamplePlaysTheAssetOfItsId() throws Exception {
		// A selected sample is found by its id; the file name is left null.
		start(selectedPlay(new BGM(-4, null, "Naruto Shippuden")));

		AssetFileDescriptor naruto = RuntimeEnvironment.getApplication().getAssets().openFd("sample/Naruto Shippuden.mp3");
		// Both sides go through the offset transform, so equality means the same asset was opened.
		assertEquals(DataSource.toDataSource(naruto.getFileDescriptor(), naruto.getStartOffset(), naruto.getLength()), played.get(0));
		naruto.close();
		assertEquals("Naruto Shippuden", broadcastTitles().get(0));
	}

	@Test
	public void selectedTrackIsFollowedByARandomOneTwoSecondsLater() {
		// Loads the switches from the prefs before the service reads them.
		PrefManager.load(RuntimeEnvironment.getApplication());
		start(selectedPlay(new BGM(-4, null, "Naruto Shippuden")));

		// the gap after the three-second track is kept by the main looper, not by a blocked thread
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		// At 3100 ms the track has ended but the gap has not.
		assertEquals(1, broadcastTitles().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// At 5100 ms the following random track has started.
		assertEquals(2, broadcastTitles().size());
	}

	@Test
	public void unknownSampleIdPlaysNothing() {
		start(selectedPlay(new BGM(-9, null, "Nothing")));

		// An id with no matching sample opens no source and sends no title.
		assertTrue(played.isEmpty());
		assertTrue(broadcastTitles().isEmpty());
	}
}
