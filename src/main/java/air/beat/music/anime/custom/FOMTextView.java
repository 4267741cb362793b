/*
 * TextView that uses the shared regular typeface and multiplies its text size by a resource
 * factor. It also reports edit mode as on.
 */
package air.beat.music.anime.custom;

import air.beat.music.anime.R;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FOMTextView extends TextView {

    public FOMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(FOMFont.getTypeFace(context));
        Float sizeUnit = Float.parseFloat(context.getString(R.string.text_size_unit));
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() * sizeUnit);
    }

    /**
     * Returns true on every call, at runtime as well as in a layout preview.
     */
    @Override
    public boolean isInEditMode() {
        return true;
    }
}
