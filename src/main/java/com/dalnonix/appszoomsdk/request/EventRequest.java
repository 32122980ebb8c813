/*
 * Describes one tracking event and builds its event URL. The timestamp is taken in whole seconds
 * when the object is created, not when the URL is built. parseResponse can store an impression id
 * or a referrer from a JSON response, and a stored impression id then replaces the package
 * parameter in buildUrl. buildUrl returns null when no API key is stored; for the referrer event
 * it attaches the referrer saved in preferences.
 */
package com.dalnonix.appszoomsdk.request;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.dalnonix.appszoomsdk.R;
import com.dalnonix.appszoomsdk.ads.AppConfig;
import com.dalnonix.appszoomsdk.ads.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRequest {
    private Context context;
    private String eventName;
    private Long timestamp;
    private String packageName;
    private String referrer;
    private String imprId;
    private String tag;

    public EventRequest(Context context) {
        this.context = context;
        // Integer division truncates to seconds: 12345678 ms becomes 12345.
        this.timestamp = (System.currentTimeMillis() / 1000);
    }

    public String getEventName() {
        return this.eventName;
    }

    public void setPackageName(String pkg) {
        this.packageName = pkg;
    }

    public void parseResponse(JSONObject response) {
        try {
            if (response != null) {
                // impr_id takes precedence: when both keys are present only impr_id is read and
                // the referrer field keeps its earlier value.
                if (response.has("impr_id")) {
                    this.imprId = response.getString("impr_id");
                } else if(response.has("referrer")) {
                    this.referrer = response.getString("referrer");
                }
            }
        } catch (JSONException e) {
            // A value that cannot be read as a string is logged, and the fields keep their earlier
            // values.
            SdkLogger.logException(e);
        }
    }

    public String buildUrl() {
        AppConfig appConfig = new AppConfig(context);
        String apiKey = appConfig.getPreference(context.getResources().getString(R.string.DALNONIX_PREFERENCE_API_KEY));
        // Callers get null instead of a URL, so no event URL can be formed before an API key is
        // stored.
        if (apiKey == null) {
            return null;
        }

        String deviceId = appConfig.getPreference(context.getResources().getString(R.string.DALNONIX_PREFERENCE_DEVICE_ID));

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(context.getResources().getString(R.string.DALNONIX_SITE_SCHEMA))
                .encodedAuthority(context.getResources().getString(R.string.DALNONIX_SITE_AUTHORITY))
                .appendPath(context.getResources().getString(R.string.DALNONIX_SITE_SDK_PATH))
                .appendPath(context.getResources().getString(R.string.DALNONIX_SITE_ENDPOINT_EVENT))
                .appendQueryParameter("app_key", apiKey)
                .appendQueryParameter("sdk_v", context.getResources().getInteger(R.integer.DALNONIX_SDK_VERSION) + "")
                .appendQueryParameter("event", eventName + "")
                .appendQueryParameter("app_pkg", context.getPackageName())
                .appendQueryParameter("event_ts", timestamp + "")
                .appendQueryParameter("manufacturer", Build.MANUFACTURER)
                .appendQueryParameter("model", Build.MODEL)
                .appendQueryParameter("version", Build.VERSION.RELEASE);

        if (deviceId != null) {
            builder.appendQueryParameter("device", deviceId);
        }

        // impr_id and pkg are exclusive: with an impression id, the package set by setPackageName
        // is not sent.
        if (imprId != null) {
            builder.appendQueryParameter("impr_id", imprId);
        } else if (packageName != null) {
            builder.appendQueryParameter("pkg", packageName);
        }

        if (tag != null) {
            builder.appendQueryParameter("tag", tag);
        }

        // Compared with the referrer event resource string, so only an exact match attaches the
        // stored referrer.
        if (eventName.equals(context.getResources().getString(R.string.DALNONIX_REFERRER_EVENT))) {
            String storedReferrer = appConfig.getPreference(context.getResources().getString(R.string.DALNONIX_PREFERENCE_REFERRER));
            if (storedReferrer != null) {
                builder.appendQueryParameter("referrer", storedReferrer);
            }
        }

        return builder.build().toString();
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
