package com.dalnonix.appszoomsdk.image;

/**
 * Told by ImageLoader when an image was loaded without being shown, or shown in its view.
 */
public interface ImageCallback {
    void onImageLoaded(String url);

    void onImageDisplayed();
}
