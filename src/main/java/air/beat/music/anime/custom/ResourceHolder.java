/*
 * Enum singleton whose static cache holds the empty album-art bitmap, decoded once and shared.
 */
package air.beat.music.anime.custom;

import air.beat.music.anime.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public enum ResourceHolder {
    INSTANCE;

    private static Bitmap emptyAlbumArt = null;

    /**
     * Decodes the empty album art on the first call, then returns the cached bitmap for every row.
     */
    public static Bitmap getEmptyAlbumArt(Context context) {
        // Any context works for the first decode; later calls ignore the argument.
        if (emptyAlbumArt == null) {
            emptyAlbumArt = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_album_art);
        }
        return emptyAlbumArt;
    }
}
