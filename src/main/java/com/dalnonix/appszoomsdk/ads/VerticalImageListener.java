package com.dalnonix.appszoomsdk.ads;

import com.dalnonix.appszoomsdk.image.ImageCallback;

/**
 * Told when an ad's vertical image is cached; a waiting loader may then show the ad.
 */
class VerticalImageListener implements ImageCallback {

    @Override
    public void onImageLoaded(String url) {
        AdLoader loader = AdManager.getInstance().loader;
        if (loader != null) {
            loader.onRequestComplete();
        }
    }

    @Override
    public void onImageDisplayed() {
        // Preloading shows nothing.
    }
}
