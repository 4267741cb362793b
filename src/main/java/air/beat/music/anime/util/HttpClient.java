/*
 * Single-instance enum with no fields or methods of its own.
 */
package air.beat.music.anime.util;

public enum HttpClient {
    INSTANCE;
}
