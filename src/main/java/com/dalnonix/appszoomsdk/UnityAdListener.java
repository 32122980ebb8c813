package com.dalnonix.appszoomsdk;

import com.dalnonix.appszoomsdk.listeners.OnAdFetchedListener;

/**
 * Tells the game object that FetchAdRunnable names that its ad is ready.
 */
final class UnityAdListener implements OnAdFetchedListener {
    final FetchAdRunnable fetchAdRunnable;

    UnityAdListener(FetchAdRunnable fetchAdRunnable) {
        this.fetchAdRunnable = fetchAdRunnable;
    }

    @Override
    public void onAdFetched() {
        DalnonixUnityBridge.sendUnityMessage(fetchAdRunnable.gameObjectName, fetchAdRunnable.methodName);
    }
}
