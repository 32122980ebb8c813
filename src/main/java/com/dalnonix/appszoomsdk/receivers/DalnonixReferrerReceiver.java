/*
 * Reads the referrer extra, whose key is a string resource, from a broadcast and keeps it as an
 * app preference. A broadcast without that extra is tracked as a malformed-referrer event carrying
 * this app's own package name.
 */
package com.dalnonix.appszoomsdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnonix.appszoomsdk.R;
import com.dalnonix.appszoomsdk.ads.AppConfig;
import com.dalnonix.appszoomsdk.ads.EventTracker;

/**
 * Stores the install referrer, which the referrer event then carries.
 */
public class DalnonixReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra(context.getString(R.string.DALNONIX_REFERRER));
        // No event is sent on this path; only the preference is written, under the same key for
        // every broadcast.
        if (referrer != null) {
            new AppConfig(context).setPreference(context.getString(R.string.DALNONIX_PREFERENCE_REFERRER), referrer);
        } else {
            new EventTracker(context).trackEvent(context.getString(R.string.DALNONIX_MALFORMED_REFERRER), context.getPackageName());
        }
    }
}
