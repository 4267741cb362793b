package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Play in-app billing, which no registry here serves: no store is asked and
 * every purchase answers unpaid. Only a test's own call to setPurchased marks an item as bought.
 */
public class IabHelper {

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(boolean isPurchased);
    }

    private static final Set<String> purchasedItems = new HashSet<String>();

    public boolean isPurchased(String sku) {
        return purchasedItems.contains(sku);
    }

    public void launchPurchaseFlow(String sku, OnPurchaseFinishedListener listener) {
        // Listener runs before this returns; Play billing answers only after its purchase screen
        // closes.
        listener.onPurchaseFinished(isPurchased(sku));
    }

    /**
     * For tests only.
     */
    public static void setPurchased(String sku, boolean isPurchased) {
        if (isPurchased) {
            purchasedItems.add(sku);
        } else {
            purchasedItems.remove(sku);
        }
    }
}
