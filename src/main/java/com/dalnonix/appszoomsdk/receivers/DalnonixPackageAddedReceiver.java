/*
 * Turns package broadcasts into tracked events. A removal becomes an uninstall event and any other
 * action an install event, each naming the package.
 */
package com.dalnonix.appszoomsdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnonix.appszoomsdk.R;
import com.dalnonix.appszoomsdk.ads.EventTracker;

/**
 * Tracks the install or uninstall of a package.
 */
public class DalnonixPackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int event = Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                ? R.string.DALNONIX_APP_UNINSTALL : R.string.DALNONIX_APP_INSTALL;
        // The package name is the data URI's scheme-specific part: package:com.example.app gives
        // com.example.app.
        new EventTracker(context).trackEvent(context.getString(event), intent.getData().getSchemeSpecificPart());
    }
}
