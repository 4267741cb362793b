/*
 * Search screen that finds songs on external storage whose title or artist contains a typed
 * keyword, and lists them. The keyboard's search key and the search button both go through
 * performSearch, which starts a ShowSearchResultList task. That task clears the shared songs list
 * on the UI thread, queries album art and songs in the background, then fills the list from the
 * cursor and refreshes the adapter. Only the latest task is kept in searchTask. A tapped row
 * stores tab index 1 and hands its song to MainActivity.
 */
package air.beat.music.anime;

import air.beat.music.anime.custom.LoadingDialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 検索画面Fragment
 * 
 */
public class SearchResultFragment extends Fragment {
	/**
	 * Shared by reference with songListAdapter; each change is followed by notifyDataSetChanged.
	 */
	private List<Song> songs = new ArrayList<Song>();
    private SearchListAdapter songListAdapter;
    private ListView searchResultView;
    private TextView searchEmptyText;
    private EditText keywordEdit;
    private LoadingDialog loadingDialog;
    private ShowSearchResultList searchTask;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The adapter and dialog are made once per fragment, so a recreated view reuses results
        // already loaded.
        this.songListAdapter = new SearchListAdapter(getActivity(), this.songs);
        this.loadingDialog = new LoadingDialog(getActivity());    
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search_result, container, false);
		
		this.searchEmptyText = (TextView)v.findViewById(R.id.searchEmptyText);
		this.searchResultView = (ListView)v.findViewById(R.id.searchResultView);
        this.searchResultView.setAdapter(this.songListAdapter);

		Button searchButton = (Button)v.findViewById(R.id.searchButton);

		// 検索窓の設定
		keywordEdit = (EditText)v.findViewById(R.id.keywordEdit);
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	boolean handled = false;
                // Only the keyboard's search action is consumed; other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	performSearch();
                    handled = true;
                }
                return handled;
            }
        });
        
		// 検索ボタンの設定
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				performSearch();
			}
		});
		
		searchResultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 効果音
				SoundEffectManager.play();

				// 保持
				SharedPreferences pref = getActivity().getSharedPreferences("music_line_sp", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("sp_last_tab_index", 1);
				editor.commit();
				
				Song song = songs.get(position);
				((MainActivity)getActivity()).setSong(song);
				((MainActivity)getActivity()).hideFileList();
			}
		});

        // Matches the visibility set after a search, so a recreated view shows either the earlier
        // results or the empty text.
        if (this.songs.size() == 0) {
        	this.searchResultView.setVisibility(View.GONE);
    		this.searchEmptyText.setVisibility(View.VISIBLE);
        } else {
    		this.searchEmptyText.setVisibility(View.GONE);
        	this.searchResultView.setVisibility(View.VISIBLE);
        }

		return v;
	}
	
	private void performSearch() {
		// 効果音
		SoundEffectManager.play();

		String keyword = keywordEdit.getText().toString();
		keywordEdit.clearFocus();

		// At least two characters are needed: "a" only shows the guide toast, while "ab" searches.
		// The keyboard is hidden only when a search starts.
		if(keyword.length() > 1) {
			// 検索
			startSearch(keyword);
			
			// IMEを閉じる
	        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
		} else {
			Toast.makeText(getActivity(), getString(R.string.search_guide), Toast.LENGTH_SHORT).show();
		}
		
	}

	public void onDestroy() {
		this.songListAdapter.dispose();
		this.songs.clear();
		// A search still running must not touch the disposed adapter, views and dialog.
		if(this.searchTask != null) {
			this.searchTask.cancel(false);
		}
		if(this.loadingDialog != null) {
			this.loadingDialog = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 曲検索を開始する
	 */
	public void startSearch(String keyword) {
		// Only the newest search fills the list; an earlier one still running is cancelled.
		if(this.searchTask != null) {
			this.searchTask.cancel(false);
		}
		// A fresh task is needed each time, since an AsyncTask instance can be executed only once.
		this.searchTask = new ShowSearchResultList(keyword);
		this.searchTask.execute();
	}

	/**
	 * 検索して結果画面にリストとして表示する。
	 * 
	 */
	private class ShowSearchResultList extends AsyncTask<String, String, Boolean> {
		/**
		 * Written in doInBackground and read in onPostExecute or onCancelled. It first holds the
		 * album query, then the song query, which stays open until read.
		 */
		private Cursor cursor = null;
		/**
		 * Only albums with an art path are stored, so songs from other albums get a null album and
		 * the placeholder image.
		 */
		private Map<Integer, Album> albumMap = new HashMap<Integer, Album>();
        private String keyword;
        
		public ShowSearchResultList(String keyword) {
			super();
            // Lowercased because the query compares with LOWER(...) and the adapter matches
            // against lowercased text.
            this.keyword = keyword.toLowerCase();
		}
		
		protected void onPreExecute() {
			// ローディング表示
			loadingDialog.show();
			songs.clear();
			songListAdapter.notifyDataSetChanged();
			super.onPreExecute();
		}

		protected Boolean doInBackground(String... params) {
			/** アルバムアート取得 */
			String[] albumProjection = {
					MediaStore.Audio.Albums._ID,   // 0
					MediaStore.Audio.Albums.ALBUM_ART // 1
			};
			cursor = getActivity().getContentResolver().query(
					MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
					albumProjection,
					null, null, null);
			if(cursor != null) {
				while(cursor.moveToNext()) {
					Album album = new Album();
					album.id = cursor.getInt(0);
					album.path = cursor.getString(1);
					
					if(album.path != null) {
						albumMap.put(album.id, album);
					}
				}
				cursor.close();
			}
			
			/** キーワードで曲を検索 */
			keyword = keyword.replaceAll("'", "");
			
			// A song matches when it is flagged as music and its lowercased title or artist
			// contains the keyword anywhere, e.g. "moon" matches "Sayonara Moon Town". The keyword
			// is passed as bound arguments wrapped in %.
			String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 AND (LOWER(title) LIKE ? OR LOWER(artist) LIKE ?)";
			String[] selectionArgs = {"%" + keyword + "%", "%" + keyword + "%"};
			String[] projection = {
					MediaStore.Audio.Media._ID,                  // 0
					MediaStore.Audio.Media.ARTIST,               // 1
					MediaStore.Audio.Media.TITLE,                // 2
					MediaStore.Audio.Media.DATA,                 // 3
					MediaStore.Audio.Media.DISPLAY_NAME,         // 4
					MediaStore.Audio.Media.DURATION,             // 5
					MediaStore.Audio.Media.ALBUM_ID,             // 6
			};
			String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
			// The song cursor is left open here and read in onPostExecute on the UI thread, or
			// closed in onCancelled.
			cursor = getActivity().getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					projection,
					selection, selectionArgs, sortOrder);

			// Always true; onPostExecute only passes it on to super.
			return true;
		}
		
		/**
		 * Runs only when the task was not cancelled, so a superseded or destroyed search never
		 * reaches the list or views.
		 */
		protected void onPostExecute(Boolean result) {
                // Set before the refresh so the rows highlight this search's keyword.
                SearchResultFragment.this.songListAdapter.setKeyword(this.keyword);

			if(cursor != null) {
				while (cursor.moveToNext()) {
					Song song = new Song();
					// These indexes follow the projection order above; changing that array means
					// changing these reads.
					song.id = cursor.getInt(0);
					song.artist = cursor.getString(1);
					// Any artist containing the lowercase word, such as "<unknown>", is shown as
					// "Unknown Artist"; the check is case-sensitive.
					if(song.artist.contains("unknown")) {
						song.artist = "Unknown Artist";
					}
					song.title = cursor.getString(2);
					song.data = cursor.getString(3);
					song.displayName = cursor.getString(4);
					song.duration = cursor.getLong(5);
					
					int albumId = cursor.getInt(6);
					// Null when the album had no art path, which the adapter treats as no art.
					song.album = albumMap.get(albumId);
					
					songs.add(song);
				}
				cursor.close();
			}

	        if (songs.size() == 0) {
	        	searchResultView.setVisibility(View.GONE);
	    		searchEmptyText.setVisibility(View.VISIBLE);
	        } else {
	    		searchEmptyText.setVisibility(View.GONE);
	        	searchResultView.setVisibility(View.VISIBLE);
	        }
	        
			// リフレッシュ
	        songListAdapter.notifyDataSetChanged();
	        // Scrolls the new results back to the top.
	        searchResultView.setSelection(0);

			// ローディング非表示
	        loadingDialog.dismiss();
	        super.onPostExecute(result);
		}

		protected void onCancelled(Boolean result) {
			// A cancelled search may still have opened the song cursor.
			if(cursor != null) {
				cursor.close();
			}
			super.onCancelled(result);
		}
	}
}
