package com.dalnonix.appszoomsdk.image;

import android.content.Context;

import java.io.File;

/**
 * One file per image URL in the app's cache folder.
 */
class DiskCache {
    private File cacheDir;

    public DiskCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "dalnonix_images");
        cacheDir.mkdirs();
    }

    public File getFile(String url) {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }
}
