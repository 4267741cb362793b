/*
 * Full-screen translucent dialog with a spinning progress wheel that the user cannot cancel, so
 * callers that show it must also dismiss it.
 */
package air.beat.music.anime.custom;

import air.beat.music.anime.ProgressWheel;
import air.beat.music.anime.R;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_loading);
        getWindow().getAttributes().dimAmount = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Touches outside the dialog's own window area are passed to the windows behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ProgressWheel loadingProgress = (ProgressWheel) findViewById(R.id.loadingProgress);
        loadingProgress.spin();
        // The back key and taps outside the dialog do not dismiss it.
        setCancelable(false);
    }
}
