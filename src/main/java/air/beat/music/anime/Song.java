/*
 * Plain record of one track's media fields and its album.
 */
package air.beat.music.anime;

/**
 * 曲情報
 * 
 */
public class Song {
	public int id;
	public String artist;
	public String title;
	public String data;
	public String displayName;
	public long duration;
	public Album album;
}
