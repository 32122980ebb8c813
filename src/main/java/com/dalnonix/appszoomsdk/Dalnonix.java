/*
 * Holds a process-wide singleton that carries the app Context and an ad background color id, and
 * exposes static entry points to start the SDK and fetch, check and show ads. start(context) must
 * run first: it stores the Context that fetchAd, setAdBackground and trackAppStart read. When
 * AppConfig.initialize() returns true, it sets up AdManager and the image loader unless a
 * tracking-only preference is stored, then launches InitThread, which calls trackAppStart off the
 * caller's thread. trackAppStart sends a referrer event on the first start and an app-open event
 * after that, keyed on a stored first-start preference.
 */
package com.dalnonix.appszoomsdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.dalnonix.appszoomsdk.ads.AdManager;
import com.dalnonix.appszoomsdk.ads.AppConfig;
import com.dalnonix.appszoomsdk.ads.EventTracker;
import com.dalnonix.appszoomsdk.ads.SdkLogger;
import com.dalnonix.appszoomsdk.image.ImageLoader;
import com.dalnonix.appszoomsdk.image.NetworkUtils;
import com.dalnonix.appszoomsdk.listeners.OnAdFetchedListener;

public class Dalnonix {
    /**
     * Created lazily by getInstance; fetchAd tests it for null, so fetchAd before any start only
     * logs an error.
     */
    private static Dalnonix instance;
    /**
     * Color resource id set by setAdBackground; 0 means no color, which is also what getIdentifier
     * returns for an unknown name.
     */
    private int adBackground = 0;
    private Context context;
    private static ImageLoader imageLoader;

    static Dalnonix getInstance() {
        if (instance == null) {
            instance = new Dalnonix();
        }
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    final synchronized void trackAppStart(){
        AppConfig appConfig = new AppConfig(context);
        if (appConfig.getPreference(context.getResources().getString(R.string.DALNONIX_PREFERENCE_FIRST_START)) == null){
            (new EventTracker(context)).trackEvent(context.getResources().getString(R.string.DALNONIX_REFERRER_EVENT), context.getPackageName());
            // The flag is written only after the referrer event call returns; a second start's
            // thread waits for it, so the referrer event is sent once.
            appConfig.setPreference(context.getResources().getString(R.string.DALNONIX_PREFERENCE_FIRST_START), "yes");
        } else {
            (new EventTracker(context)).trackEvent(context.getResources().getString(R.string.DALNONIX_APP_OPEN_EVENT), context.getPackageName(), null);
        }
    }

    private void startInitThread(Context context) {
        (new InitThread(this, context)).start();
    }

    public static void fetchAd(String tag) {
        fetchAd(tag, null);
    }

    public static void fetchAd(String tag, OnAdFetchedListener listener) {
        // Both early returns skip the listener entirely, so a caller waiting on it gets no
        // callback.
        if (instance == null) {
            Log.e("AZ - SDK", "Error: Dalnonix SDK not initialized");
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getInstance().context)) {
            SdkLogger.log("Error: no internet connection!", 3);
            return;
        }

        AdManager.requestAd(tag, listener);
    }

    public static int getAdBackground() {
        return getInstance().adBackground;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static boolean isAdAvailable() {
        return isAdAvailable(null);
    }

    public static boolean isAdAvailable(String tag) {
        return AdManager.hasAd(tag);
    }

    public static void setAdBackground(String adBgColorName) {
        try {
            if (null != adBgColorName) {
                // Looks the name up as a color in the app's own package; for example "adBg" yields
                // the id of that app's color adBg, or 0 if it has none.
                getInstance().adBackground = getInstance().context.getResources().getIdentifier(adBgColorName, "color", getInstance().context.getPackageName());
            } else {
                getInstance().adBackground = 0;
            }
        } catch (Resources.NotFoundException nfe) {
            getInstance().adBackground = 0;
            SdkLogger.log("Warn: wrong resource", 2);
        }
    }

    /**
     * With no tag this goes to the interstitial call rather than to showAd with a null tag.
     */
    public static void showAd(Activity activity) {
       AdManager.showInterstitial(activity);
    }

    public static void showAd(Activity activity, String tag) {
        AdManager.showAd(activity, tag);
    }

    public static void start(Context context) {
        if (instance == null) {
            instance = getInstance();
        }

        instance.setContext(context);
        SdkLogger.init(context);
        AppConfig appConfig = new AppConfig(context);
        // When initialize() returns false nothing more happens: no ad setup and no InitThread.
        if (appConfig.initialize()) {
            if (appConfig.getPreference(context.getResources().getString(R.string.DALNONIX_PREFERENCE_TRACKING_ONLY)) == null) {
                AdManager.init(context);
                imageLoader = new ImageLoader(context);
                // The first ad is prefetched with no tag and no listener right after
                // AdManager.init.
                fetchAd(null, null);
            }
            instance.startInitThread(context);
        }
    }

    /**
     * Starts Dalnonix SDK; the api key is only stored for one fixed package name.
     * @param context current Context of the app.
     * @param apiKey Api key of the app.
     */
    public static void start(Context context, String apiKey) {
        if (context.getPackageName().equals("com.example.hellosdk")) {
            if (instance == null) {
                instance = new Dalnonix();
            }

            AppConfig appConfig = new AppConfig(context);
            // Stored before start(context) runs, so the request builders, which read this API key
            // preference, see it.
            appConfig.setPreference(context.getResources().getString(R.string.DALNONIX_PREFERENCE_API_KEY), apiKey);
            AdManager.reset();
        } else {
            SdkLogger.log("Warning: method not available yet. Calling \"start(context)\".", 2);
        }

        // Both branches end here, so for other packages the apiKey argument is dropped.
        start(context);
    }
}
