/*
 * Bitmap cache in memory, bounded by estimated bytes rather than entry count. The map keeps access
 * order, so each get or put moves an entry to the end, and trimToSize evicts from the front until
 * the running size fits the limit.
 */
package com.dalnonix.appszoomsdk.image;

import android.graphics.Bitmap;

import com.dalnonix.appszoomsdk.ads.SdkLogger;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class MemoryCache {
    private Map<String, Bitmap> cache = Collections.synchronizedMap(
        new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    private long size = 0;
    private long limit = 1000000;

    /**
     * For example, a 256 MB maximum heap gives a 16 MB limit.
     */
    public MemoryCache() {
        //use 1/16 of the maximum heap size
        setLimit(Runtime.getRuntime().maxMemory() / 16);
    }

    void setLimit(long newLimit) {
        limit = newLimit;
    }

    public Bitmap get(String id) {
        Bitmap bitmap;
        try {
            if (!cache.containsKey(id))
                bitmap = null;
            else
                bitmap = cache.get(id);
        }
        catch (NullPointerException ex) {
            SdkLogger.logException(ex);
            bitmap = null;
        }
        return bitmap;
    }

    public void put(String id, Bitmap bitmap) {

        try {
            // Replacing a key first subtracts the old bitmap's bytes, so size stays the sum of the
            // stored entries.
            if (cache.containsKey(id))
                size -= sizeOf(cache.get(id));
            cache.put(id, bitmap);
            size += sizeOf(bitmap);
            trimToSize();
        }catch(Throwable ex){
            ex.printStackTrace();
        }
    }

    private void trimToSize() {
        if (size > limit) {
            Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator(); //least recently accessed item will be the first one iterated
            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();
                size -= sizeOf(entry.getValue());
                iter.remove();
                // Eviction stops once size fits; a single bitmap larger than the limit evicts
                // every entry, itself included.
                if (size <= limit)
                    break;
            }

        }
    }

    long sizeOf(Bitmap bitmap) {
    	// Bytes per row times rows: a 300x400 RGB_565 bitmap is about 600 * 400 = 240,000 bytes.
    	return (bitmap == null) ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
    }
}
