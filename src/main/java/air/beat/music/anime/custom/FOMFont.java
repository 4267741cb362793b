/*
 * Caches two typefaces loaded from the app's assets in static fields, so every custom view shares
 * one instance of each. The first call loads the typeface; later calls return the cached one and
 * ignore the context.
 */
package air.beat.music.anime.custom;

import android.content.Context;
import android.graphics.Typeface;

public enum FOMFont {
    INSTANCE;

    private static Typeface typeface = null;
    private static Typeface typefaceLight = null;

    public static Typeface getTypeFace(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "font/TitilliumWeb-Regular.ttf");
        }
        return typeface;
    }

    public static Typeface getTypeFaceLight(Context context) {
        if (typefaceLight == null) {
            typefaceLight = Typeface.createFromAsset(context.getAssets(), "font/TitilliumWeb-Light.ttf");
        }
        return typefaceLight;
    }
}
