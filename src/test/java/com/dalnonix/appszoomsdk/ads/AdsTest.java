/*
 * Exercises ad fetching and showing against the local AdServer. The cases are fetchAd with a tag,
 * fetch answers that leave no ad stored, showAd from the example host's MainActivity, and a show
 * asked for before any ad has arrived. Tests change the fetch endpoint's answer with SdkHost.serve
 * or by swapping the server context. They then wait on recorded requests, events or ad
 * availability before asserting. Fetches are told apart by their "tag" query parameter.
 */
package com.dalnonix.appszoomsdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.dalnonix.appszoomsdk.Dalnonix;
import com.dalnonix.appszoomsdk.SdkHost;
import com.dalnonix.appszoomsdk.activities.DalnonixInterstitialActivity;
import com.example.hellosdk.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public final SdkHost host = new SdkHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fetchAdWithTagStoresTheAdAndCallsTheListener() throws Exception {
        // A one-element array, so the lambda can set it. The fetchAd made before start must send
        // nothing, because exactly one level_end fetch request is expected in total.
        boolean[] fetched = {false};
        // Not started: nothing is sent.
        Dalnonix.fetchAd("level_end", () -> fetched[0] = true);
        Dalnonix.start(app);
        Dalnonix.fetchAd("level_end", () -> fetched[0] = true);
        SdkHost.waitFor(() -> fetched[0]);
        // The ad is stored under its tag only, so asking for another tag gives false.
        assertTrue(Dalnonix.isAdAvailable("level_end"));
        assertFalse(Dalnonix.isAdAvailable("bonus"));
        assertEquals(1, SdkHost.requests(AdServer.FETCH_PATH, null).stream()
                .filter(query -> "level_end".equals(query.get("tag"))).count());
    }

    @Test
    public void anAnswerOfOneStoresNoAd() throws Exception {
        // The fetch answer is set before start. start() sends a fetch of its own, which is the
        // single request the test waits for, and that answer must leave no ad available.
        SdkHost.serve(AdServer.FETCH_PATH, 200, "1\n");
        Dalnonix.start(app);
        SdkHost.waitFor(() -> SdkHost.requests(AdServer.FETCH_PATH, null).size() == 1);
        SdkHost.settle();
        assertFalse(Dalnonix.isAdAvailable());
    }

    @Test
    public void anAnswerOfInstalledAppsSendsTheAllInstalledEvent() throws Exception {
        // The only ad names com.example.hellosdk, the package of the example host whose
        // MainActivity is used below. It is expected to count as installed: no ad is stored, and
        // one all_ads_installed event carries its impression id.
        SdkHost.serve(AdServer.FETCH_PATH, 200, "[{\"pkg\": \"com.example.hellosdk\", \"impr_id\": \"impr-own\"}]");
        Dalnonix.start(app);
        SdkHost.waitFor(() -> SdkHost.events("all_ads_installed").size() == 1);
        assertEquals("impr-own", SdkHost.events("all_ads_installed").get(0).get("impr_id"));
        assertFalse(Dalnonix.isAdAvailable());
    }

    @Test
    public void showAdWithAnExitTagStartsTheInterstitialAtOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No ad for the tag yet: one is fetched.
        Dalnonix.showAd(main, "exit");
        // The first showAd starts nothing and only fetches. The interstitial is expected only from
        // the second call, once the exit ad is stored.
        SdkHost.waitFor(() -> Dalnonix.isAdAvailable("exit"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // With the exit ad available, showAd starts DalnonixInterstitialActivity with the ad JSON
        // in "jsonObject" and the tag in "tag". These are the same extras that the activity test
        // builds by hand.
        Dalnonix.showAd(main, "exit");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DalnonixInterstitialActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("exit", started.getStringExtra("tag"));
        assertEquals("impr-puzzlequest", new JSONObject(started.getStringExtra("jsonObject")).getString("impr_id"));
        // The shown ad is replaced.
        SdkHost.waitFor(() -> SdkHost.requests(AdServer.FETCH_PATH, null).stream()
                .filter(query -> "exit".equals(query.get("tag"))).count() == 2);
    }

    /** Taps the host's button while the server has no ad, then fetches the default ad. */
    private void showBeforeTheDefaultAdArrives() throws Exception {
        // The first answer holds no ad, so the tap on the host's first content child finds nothing
        // to show and starts no activity.
        SdkHost.serve(AdServer.FETCH_PATH, 200, "1\n");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
        SdkHost.settle();
        ShadowActivity shadow = shadowOf(main);
        assertNull(shadow.peekNextStartedActivity());

        // Swapping the context back restores AdServer.fetch, which answers with the ads of
        // stubs/ads.json, each stamped with the request's requestId. fetchAd(null) then asks for
        // the untagged ad.
        SdkHost.server.removeContext(AdServer.FETCH_PATH);
        SdkHost.server.createContext(AdServer.FETCH_PATH, AdServer::fetch);
        Dalnonix.fetchAd(null);
        // The interstitial starts without another tap. The show asked for while no ad existed is
        // expected to be served when the default ad arrives.
        SdkHost.waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(DalnonixInterstitialActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        // Not shown again when the replacement ad arrives.
        SdkHost.waitFor(() -> SdkHost.requests(AdServer.FETCH_PATH, null).size() >= 3);
        // Waiting for at least three fetches lets the replacement fetched after the show be
        // answered. The pending show must already be used up, so that answer starts no second
        // activity.
        SdkHost.settle();
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void showAdBeforeTheDefaultAdArrivesShowsItOnceWhenItDoes() throws Exception {
        showBeforeTheDefaultAdArrives();
        // The started interstitial is only recorded by the shadow and never built, so any image
        // request here would come from preloading. Without the storage permission, none is
        // expected.
        assertTrue(SdkHost.requests("/img/vert.png", null).isEmpty());
    }

    @Test
    public void withStorageTheImagesArePreloadedAndTheWaitingLoaderFires() throws Exception {
        // With WRITE_EXTERNAL_STORAGE granted, the default ad's images are expected to be
        // preloaded as two files in the dalnonix_images folder of the cache directory.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        showBeforeTheDefaultAdArrives();
        assertEquals(2, new File(app.getCacheDir(), "dalnonix_images").list().length);
    }
}
