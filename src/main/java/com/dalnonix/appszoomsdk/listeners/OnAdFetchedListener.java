package com.dalnonix.appszoomsdk.listeners;

/**
 * Told when a requested ad has been stored.
 */
public interface OnAdFetchedListener {
    void onAdFetched();
}
