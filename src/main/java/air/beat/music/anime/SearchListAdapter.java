/*
 * Builds list rows for songs, showing title, artist, duration and album art, and highlights the
 * first keyword match in the title and artist. The list is held by reference, so its owner's
 * changes show after notifyDataSetChanged. dispose empties that shared list.
 */
package air.beat.music.anime;

import air.beat.music.anime.custom.ResourceHolder;
import air.beat.music.anime.util.DateUtil;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Adapter
 * 
 */
public class SearchListAdapter extends BaseAdapter {
	private Activity activity;
	private List<Song> songList;
    /**
     * Expected in lowercase, since it is matched against lowercased title and artist; null turns
     * highlighting off.
     */
    private String keyword;

	public SearchListAdapter(Activity activity, List<Song> list) {
		this.activity = activity;
		this.songList = list;
	}
    
    public void setKeyword(String key) {
        System.out.println("Set:" + key);
        this.keyword = key;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	View v = convertView;
    	// A recycled row keeps its old contents, so every field below is set on each call,
    	// including the image.
    	if(v == null) {
    		v = activity.getLayoutInflater().inflate(R.layout.list_song_item, null);
    	}
    	Song song = songList.get(position);
    	if(song != null) {
    		TextView titleText = (TextView)v.findViewById(R.id.titleText);

            if (this.keyword != null) {
                System.out.println(keyword);
            }
            else {
                System.out.println("null");
            }

            // The match is found in the lowercased title, but the pieces are cut from the
            // original, which keeps its casing. For "Limit Break" and keyword "bre", idx is 6,
            // giving "Limit ", a coloured "Bre" and "ak".
            int idx = this.keyword == null ? -1 : song.title.toLowerCase().indexOf(this.keyword) ;
            if (this.keyword == null || idx <= -1) {
                titleText.setText(song.title);
            }
            else {
                // Each piece is HTML-escaped before the font tag is added, so a < or & in a title
                // shows as text and is not read as markup.
                String onBefore = TextUtils.htmlEncode(song.title.substring(0, idx));
                String taggedKey = "<font color='#A0FCFC'>" + TextUtils.htmlEncode(song.title.substring(idx, idx+keyword.length())) + "</font>";
                String onAfter = TextUtils.htmlEncode(song.title.substring(idx+keyword.length()));

                titleText.setText(Html.fromHtml(onBefore + taggedKey + onAfter));
            }
            
    		TextView artistText = (TextView)v.findViewById(R.id.artistText);
            // The artist gets the same highlighting as the title, and each field marks only its
            // first match.
            idx = this.keyword == null ? -1 : song.artist.toLowerCase().indexOf(this.keyword) ;
            if (this.keyword == null || idx <= -1) {
                artistText.setText(song.artist);
            }
            else {
                String onBefore = TextUtils.htmlEncode(song.artist.substring(0, idx));
                String taggedKey = "<font color='#A0FCFC'>" + TextUtils.htmlEncode(song.artist.substring(idx, idx+keyword.length())) + "</font>";
                String onAfter = TextUtils.htmlEncode(song.artist.substring(idx+keyword.length()));

                artistText.setText(Html.fromHtml(onBefore + taggedKey + onAfter));
            }

    		// 再生時間
    		TextView durationText = (TextView)v.findViewById(R.id.durationText);
    		durationText.setText(DateUtil.longToTimeText(song.duration));
    		
    		// アルバムアート
    		ImageView songAlbumImage = (ImageView)v.findViewById(R.id.songAlbumImage);
    		// Picasso decodes the art file, scaled and center-cropped to 196 by 196. Songs without
    		// art get the shared placeholder bitmap.
    		if(song.album != null && song.album.path != null) {
    			Picasso.with(this.activity)
    		    .load(new File(song.album.path))
    		    .resize(196, 196)
    		    .centerCrop()
    		    .into(songAlbumImage);
    		} else {
    			songAlbumImage.setImageBitmap(ResourceHolder.getEmptyAlbumArt(this.activity));
    		}
        }
        return v;
    }
    
    public int getCount() {
        return this.songList.size();
    }

    public Object getItem(int location) {
        return this.songList.get(location);
    }
    
    public long getItemId(int location) {
    	return location;
    }
        
    /**
     * The list belongs to the caller, so this empties it for the owner as well.
     */
    public void dispose() {
        this.songList.clear();
        this.activity = null;
    }
}
