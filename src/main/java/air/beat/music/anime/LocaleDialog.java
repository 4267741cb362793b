/*
 * Language picker and the code that applies its choice. A button click saves "ja" or "en" under
 * sp_locale in the music_line_sp prefs and rebuilds the activity. applySavedLocale, called at the
 * very start of MainActivity.onCreate, then swaps the resources' locale before any view inflates.
 */
package air.beat.music.anime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;

import java.util.Locale;

/**
 * 言語設定ダイアログ
 * 
 */
public class LocaleDialog extends Dialog {

    public LocaleDialog(final Context context) {
        super(context);
        setTitle(R.string.language);
        setContentView(R.layout.dialog_locale);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffectManager.play();
                SharedPreferences.Editor editor = context.getSharedPreferences("music_line_sp", Context.MODE_PRIVATE).edit();
                // Any button other than the Japanese one counts as English.
                editor.putString("sp_locale", v.getId() == R.id.japaneseButton ? "ja" : "en");
                // commit writes synchronously, so the value is stored before recreate runs
                // onCreate again and reads it.
                editor.commit();
                dismiss();
                // The activity is built again, and applies the saved language in onCreate.
                ((Activity)context).recreate();
            }
        };
        findViewById(R.id.englishButton).setOnClickListener(onClickListener);
        findViewById(R.id.japaneseButton).setOnClickListener(onClickListener);
    }

    /**
     * Applies the saved language to the context's resources; without one the device's stays.
     */
    public static void applySavedLocale(Context context) {
        String language = context.getSharedPreferences("music_line_sp", Context.MODE_PRIVATE).getString("sp_locale", null);
        if (language != null) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            // A copy of the current configuration is changed, so only the locale differs from the
            // device's own settings.
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(locale);
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }
}
