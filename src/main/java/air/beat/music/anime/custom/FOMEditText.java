/*
 * EditText inflated from layout attributes that shows its text in the shared regular typeface,
 * with no text-size scaling.
 */
package air.beat.music.anime.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FOMEditText extends EditText {

    public FOMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(FOMFont.getTypeFace(context));
    }
}
