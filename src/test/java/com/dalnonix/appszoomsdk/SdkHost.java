package com.dalnonix.appszoomsdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.dalnonix.appszoomsdk.ads.AdManager;
import com.dalnonix.appszoomsdk.image.ImageLoader;
import com.dalnonix.appszoomsdk.network.NetworkClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * The example app as the tests' host: a rule that gives each test a fresh SDK and the stand-in ad
 * server, and helpers that wait while running the main looper and read what the server was sent.
 */
public final class SdkHost extends ExternalResource {
    public static HttpServer server;
    /** The threads that were there before the test. */
    private Set<Thread> threads;

    /** Forgets what an earlier test started, and starts the stand-in ad server. */
    @Override
    protected void before() throws Exception {
        // Volley finishes a request on the main looper, which each test empties: an earlier test's
        // queue may hold a request unfinished, and with it every later one for the same URL.
        Field queue = field(NetworkClient.class, "requestQueue");
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
        }
        for (Field field : new Field[] {queue, field(Dalnonix.class, "instance"),
                field(Dalnonix.class, "imageLoader"), field(AdManager.class, "instance")}) {
            field.set(null, null);
        }
        ShadowLog.stream = System.out;
        // The normal permissions that an installed app is given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        AdServer.requests.clear();
        server = AdServer.start();
        threads = Thread.getAllStackTraces().keySet();
    }

    @Override
    protected void after() {
        // Lets running animations end: the animation library keeps them across tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        server.stop(0);
        // Nothing that the test set going may reach the next test: it all ends here, with the server
        // gone, and the answers that Volley posts to the main looper are handled in this test.
        try {
            waitFor(this::quiet);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when every thread that the test started has ended or waits for work, Volley and the
     * SDK's image loader hold no request, and the main looper has nothing due.
     */
    private boolean quiet() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!threads.contains(thread) && (thread.getState() == Thread.State.RUNNABLE || thread.getState() == Thread.State.BLOCKED)) {
                return false;
            }
        }
        try {
            Object queue = field(NetworkClient.class, "requestQueue").get(null);
            ImageLoader loader = Dalnonix.getImageLoader();
            return (queue == null || ((Set<?>) field(RequestQueue.class, "mCurrentRequests").get(queue)).isEmpty())
                    && (loader == null || ((ThreadPoolExecutor) field(ImageLoader.class, "executor").get(loader)).getQueue().isEmpty())
                    && shadowOf(Looper.getMainLooper()).isIdle();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run for a while, where nothing is awaited. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Answers every request on a path with the given status and body. */
    public static void serve(String path, int status, String body) {
        server.removeContext(path);
        server.createContext(path, exchange -> AdServer.answer(exchange, status, body.getBytes(StandardCharsets.UTF_8)));
    }

    public static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AZ - SDK")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /** The query of each request that the server has had on a path, with event as the event. */
    public static List<Map<String, String>> requests(String path, String event) {
        List<Map<String, String>> found = new ArrayList<>();
        for (URI uri : AdServer.requests.toArray(new URI[0])) {
            Map<String, String> query = AdServer.query(uri);
            if (uri.getPath().equals(path) && (event == null || event.equals(query.get("event")))) {
                found.add(query);
            }
        }
        return found;
    }

    public static List<Map<String, String>> events(String event) {
        return requests(AdServer.EVENT_PATH, event);
    }

    /** The example host, with its resource of one name looked up under another. */
    public static Context hostWith(final String name, final String asName) {
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String lookedUp, String type, String pkg) {
                return super.getIdentifier(lookedUp.equals(name) ? asName : lookedUp, type, pkg);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
