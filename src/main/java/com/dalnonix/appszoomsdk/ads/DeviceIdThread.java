package com.dalnonix.appszoomsdk.ads;

import android.content.Context;

import com.dalnonix.appszoomsdk.image.AdvertisingIdHelper;

/**
 * Runs the advertising ID lookup off the calling thread. The helper stores the result in
 * preferences itself, so the return value is not used.
 */
class DeviceIdThread extends Thread {
    final AppConfig appConfig;
    final Context context;

    DeviceIdThread(AppConfig c, Context ctx) {
        appConfig = c;
        context = ctx;
    }

    @Override
    public void run() {

        AdvertisingIdHelper.getAdvertisingId(context);
    }
}
