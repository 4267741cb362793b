/*
 * Dialog that only shows the license text from its layout under the license title.
 */
package air.beat.music.anime;

import android.app.Dialog;
import android.content.Context;

/**
 * ライセンスダイアログ
 * 
 */
public class LicenseDialog extends Dialog {

    public LicenseDialog(Context context) {
        super(context);
        setTitle(R.string.license);
        setContentView(R.layout.dialog_license);
    }
}
