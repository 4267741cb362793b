/*
 * Empty serializable type with a fixed serialVersionUID.
 */
package air.beat.music.anime;

import java.io.Serializable;

public class Note implements Serializable {
	private static final long serialVersionUID = 1L;
}
