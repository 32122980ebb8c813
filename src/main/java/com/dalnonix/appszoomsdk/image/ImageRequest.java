package com.dalnonix.appszoomsdk.image;

import android.widget.ImageView;

/**
 * Pairs a URL with its target view. With a null view the load only fills the memory cache.
 */
class ImageRequest {
    public ImageRequest(ImageLoader imgloader, String u, ImageView i) {
        loader = imgloader;
        url = u;
        view = i;
    }

    final ImageLoader loader;
    public String url;
    public ImageView view;
}
