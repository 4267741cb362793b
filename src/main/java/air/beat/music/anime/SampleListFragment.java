/*
 * Shows a fixed, built-in list of eight sample songs and lets the user pick one. onCreate fills
 * the songs list and wraps it in a SearchListAdapter that reads the same list, and onCreateView
 * binds that adapter to the ListView. A tapped row records tab index 0 in shared preferences, then
 * passes the song at that position to MainActivity. onDestroy empties the shared list through the
 * adapter.
 */
package air.beat.music.anime;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SampleListFragment extends Fragment {
	private List<Song> songs = new ArrayList<Song>();
	private ListView songListView;
    private SearchListAdapter songListAdapter;
	
	/**
	 * Each sample has a negative id and null data and album, so every row gets the adapter's empty
	 * album art. Durations go to the same formatter as MediaStore durations, which are
	 * milliseconds, so 120000 is two minutes.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Song song;

		song = new Song();
		song.id = -8;
		song.artist = "Attack on Titan";
		song.title = "Heavy";
		song.data = null;
		song.displayName = "Heavy";
		song.duration = 120000;
		song.album = null;
		songs.add(song);

		song = new Song();
		song.id = -1;
		song.artist = "Attack on Titan";
		song.title = "Meets";
		song.data = null;
		song.displayName = "Meets";
		song.duration = 60000;
		song.album = null;
		songs.add(song);
		
		song = new Song();
		song.id = -4;
		song.artist = "Naruto Shippuden";
		song.title = "Naruto Shippuden";
		song.data = null;
		song.displayName = "Naruto Shippuden";
		song.duration = 60000;
		song.album = null;
		songs.add(song);

		song = new Song();
		song.id = -5;
		song.artist = "Boruto";
		song.title = "Sayonara Moon Town";
		song.data = null;
		song.displayName = "Sayonara Moon Town";
		song.duration = 75000;
		song.album = null;
		songs.add(song);

		song = new Song();
		song.id = -2;
		song.artist = "Dragon Ball Super";
		song.title = "Dragon Ball Super";
		song.data = null;
		song.displayName = "Dragon Ball Super";
		song.duration = 74000;
		song.album = null;
		songs.add(song);

		song = new Song();
		song.id = -3;
		song.artist = "Dragon Ball Super";
		song.title = "Limit Break";
		song.data = null;
		song.displayName = "Limit Break";
		song.duration = 64000;
		song.album = null;
		songs.add(song);

		song = new Song();
		song.id = -6;
		song.artist = "ONE PIECE";
		song.title = "Believe";
		song.data = null;
		song.displayName = "Believe";
		song.duration = 81000;
		song.album = null;
		songs.add(song);

		song = new Song();
		song.id = -7;
		song.artist = "One Piece";
		song.title = "Meets";
		song.data = null;
		song.displayName = "Meets";
		song.duration = 96000;
		song.album = null;
		songs.add(song);

		super.onCreate(savedInstanceState);

        // The adapter is built after the list is filled and holds this same list, so row positions
        // line up with indexes into songs.
        songListAdapter = new SearchListAdapter(getActivity(), songs);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_album_list, container, false);
		
		songListView = (ListView)v.findViewById(R.id.songListView);
		songListView.setVisibility(View.VISIBLE);
		songListView.setAdapter(this.songListAdapter);
		songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 効果音
				SoundEffectManager.play();

				// 保持
				SharedPreferences pref = getActivity().getSharedPreferences("music_line_sp", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				// Index 0 marks this list as the last tab used, and the search screen writes 1
				// under the same key. commit writes synchronously, before the activity switches
				// songs.
				editor.putInt("sp_last_tab_index", 0);
				editor.commit();
				
				// position indexes songs directly because the adapter shows this same list in the
				// same order.
				Song song = songs.get(position);
				((MainActivity)getActivity()).setSong(song);
				((MainActivity)getActivity()).hideFileList();
			}
		});
		
		return v;
	}

	public void onDestroy() {
		// dispose clears the list it shares with this fragment and drops its activity reference,
		// so the adapter must not draw rows after this.
		this.songListAdapter.dispose();
		this.songs.clear();
		super.onDestroy();
	}
}
