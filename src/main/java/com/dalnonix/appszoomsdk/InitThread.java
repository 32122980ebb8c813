/*
 * Background thread started by Dalnonix.start that fetches the advertising id and then records the
 * app start.
 */
package com.dalnonix.appszoomsdk;

import android.content.Context;

import com.dalnonix.appszoomsdk.image.AdvertisingIdHelper;

class InitThread extends Thread {
    final Context context;
    final Dalnonix dalnonix;

    InitThread(Dalnonix dalnonix, Context context) {
        this.dalnonix = dalnonix;
        this.context = context;
    }

    @Override
    public void run() {
        // Called before trackAppStart; its return value is discarded.
        AdvertisingIdHelper.getAdvertisingId(context);
        dalnonix.trackAppStart();
    }
}
