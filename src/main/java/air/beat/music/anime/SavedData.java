/*
 * Serializable holder for a note list, with a fixed serialVersionUID.
 */
package air.beat.music.anime;

import java.io.Serializable;
import java.util.List;

public class SavedData implements Serializable {
	private static final long serialVersionUID = 8357120691456521435L;
	public List<Note> noteList;
}
