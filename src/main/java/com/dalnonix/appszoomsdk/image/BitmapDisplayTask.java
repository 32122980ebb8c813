/*
 * Last step of a load, posted through the loader's Handler: it puts the bitmap in the view, unless
 * the view has since asked for another URL, and then reports through the shared callback.
 */
package com.dalnonix.appszoomsdk.image;

import android.graphics.Bitmap;

class BitmapDisplayTask implements Runnable {
    final ImageLoader imageLoader;
    final ImageRequest request;
    final Bitmap bitmap;

    public BitmapDisplayTask(ImageLoader loader, Bitmap bitmap, ImageRequest request) {
        imageLoader = loader;
        this.bitmap = bitmap;
        this.request = request;
    }

    @Override
    public void run() {
        // Checked again because the view can be reassigned between posting and running; a stale
        // request returns with no callback.
        if (imageLoader.isRequestStale(request))
            return;
        if (request.view != null) {
            if (bitmap != null) {
                request.view.setImageBitmap(bitmap);
                imageLoader.callback.onImageDisplayed();
            }
            else
                imageLoader.callback.onImageLoaded(request.url);
        }
        else
            imageLoader.callback.onImageLoaded(request.url);
    }
}
