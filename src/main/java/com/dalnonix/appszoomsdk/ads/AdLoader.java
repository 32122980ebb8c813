package com.dalnonix.appszoomsdk.ads;

/**
 * Waits in AdManager for an ad request to complete.
 */
interface AdLoader {
    void onRequestComplete();
}
