/*
 * Robolectric tests of the Unity bridge. setUp builds a bridge activity and starts the SDK with it
 * before each test, so every test begins with start's own fetch in flight. Messages to game
 * objects are read back from the Unity log tag, where each appears as UnitySendMessage with the
 * object, method and READY.
 */
package com.dalnonix.appszoomsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalnonix.appszoomsdk.activities.DalnonixInterstitialActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DalnonixUnityBridgeTest {
    @Rule
    public final SdkHost host = new SdkHost();
    private DalnonixUnityBridge game;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(DalnonixUnityBridge.class).setup().get();
        DalnonixUnityBridge.start(game);
    }

    private int messages() {
        return ShadowLog.getLogsForTag("Unity").size();
    }

    @Test
    public void aFetchWithAGameObjectAndMethodSendsReady() throws Exception {
        DalnonixUnityBridge.fetchAd(game, "level_end", "AdsManager", "OnAdReady");
        SdkHost.waitFor(() -> messages() == 1);
        assertEquals("UnitySendMessage AdsManager.OnAdReady(READY)", ShadowLog.getLogsForTag("Unity").get(0).msg);

        // With empty names no message goes; an empty tag asks for the untagged ad.
        DalnonixUnityBridge.fetchAd(game, "");
        // Three fetches in all: start's own, the level_end fetch and this empty-tag one. Start's
        // fetch and the empty-tag fetch are the two without a tag. settle then gives any late
        // message time to show.
        SdkHost.waitFor(() -> SdkHost.requests(AdServer.FETCH_PATH, null).size() == 3);
        SdkHost.settle();
        assertEquals(1, messages());
        assertEquals(2, SdkHost.requests(AdServer.FETCH_PATH, null).stream().filter(query -> !query.containsKey("tag")).count());
    }

    @Test
    public void showAdWithAnEmptyTagOpensTheDefaultAd() throws Exception {
        // The untagged ad comes from start's own fetch, so no fetchAd call is needed before
        // showing it.
        SdkHost.waitFor(() -> DalnonixUnityBridge.isAdAvailable(game, ""));
        DalnonixUnityBridge.showAd(game, "");
        SdkHost.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(DalnonixInterstitialActivity.class.getName(), shown.getComponent().getClassName());
        assertNull(shown.getStringExtra("tag"));
    }
}
