/*
 * Defers starting the SDK with the given game activity until this runnable is run, as
 * ShowAdRunnable defers showing.
 */
package com.dalnonix.appszoomsdk;

import com.unity3d.player.UnityPlayerActivity;

final class StartRunnable implements Runnable {
    final UnityPlayerActivity activity;

    StartRunnable(UnityPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Dalnonix.start(activity);
    }
}
