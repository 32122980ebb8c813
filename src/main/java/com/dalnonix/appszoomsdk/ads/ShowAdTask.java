/*
 * Holds an activity and an ad tag so that AdManager.showInterstitialActivity can run later, on
 * whichever thread runs this task.
 */
package com.dalnonix.appszoomsdk.ads;

import android.app.Activity;

class ShowAdTask implements Runnable {
    final Activity activity;
    final String tag;

    ShowAdTask(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void run() {
        AdManager.showInterstitialActivity(activity, tag);
    }
}
