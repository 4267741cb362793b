/*
 * Robolectric tests of the song list: the built-in samples tab, the media search tab, and what
 * picking a row does. AsyncTask work runs inline on the calling thread, while results posted back
 * still wait for the main looper, so each test idles the looper to deliver them. Search tests put
 * AlbumArtProvider in place of the MediaStore provider. It passes song queries to Robolectric's
 * own provider and answers album queries itself. Picking a row is expected to show the title, hide
 * the list, save the tab index and restart BGMService on the track.
 */
package air.beat.music.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.beat.music.anime.model.BGM;
import air.beat.music.anime.service.BGMService;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Drops the music start from onCreate, so only the restart caused by a pick is seen.
		shadowOf(activity).clearStartedServices();
	}

	private int lastTab() {
		// -1 tells a never-saved tab apart from tab 0.
		return activity.getSharedPreferences("music_line_sp", Context.MODE_PRIVATE).getInt("sp_last_tab_index", -1);
	}

	private ListView openList(int listId) {
		activity.findViewById(R.id.songListButton).performClick();
		ListView list = (ListView)activity.findViewById(listId);
		// ListView only creates row views during layout, so measure and layout are needed before
		// getChildAt.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list;
	}

	@Test
	public void pickingSampleShowsItAndPlaysItsTrack() {
		ListView list = openList(R.id.songListView);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fileListLayout).getVisibility());
		// Eight built-in samples are expected.
		assertEquals(8, list.getCount());
		// "Dragon Ball Super", the fifth sample
		View row = list.getChildAt(4);
		assertEquals("Dragon Ball Super", ((TextView)row.findViewById(R.id.titleText)).getText().toString());
		// The duration text comes from the sample's length in m:ss.
		assertEquals("1:14", ((TextView)row.findViewById(R.id.durationText)).getText().toString());

		list.performItemClick(row, 4, 4);

		assertEquals("Dragon Ball Super", ((TextView)activity.findViewById(R.id.songTitleText)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.fileListLayout).getVisibility());
		// Picking from the samples saves tab 0 for the next opening.
		assertEquals(0, lastTab());
		// The running service is stopped before the selected track starts, as setSong does with
		// preview on.
		assertEquals(BGMService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		Intent started = shadowOf(activity).getNextStartedService();
		assertTrue(started.getBooleanExtra(BGMService.START_SELECTED_PLAY, false));
		BGM bgm = (BGM)started.getSerializableExtra("selectedBgm");
		// The fifth sample is expected to carry id -2.
		assertEquals(-2, bgm.getId());
		assertEquals("Dragon Ball Super", bgm.getTitle());
	}

	/**
	 * Robolectric's original media provider, kept so AlbumArtProvider can pass song queries on to
	 * it.
	 */
	private static ContentProvider songProvider;

	/**
	 * The test's MediaStore: Robolectric's fake provider holds the songs but has no album art
	 * column, so albums come from here.
	 */
	public static class AlbumArtProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			if (!uri.equals(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI)) {
				// Song queries, and any other query not for albums, go to the original provider
				// with their arguments unchanged.
				return songProvider.query(uri, projection, selection, args, sortOrder);
			}
			// Columns follow the caller's projection, taken to be id then art path; album 8 has no
			// art.
			MatrixCursor albums = new MatrixCursor(projection);
			albums.addRow(new Object[] {7, "/sdcard/art7.jpg"});
			albums.addRow(new Object[] {8, null});
			return albums;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private void insertSong(String title, String artist, int albumId) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
		// 200000 ms shows as "3:20".
		values.put(MediaStore.Audio.Media.DURATION, 200000L);
		values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		values.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
		activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	private ListView openSearch() {
		// Captured before the next line registers AlbumArtProvider under the "media" authority in
		// its place.
		songProvider = ShadowContentResolver.getProvider(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
		Robolectric.buildContentProvider(AlbumArtProvider.class).create("media");
		// Tab 1 is saved first, so the song list button opens the search tab.
		activity.getSharedPreferences("music_line_sp", Context.MODE_PRIVATE).edit().putInt("sp_last_tab_index", 1).commit();
		return openList(R.id.searchResultView);
	}

	private void search(String keyword) {
		((EditText)activity.findViewById(R.id.keywordEdit)).setText(keyword);
		activity.findViewById(R.id.searchButton).performClick();
	}

	@Test
	public void searchListsHighlightedHitsAndPickingOneSavesSearchTab() {
		insertSong("Zeta Blue", "Some Band", 8);
		insertSong("Alpha", "Blue Sky", 7);
		insertSong("Other", "Nobody", 7);
		ListView list = openSearch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.searchResultFragment).getVisibility());

		search("BLUE");
		shadowOf(Looper.getMainLooper()).idle();
		// A new layout is needed to create rows for the results that just arrived.
		list.layout(0, 0, 480, 2000);

		// The keyword matches regardless of case, in a title (Zeta Blue) or an artist (Blue Sky);
		// Other matches neither.
		assertEquals(2, list.getCount());
		TextView title = (TextView)list.getChildAt(0).findViewById(R.id.titleText);
		// Alpha comes first, ahead of Zeta Blue.
		assertEquals("Alpha", title.getText().toString());
		TextView artist = (TextView)list.getChildAt(0).findViewById(R.id.artistText);
		// Styled text shows that the match is highlighted in the artist field.
		assertTrue(artist.getText() instanceof Spanned);
		assertEquals("3:20", ((TextView)list.getChildAt(0).findViewById(R.id.durationText)).getText().toString());
		assertEquals("/sdcard/art7.jpg", ((Song)list.getItemAtPosition(0)).album.path);
		// Album 8 has a null art path, and this song is expected to get no Album at all.
		assertEquals(null, ((Song)list.getItemAtPosition(1)).album);

		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("Zeta Blue", ((TextView)activity.findViewById(R.id.songTitleText)).getText().toString());
		// Picking from search saves tab 1.
		assertEquals(1, lastTab());
	}

	@Test
	public void secondSearchEmptiesTheShownListUntilItsResultsCome() {
		insertSong("Blue", "Some Band", 8);
		ListView list = openSearch();
		search("blue");
		shadowOf(Looper.getMainLooper()).idle();
		list.layout(0, 0, 480, 2000);
		assertEquals(1, list.getCount());

		search("band");
		// the closed keyboard gives the list more room before the results come
		list.layout(0, 0, 480, 2400);
		assertEquals(0, list.getCount());
		shadowOf(Looper.getMainLooper()).idle();
		// Running the looper delivers the second search's single hit.
		assertEquals(1, list.getCount());
	}

	@Test
	public void leavingWhileSearchingEndsQuietly() {
		insertSong("Blue", "Some Band", 8);
		openSearch();
		search("blue");
		// The activity is finished before the looper delivers the result; the test passes if that
		// late result throws nothing.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void oneCharacterKeywordShowsGuide() {
		openList(R.id.searchResultView);
		((EditText)activity.findViewById(R.id.keywordEdit)).setText("a");
		activity.findViewById(R.id.searchButton).performClick();
		// A one-character keyword is refused with the guide toast.
		assertEquals(activity.getString(R.string.search_guide), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.findViewById(R.id.searchResultView).isShown());
	}
}
