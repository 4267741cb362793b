/*
 * RadioButton inflated from layout attributes that uses the shared regular typeface and multiplies
 * its text size by a factor parsed from a string resource.
 */
package air.beat.music.anime.custom;

import air.beat.music.anime.R;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

public class FOMRadioButton extends RadioButton {

    public FOMRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(FOMFont.getTypeFace(context));
        Float sizeUnit = Float.parseFloat(context.getString(R.string.text_size_unit));
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() * sizeUnit);
    }
}
