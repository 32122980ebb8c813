/*
 * Describes one ad fetch and turns it into the fetch-ad URL. Each instance gets a random UUID as
 * its request id when constructed, plus an optional tag and listener. buildUrl reads the stored
 * API key and device id preferences, the screen size and build fields, and adds the optional
 * parameters only when they apply.
 */
package com.dalnonix.appszoomsdk.request;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dalnonix.appszoomsdk.R;
import com.dalnonix.appszoomsdk.ads.AppConfig;
import com.dalnonix.appszoomsdk.image.NetworkUtils;
import com.dalnonix.appszoomsdk.listeners.OnAdFetchedListener;

import java.util.UUID;

public class AdRequest {
    private String requestId;
    private String tag;
    private OnAdFetchedListener listener;

    public AdRequest() {
        // Set once here with no setter, so every buildUrl call on one request reports the same id.
        requestId = UUID.randomUUID().toString();
    }

    public String getRequestId() {
        return requestId;
    }

    public String buildUrl(Context context) {
        AppConfig appConfig = new AppConfig(context);
        String apiKey = appConfig.getPreference(context.getResources().getString(R.string.DALNONIX_PREFERENCE_API_KEY));
        String deviceId = appConfig.getPreference(context.getResources().getString(R.string.DALNONIX_PREFERENCE_DEVICE_ID));

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // For example a 1080 by 1920 pixel display gives "1080x1920".
        String screenSize = width + "x" + height;

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(context.getResources().getString(R.string.DALNONIX_SITE_SCHEMA))
                .encodedAuthority(context.getResources().getString(R.string.DALNONIX_SITE_AUTHORITY))
                .appendPath(context.getResources().getString(R.string.DALNONIX_SITE_SDK_PATH))
                .appendPath(context.getResources().getString(R.string.DALNONIX_SITE_ENDPOINT_FETCH_AD))
                .appendQueryParameter("app_key", apiKey)
                .appendQueryParameter("sdk_v", context.getResources().getInteger(R.integer.DALNONIX_SDK_VERSION) + "")
                .appendQueryParameter("device", deviceId)
                .appendQueryParameter("screen", screenSize)
                .appendQueryParameter("app_pkg", context.getPackageName())
                .appendQueryParameter("manufact", Build.MANUFACTURER)
                .appendQueryParameter("model", Build.MODEL)
                .appendQueryParameter("version", Build.VERSION.RELEASE);

        if (tag != null) {
            builder.appendQueryParameter("tag", tag);
        }

        // requestId is set in the constructor and has no setter, so this parameter is always
        // added.
        if (requestId != null) {
            builder.appendQueryParameter("requestId", requestId);
        }

        // These flags are added only when true, so "istablet" and "iswifi" are absent rather than
        // "0" otherwise.
        if (NetworkUtils.isLargeScreen(context)) {
            builder.appendQueryParameter("istablet", "1");
        }

        if (NetworkUtils.isWifiConnected(context)) {
            builder.appendQueryParameter("iswifi", "1");
        }

        return builder.build().toString();
    }

    public void setListener(OnAdFetchedListener listener) {
        this.listener = listener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public OnAdFetchedListener getListener() {
        return listener;
    }
}
