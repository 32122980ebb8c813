/*
 * Robolectric tests of SDK start-up against the local ad server. The SdkHost rule resets SDK state
 * and starts the server before each test. Each test then reads stored preferences through
 * AppConfig and the server's recorded requests through SdkHost. They cover the first and a later
 * start, a missing or given app key, tracking-only mode, the ad background lookup and the
 * advertising id lookup.
 */
package com.dalnonix.appszoomsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalnonix.appszoomsdk.ads.AppConfig;
import com.dalnonix.appszoomsdk.image.AdvertisingIdHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DalnonixTest {
    @Rule
    public final SdkHost host = new SdkHost();
    private final Application app = RuntimeEnvironment.getApplication();

    private String preference(int key) {
        return new AppConfig(app).getPreference(app.getString(key));
    }

    /**
     * The first start sends one referrer event and one ad fetch. A second start sends app_open but
     * no further referrer event.
     */
    @Test
    public void firstStartSendsReferrerEventAndLaterStartsAppOpen() throws Exception {
        Dalnonix.start(app);
        assertEquals("hellosdk-demo-app-key-0001", preference(R.string.DALNONIX_PREFERENCE_API_KEY));
        assertNotNull(Dalnonix.getImageLoader());
        SdkHost.waitFor(() -> SdkHost.events("referrer").size() == 1
                && SdkHost.requests(AdServer.FETCH_PATH, null).size() == 1);
        // The advertising id was looked up first.
        assertEquals(preference(R.string.DALNONIX_PREFERENCE_DEVICE_ID), SdkHost.events("referrer").get(0).get("device"));
        assertNotNull(preference(R.string.DALNONIX_PREFERENCE_DEVICE_ID));

        Dalnonix.start(app);
        SdkHost.waitFor(() -> SdkHost.events("app_open").size() == 1);
        assertEquals(1, SdkHost.events("referrer").size());
    }

    @Test
    public void missingAppKeyStartsNothing() throws Exception {
        // hostWith makes az_appkey resolve as no_such_key, so the key resource is not found and
        // start does nothing: no stored key, no image loader and no request.
        Dalnonix.start(SdkHost.hostWith("az_appkey", "no_such_key"));
        SdkHost.settle();
        assertNull(preference(R.string.DALNONIX_PREFERENCE_API_KEY));
        assertNull(Dalnonix.getImageLoader());
        assertTrue(AdServer.requests.isEmpty());
    }

    @Test
    public void startWithApiKeyStoresTheKey() throws Exception {
        // A key passed in replaces the missing resource; it is stored and sent as app_key on the
        // fetch.
        Dalnonix.start(SdkHost.hostWith("az_appkey", "no_such_key"), "api-key-given-by-the-host");
        assertEquals("api-key-given-by-the-host", preference(R.string.DALNONIX_PREFERENCE_API_KEY));
        SdkHost.waitFor(() -> SdkHost.requests(AdServer.FETCH_PATH, null).size() == 1);
        assertEquals("api-key-given-by-the-host", SdkHost.requests(AdServer.FETCH_PATH, null).get(0).get("app_key"));
    }

    @Test
    public void onlyTrackingStartsNoAds() throws Exception {
        // The host's az_onlytracking is true: it resolves to the example's az_debug.
        Dalnonix.start(SdkHost.hostWith("az_onlytracking", "az_debug"));
        // The fetch is asked for, yet no fetch request reaches the server while the referrer event
        // still goes.
        Dalnonix.fetchAd("level_end");
        SdkHost.waitFor(() -> SdkHost.events("referrer").size() == 1);
        assertNull(Dalnonix.getImageLoader());
        assertTrue(SdkHost.requests(AdServer.FETCH_PATH, null).isEmpty());
    }

    @Test
    public void adBackgroundIsTheHostColourByName() {
        Dalnonix.start(app);
        Dalnonix.setAdBackground("ad_background");
        assertEquals(app.getResources().getIdentifier("ad_background", "color", app.getPackageName()),
                Dalnonix.getAdBackground());
        assertTrue(Dalnonix.getAdBackground() != 0);
        Dalnonix.setAdBackground("no_such_colour");
        assertEquals(0, Dalnonix.getAdBackground());
    }

    @Test
    public void advertisingIdStoredFromWorkerThreadAndRemovedWhenLookupFails() throws Exception {
        // The lookup runs on its own thread and is joined, so the stored id can be checked right
        // after.
        Thread worker = new Thread(() -> AdvertisingIdHelper.getAdvertisingId(app));
        worker.start();
        worker.join();
        assertNotNull(preference(R.string.DALNONIX_PREFERENCE_DEVICE_ID));
        // On the main thread the lookup throws, and the stored id goes.
        assertNull(AdvertisingIdHelper.getAdvertisingId(app));
        assertNull(preference(R.string.DALNONIX_PREFERENCE_DEVICE_ID));
    }
}
