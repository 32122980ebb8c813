package com.dalnonix.appszoomsdk.ads;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.dalnonix.appszoomsdk.R;

/**
 * Reads the app key and tracking-only flag from the host app's resources and mirrors them into the
 * default shared preferences.
 */
public class AppConfig {
    private Context context;

    public AppConfig(Context ctx)
    {
        context = ctx;
    }

    /**
     * The advertising ID lookup runs on its own thread, so the stored device ID may appear only
     * after initialize returns.
     */
    private void fetchDeviceId(Context ctx)
    {
        /* Asynchronous way.
         */

        new DeviceIdThread(this, ctx).start();
    }

    /**
     * Resources are looked up by name in the host package. A missing az_appkey yields null, and so
     * does a key shorter than 16 characters.
     */
    private String readAppKey()
    {
        String appKey = null;
        try {
            appKey = context.getResources().getString(context.getResources().getIdentifier("az_appkey", "string", context.getPackageName()));
            if (appKey.length() < 16) {
                SdkLogger.log("Error: Wrong appKey!", 3);
                appKey = null;
            }
        }
        catch (NullPointerException e) {
            SdkLogger.log("Warning: appKey not defined in resources!", 2);
            appKey = null;
        }
        catch (Resources.NotFoundException e) {
            SdkLogger.log("Warning: appKey not defined in resources!", 2);
            appKey = null;
        }
        return appKey;
    }

    /**
     * A missing az_onlytracking resource counts as false.
     */
    private boolean isTrackingOnly() {
        boolean trackingOnly = false;
        try {
            trackingOnly = context.getResources().getBoolean(context.getResources().getIdentifier("az_onlytracking", "bool", context.getPackageName()));
        }
        catch (NullPointerException e) {
            trackingOnly = false;
        }
        catch (Resources.NotFoundException e) {
            trackingOnly = false;
        }
        return trackingOnly;
    }

    /**
     * Get a string value from the shared preferences.
     *
     * @param name the key of the preference
     * @return the stored value, or null if none
     */
    public String getPreference(String name) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(name, null);
    }

    /**
     * Set a value on the shared preference object.
     *
     * @param key the key of the preference object
     * @param value the value of the preference object
     */
    public void setPreference(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Initialize the configuration.
     *
     * @return false if no appKey is available
     */
    public boolean initialize() {
        boolean ok = true;

        // Started first and runs concurrently with the key handling below.
        fetchDeviceId(context);

        String cachedKey = getPreference(context.getResources().getString(R.string.DALNONIX_PREFERENCE_API_KEY));
        String currentKey = readAppKey();

        //logic needed to dispatch keys before and after change
        if (currentKey != null && cachedKey == null) {
            setPreference(context.getResources().getString(R.string.DALNONIX_PREFERENCE_API_KEY), currentKey);
        }
        else if (currentKey == null && cachedKey == null) {
            SdkLogger.log("Error: appKey not defined!", 3);
            ok = false;
        }
        else {
            // Reached only with a cached key. If the resource key is missing, the cached key stays
            // in place.
            if (currentKey != null && !cachedKey.equals(currentKey)) {
                setPreference(context.getResources().getString(R.string.DALNONIX_PREFERENCE_API_KEY), currentKey);
            }
        }
        // Written or cleared on every start that has a key, the first one included.
        if (ok) {
            if (isTrackingOnly()) {
                setPreference(context.getResources().getString(R.string.DALNONIX_PREFERENCE_TRACKING_ONLY), "yes");
            }
            else {
                removePreference(context.getResources().getString(R.string.DALNONIX_PREFERENCE_TRACKING_ONLY));
            }
        }
        // False only when neither the resources nor the preferences hold a key.
        return ok;
    }

    /**
     * Remove a value on the shared preference object.
     *
     * @param key the key of the preference object
     */
    public void removePreference(String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }

}
