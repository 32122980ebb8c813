/*
 * Runs AdvertisingIdHelper's blocking Play services lookup and its preference write on a separate
 * thread so the caller does not wait for them.
 */
package com.dalnonix.appszoomsdk.ads;

import android.content.Context;

import com.dalnonix.appszoomsdk.image.AdvertisingIdHelper;

class DeviceIdThread extends Thread {
    final AppConfig appConfig;
    final Context context;

    DeviceIdThread(AppConfig appConfig, Context context) {
        this.appConfig = appConfig;
        this.context = context;
    }

    @Override
    public void run() {

        AdvertisingIdHelper.getAdvertisingId(context);
    }
}
