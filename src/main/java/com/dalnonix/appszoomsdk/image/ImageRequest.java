/*
 * Holds one load: its loader, the URL and the target view, which is null when none was given.
 */
package com.dalnonix.appszoomsdk.image;

import android.widget.ImageView;

class ImageRequest {
    public ImageRequest(ImageLoader loader, String url, ImageView view) {
        this.loader = loader;
        this.url = url;
        this.view = view;
    }

    final ImageLoader loader;
    public String url;
    public ImageView view;
}
