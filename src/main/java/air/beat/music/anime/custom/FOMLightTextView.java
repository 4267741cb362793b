/*
 * TextView variant that uses the shared light typeface instead of the regular one and scales its
 * text size like the other custom views.
 */
package air.beat.music.anime.custom;

import air.beat.music.anime.R;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FOMLightTextView extends TextView {

    public FOMLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(FOMFont.getTypeFaceLight(context));
        Float sizeUnit = Float.parseFloat(context.getString(R.string.text_size_unit));
        // Multiplies the pixel size resolved from XML by the factor parsed from the resource.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() * sizeUnit);
    }
}
