package com.dalnonix.appszoomsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalnonix.appszoomsdk.activities.DalnonixInterstitialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DalnonixUnityBridgeTest {
    private DalnonixUnityBridge game;

    @Before
    public void setUp() throws Exception {
        SdkHost.setUp();
        game = Robolectric.buildActivity(DalnonixUnityBridge.class).setup().get();
        DalnonixUnityBridge.start(game);
    }

    @After
    public void tearDown() {
        SdkHost.tearDown();
    }

    private int messages() {
        return ShadowLog.getLogsForTag("Unity").size();
    }

    @Test
    public void aFetchWithAGameObjectAndMethodSendsReady() throws Exception {
        DalnonixUnityBridge.fetchAd(game, "level_end", "AdsManager", "OnAdReady");
        SdkHost.waitFor(() -> messages() == 1);
        assertEquals("UnitySendMessage AdsManager.OnAdReady(READY)", ShadowLog.getLogsForTag("Unity").get(0).msg);

        // With empty names no message goes.
        DalnonixUnityBridge.fetchAd(game, "bonus");
        SdkHost.waitFor(() -> DalnonixUnityBridge.isAdAvailable(game, "bonus"));
        SdkHost.settle();
        assertEquals(1, messages());
    }

    @Test
    public void showAdWithAnEmptyTagOpensTheDefaultAd() throws Exception {
        SdkHost.waitFor(() -> DalnonixUnityBridge.isAdAvailable(game, ""));
        DalnonixUnityBridge.showAd(game, "");
        SdkHost.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(DalnonixInterstitialActivity.class.getName(), shown.getComponent().getClassName());
        assertNull(shown.getStringExtra("tag"));
    }
}
