package com.dalnonix.appszoomsdk;

import com.unity3d.player.UnityPlayerActivity;

final class ShowAdRunnable implements Runnable {
    final String tag;

    final UnityPlayerActivity activity;

    ShowAdRunnable(String tag, UnityPlayerActivity activity) {
        this.tag = tag;
        this.activity = activity;
    }

    @Override
    public void run() {
        // An empty tag shows the untagged ad, as DalnonixUnityBridge.isAdAvailable treats it.
        if (tag.isEmpty()) {
            Dalnonix.showAd(activity);
        } else {
            Dalnonix.showAd(activity, tag);
        }
    }
}
