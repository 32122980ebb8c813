/*
 * Worker-pool step: drops requests whose view moved on, loads the bitmap from disk or the network,
 * caches it, and then hands it to the loader's handler for display.
 */
package com.dalnonix.appszoomsdk.image;

import android.graphics.Bitmap;

class LoadTask implements Runnable {
    final ImageLoader imageLoader;
    ImageRequest request;

    LoadTask(ImageLoader loader, ImageRequest request) {
        imageLoader = loader;
        this.request = request;
    }

    @Override
    public void run() {
        // Requests without a view skip this first check, but after loading the second check finds
        // nothing recorded for a null view, so they end at onImageLoaded.
        if (request.view != null) {
            if (imageLoader.isRequestStale(request)) {
                imageLoader.callback.onImageLoaded(request.url);
                return;
            }
        }

        Bitmap bmp = imageLoader.loadBitmap(request.url);
        // A failed load caches null at zero size.
        imageLoader.memoryCache.put(request.url, bmp);

        if (imageLoader.isRequestStale(request)) {
            imageLoader.callback.onImageLoaded(request.url);
            return;
        }

        imageLoader.handler.post(new BitmapDisplayTask(imageLoader, bmp, request));
    }
}
