/*
 * Dialog offering the ad-removal purchase. Its button plays the click sound and starts the
 * IabHelper purchase flow for MainActivity.SKU_REMOVE_ADS. When the flow reports back, it either
 * tells the settings screen to update its button or shows an unpaid toast. The dialog closes in
 * both cases.
 */
package air.beat.music.anime;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;

/**
 * 広告削除ダイアログ
 * 
 */
public class DonateDialog extends Dialog {

    public DonateDialog(final Context context) {
        super(context);
        setTitle(R.string.remove_ads);
        setContentView(R.layout.dialog_donate);

        findViewById(R.id.donateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffectManager.play();
                new IabHelper().launchPurchaseFlow(MainActivity.SKU_REMOVE_ADS, new IabHelper.OnPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseFinished(boolean isPurchased) {
                        if (isPurchased) {
                            // Assumes the context is the FragmentActivity that holds the fragment
                            // tagged "setup", as MainActivity does when it opens the settings
                            // screen.
                            SetupFragment setupFragment = (SetupFragment)((FragmentActivity)context)
                                    .getSupportFragmentManager().findFragmentByTag("setup");
                            setupFragment.setRemoveAdsButton();
                        } else {
                            Toast.makeText(context, R.string.donate_unpaid, Toast.LENGTH_SHORT).show();
                        }
                        dismiss();
                    }
                });
            }
        });
    }
}
