/*
 * Button inflated from layout attributes that uses the shared regular typeface and rescales its
 * text size.
 */
package air.beat.music.anime.custom;

import air.beat.music.anime.R;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class FOMButton extends Button {

    public FOMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(FOMFont.getTypeFace(context));
        // The string resource must parse as a float, or a NumberFormatException is thrown; a
        // factor of 1.5 turns 20px into 30px.
        Float sizeUnit = Float.parseFloat(context.getString(R.string.text_size_unit));
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() * sizeUnit);
    }
}
