package com.dalnonix.appszoomsdk.ads;

import android.app.Activity;

/**
 * Left by AdManager.showInterstitial when no default ad is stored yet; shows that ad once it
 * arrives.
 */
class InterstitialLoader implements AdLoader {
    final Activity activity;

    InterstitialLoader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestComplete() {
        // Cleared first, so the loader fires once even when both images of an ad arrive together.
        synchronized (AdManager.class) {
            if (AdManager.getInstance().loader != this) {
                return;
            }
            AdManager.getInstance().loader = null;
        }
        AdManager.showAd(activity, null);
    }
}
