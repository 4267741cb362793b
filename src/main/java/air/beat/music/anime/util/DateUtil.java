/*
 * Enum holder for a static time formatter.
 */
package air.beat.music.anime.util;

public enum DateUtil {
    INSTANCE;

    /**
     * Milliseconds to "m:ss"; 120000 gives "2:00".
     */
    public static String longToTimeText(long time) {
        // Partial seconds are dropped, so 74999 gives "1:14"; hours stay in the minutes, so
        // 3600000 gives "60:00".
        long seconds = time / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
