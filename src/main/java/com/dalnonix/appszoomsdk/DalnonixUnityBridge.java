/*
 * Lets Unity code drive the SDK: the fetch, show and start methods post small Runnable objects to
 * the Unity activity's UI thread, while isAdAvailable answers directly on the calling thread.
 * Empty strings stand for absent values: an empty tag means untagged, and an empty game-object or
 * method name means no Unity callback.
 */
package com.dalnonix.appszoomsdk;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class DalnonixUnityBridge extends UnityPlayerActivity {
    static void sendUnityMessage(String gameObjectName, String methodName) {
        UnityPlayer.UnitySendMessage(gameObjectName, methodName, "READY");
    }

    public static void fetchAd(final UnityPlayerActivity activity, final String tag) {
        fetchAd(activity, tag, "", "");
    }

    public static void fetchAd(final UnityPlayerActivity activity, final String tag, final String gameObjectName, final String methodName) {
        activity.runOnUiThread(new FetchAdRunnable(gameObjectName, methodName, tag));
    }

    public static boolean isAdAvailable(final UnityPlayerActivity activity, final String tag) {
        return !tag.isEmpty() ? Dalnonix.isAdAvailable(tag) : Dalnonix.isAdAvailable();
    }

    public static void showAd(final UnityPlayerActivity activity, final String tag) {
        activity.runOnUiThread(new ShowAdRunnable(tag, activity));
    }

    public static void start(final UnityPlayerActivity activity) {
        activity.runOnUiThread(new StartRunnable(activity));
    }
}
