/*
 * Serializable track description passed to BGMService in the selectedBgm intent extra: an id, a
 * file name and a display title.
 */
package air.beat.music.anime.model;

import java.io.Serializable;

/**
 * BGM情報
 * 
 */
public class BGM implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String fileName;
	private String title;

	public BGM(int id, String fileName, String title) {
		this.id = id;
		this.fileName = fileName;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getFileName() {
		return fileName;
	}

	public String getTitle() {
		return title;
	}
}
