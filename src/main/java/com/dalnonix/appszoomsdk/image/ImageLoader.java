/*
 * Loads images into views from memory, then a disk file, then HTTP. displayImage records the URL
 * each view last asked for and answers from memory when it can. Otherwise it submits a LoadTask to
 * a four-thread pool, and the task posts a BitmapDisplayTask through the handler. Each step checks
 * viewUrls, so a view reused for another URL never shows an older image. All tasks report through
 * the one callback field.
 */
package com.dalnonix.appszoomsdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.dalnonix.appszoomsdk.ads.SdkLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    MemoryCache memoryCache = new MemoryCache();
    private DiskCache diskCache;
    /**
     * Weak keys let views be collected while still mapped; synchronized because pool threads read
     * it while the caller writes it.
     */
    private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private ExecutorService executor;
    /**
     * Bound to the looper of the thread that builds the loader, so display tasks run there; build
     * the loader on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Replaced on every displayImage call, so tasks still running report to the callback set most
     * recently.
     */
    ImageCallback callback;

    public ImageLoader(Context context) {
        diskCache = new DiskCache(context);
        executor = Executors.newFixedThreadPool(4);
    }

    private static Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            //decode image size
            BitmapFactory.Options o1 = new BitmapFactory.Options();
            o1.inJustDecodeBounds = true;
            // A missing cache file throws FileNotFoundException here, which ends in a null return.
            FileInputStream stream1 = new FileInputStream(f);
            BitmapFactory.decodeStream(stream1, null, o1);
            stream1.close();

			int scale = 1;

			int width = o1.outWidth;
			int height = o1.outHeight;

			// Only portrait images wider than 480 px are halved: 600x800 decodes as 300x400, while
			// 800x600 keeps full size.
			if ((width > 480) && (width < height)) {
				scale = 2;
			}
			
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inPreferredConfig = Bitmap.Config.RGB_565;
			options2.inDither = false;
			options2.inPurgeable = true;
			options2.inSampleSize = scale;
			options2.inInputShareable = true;
			options2.inTempStorage = new byte[16 * 1024];
			FileInputStream stream2 = new FileInputStream(f);
			
			b = BitmapFactory.decodeStream(stream2, null, options2);

            stream2.close();

        } catch (IOException e) {
            SdkLogger.logException(e);
        }
        return b;
    }

    Bitmap loadBitmap(String url) {
    	// The same file serves as the disk-cache lookup and as the download target.
    	File f = diskCache.getFile(url);
    	Bitmap b = decodeFile(f); // from SD cache
    
    	if (b != null) {
    		return b;
    	}
    	
    	// from web
    	HttpURLConnection connection = null;
    	InputStream is = null;
    	
    	try {
    		URL imageUrl = new URL(url);
    		connection = (HttpURLConnection) imageUrl.openConnection();
    		connection.setConnectTimeout(30000);
    		connection.setReadTimeout(30000);
    		connection.setInstanceFollowRedirects(true);
    		connection.setUseCaches(true);
    		is = connection.getInputStream();
    		try (OutputStream os = new FileOutputStream(f)) {
    			NetworkUtils.copyStream(is, os);
    		}
    		
    		connection.disconnect();
    		
    		// Decoded from the saved file so network images get the same scaling as cached ones.
    		return decodeFile(f);
    	}
    	
    	catch (Exception e) {
    		SdkLogger.logException(e);
    		// A partly written file would be decoded on later loads.
    		f.delete();
    		return null;
    	}
    	
    	finally {
    		if (connection != null) {
    			connection.disconnect();
    		
	    		if (is != null) {
	    			try {
	    				is.close();
	    			} catch (IOException ex) {
	    				SdkLogger.logException(ex);
	    			}
	    		}
    		}
    	}
    }

    private void queueLoad(String url, ImageView imageView) {
        ImageRequest request = new ImageRequest(this,url, imageView);
        executor.submit(new LoadTask(this, request));
    }

    public void displayImage(String url, ImageView imageView, ImageCallback callback) {
        if (imageView != null)
            viewUrls.put(imageView, url);
        this.callback = callback;
        Bitmap bitmap = memoryCache.get(url);
        // With no view, a memory hit only reports onImageLoaded; with a view, the bitmap is set
        // directly on the caller's thread.
        if (imageView == null && bitmap != null) {
            this.callback.onImageLoaded(url);
        }
        else if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            this.callback.onImageDisplayed();
        } else {
            queueLoad(url, imageView);
        }
    }

    /**
     * Stale when the view has no recorded URL or a different one; a request with a null view is
     * always stale, since displayImage never records a null view.
     */
    boolean isRequestStale(ImageRequest request) {
        String latestUrl = viewUrls.get(request.view);
        if (latestUrl == null || !latestUrl.equals(request.url))
            return true;
        return false;
    }
}
