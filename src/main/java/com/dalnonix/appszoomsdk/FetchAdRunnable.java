/*
 * Runs on the Unity activity's UI thread to call Dalnonix.fetchAd, mapping empty strings to null.
 */
package com.dalnonix.appszoomsdk;

final class FetchAdRunnable implements Runnable {
    final String gameObjectName;

    final String methodName;

    final String tag;

    FetchAdRunnable(String gameObjectName, String methodName, String tag) {
        this.gameObjectName = gameObjectName;
        this.methodName = methodName;
        this.tag = tag;
    }

    @Override
    public void run() {
        // A listener exists only when both names are non-empty; it receives this runnable to read
        // them.
        UnityAdListener unityAdListener = gameObjectName.isEmpty() || methodName.isEmpty() ? null : new UnityAdListener(this);
        Dalnonix.fetchAd(tag.isEmpty() ? null : tag, unityAdListener);
    }
}
