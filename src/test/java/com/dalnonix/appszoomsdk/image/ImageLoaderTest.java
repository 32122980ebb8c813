/*
 * Checks how ImageLoader finds an image in memory, on disk or from the local AdServer, through a
 * callback that appends each load and display to a synchronized list that the test's waits read.
 * One test seeds the DiskCache file directly. Another serves an image cut off halfway. A third
 * races a network load against a memory hit on the same view.
 */
package com.dalnonix.appszoomsdk.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dalnonix.appszoomsdk.SdkHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Rule
    public final SdkHost host = new SdkHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private ImageLoader loader;
    private final List<String> told = Collections.synchronizedList(new ArrayList<String>());
    private final ImageCallback callback = new ImageCallback() {
        @Override
        public void onImageLoaded(String url) {
            told.add("loaded " + url);
        }

        @Override
        public void onImageDisplayed() {
            told.add("displayed");
        }
    };

    @Before
    public void setUp() throws Exception {
        loader = new ImageLoader(app);
    }

    @Test
    public void anImageComesFromTheDiskCacheThenFromMemory() throws Exception {
        // Not on the server: only the disk cache has it.
        String url = "http://localhost:8765/img/cached.png";
        // DiskCache.getFile gives the file that ImageLoader is expected to read for this URL, and
        // the PNG from stubs/img is copied there.
        File cached = new DiskCache(app).getFile(url);
        Files.copy(Paths.get("stubs/img/vert.png"), cached.toPath());
        ImageView view = new ImageView(app);
        loader.displayImage(url, view, callback);
        SdkHost.waitFor(() -> told.contains("displayed"));
        assertNotNull(view.getDrawable());

        // With the file deleted, the second display must come from memory, and synchronously: the
        // count is checked with no wait in between.
        cached.delete();
        ImageView other = new ImageView(app);
        loader.displayImage(url, other, callback);
        assertEquals(2, Collections.frequency(told, "displayed"));
        assertNotNull(other.getDrawable());
    }

    @Test
    public void anImageCutOffPartwayIsNotKeptInTheDiskCache() throws Exception {
        String url = "http://localhost:8765/cut/vert.png";
        byte[] png = Files.readAllBytes(Paths.get("stubs/img/vert.png"));
        // Headers with length 0 mean a chunked body. Writing half of the PNG and then throwing
        // makes the client see the stream end early.
        SdkHost.server.createContext("/cut/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(png, 0, png.length / 2);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        // There is no view, so only onImageLoaded is awaited. The loader must still report the URL
        // but must leave no partial file in the disk cache.
        loader.displayImage(url, null, callback);
        SdkHost.waitFor(() -> told.contains("loaded " + url));
        assertFalse(new DiskCache(app).getFile(url).exists());
    }

    @Test
    public void aStaleRequestIsNotDisplayed() throws Exception {
        Bitmap inMemory = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // memoryCache is keyed by the URL string as given, so "memory" is a hit with no request.
        loader.memoryCache.put("memory", inMemory);
        ImageView view = new ImageView(app);
        String served = "http://localhost:8765/img/hori.png";
        // The network load starts first and the memory hit second, on the same view. The later
        // request must win: the network image is reported loaded but not displayed, leaving one
        // "displayed" entry and the 4 by 4 bitmap.
        loader.displayImage(served, view, callback);
        loader.displayImage("memory", view, callback);
        SdkHost.waitFor(() -> told.contains("loaded " + served));
        SdkHost.settle();
        // The list is sorted before comparing, because the memory display and the network load may
        // be told in either order.
        assertEquals(Arrays.asList("displayed", "loaded " + served), told.stream().sorted().collect(Collectors.toList()));
        assertSame(inMemory, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
