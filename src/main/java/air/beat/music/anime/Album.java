/*
 * Plain record of an album id and the path of its art.
 */
package air.beat.music.anime;

/**
 * アルバム情報
 * 
 */
public class Album {
	public int id;
	public String path;
}
