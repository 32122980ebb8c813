/*
 * Checks that an event that cannot be sent is kept and resent after a later success, that a stored
 * event is resent only once, and that a refused event is logged rather than kept. Each test sets
 * the API key preference, then reads what the tracker stored through its own EventStore on the
 * same context.
 */
package com.dalnonix.appszoomsdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalnonix.appszoomsdk.R;
import com.dalnonix.appszoomsdk.SdkHost;
import com.dalnonix.appszoomsdk.request.AdItem;
import com.dalnonix.appszoomsdk.storage.EventStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    @Rule
    public final SdkHost host = new SdkHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private EventStore store;

    @Before
    public void setUp() throws Exception {
        new AppConfig(app).setPreference(app.getString(R.string.DALNONIX_PREFERENCE_API_KEY), "hellosdk-demo-app-key-0001");
        store = new EventStore(app, null, null, 1);
    }

    @Test
    public void anEventThatCannotBeSentIsStoredAndResentByTheNextSuccess() throws Exception {
        // With the server stopped, the first send fails, so the event must land in the store. A
        // new server on the same port then answers the next event, and that success is expected to
        // flush the stored ad_show.
        SdkHost.server.stop(0);
        new EventTracker(app).trackEvent("ad_show", "com.example.puzzlequest");
        SdkHost.waitFor(() -> store.getEvents().size() == 1);

        SdkHost.server = AdServer.start();
        new EventTracker(app).trackEvent("app_open", app.getPackageName());
        SdkHost.waitFor(() -> store.getEvents().isEmpty());
        assertEquals("com.example.puzzlequest", SdkHost.events("ad_show").get(0).get("pkg"));
        assertEquals(1, SdkHost.events("app_open").size());
    }

    @Test
    public void aStoredEventIsResentOnceWhileItsResendIsInFlight() throws Exception {
        // The stored event is a full URL on the local server's /sdk/event path. Two flush
        // listeners told of success back to back must resend it only once, so the server sees a
        // single ad_show.
        store.saveEvent(new AdItem("http://localhost:8765/sdk/event?event=ad_show"));
        // Two sends succeed before the resend that the first one starts is answered.
        new EventFlushListener(new EventTracker(app)).onResponse("OK");
        new EventFlushListener(new EventTracker(app)).onResponse("OK");
        SdkHost.waitFor(() -> store.getEvents().isEmpty());
        SdkHost.settle();
        assertEquals(1, SdkHost.events("ad_show").size());
    }

    @Test
    public void aRefusedEventLogsTheServersMessageAndIsNotStored() throws Exception {
        // A 403 with a JSON error body. The test expects the body's message to be logged and the
        // event to stay out of the store, unlike a send that gets no answer at all.
        SdkHost.serve(AdServer.EVENT_PATH, 403, "{\"error\": {\"message\": \"Unknown app key\"}}");
        SdkLogger.init(app);
        new EventTracker(app).trackEvent("app_open", app.getPackageName());
        SdkHost.waitFor(() -> SdkHost.logged("Unknown app key"));
        assertTrue(store.getEvents().isEmpty());
    }
}
