package com.example.hellosdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalnonix.appszoomsdk.Dalnonix;
import com.dalnonix.appszoomsdk.DalnonixUnityBridge;
import com.dalnonix.appszoomsdk.R;
import com.dalnonix.appszoomsdk.SdkHost;
import com.dalnonix.appszoomsdk.activities.DalnonixInterstitialActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the host app under Robolectric against the stand-in ad server, then a Unity game's
 * part. It prints the SDK's log and the server's requests; it checks nothing.
 * Run: mvn test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    /** Starts the stand-in ad server and grants the permissions that an installed app is given. */
    @Rule
    public final SdkHost host = new SdkHost();

    @Test
    public void run() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SdkHost.waitFor(Dalnonix::isAdAvailable);
        ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
        SdkHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        showAndClose(shadowOf(main).getNextStartedActivity());

        DalnonixUnityBridge game = Robolectric.buildActivity(DalnonixUnityBridge.class).setup().get();
        DalnonixUnityBridge.start(game);
        DalnonixUnityBridge.fetchAd(game, "level_end", "AdsManager", "OnAdReady");
        SdkHost.waitFor(() -> DalnonixUnityBridge.isAdAvailable(game, "level_end"));
        DalnonixUnityBridge.showAd(game, "level_end");
        SdkHost.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        showAndClose(shadowOf(game).getNextStartedActivity());
    }

    private static void showAndClose(Intent intent) throws InterruptedException {
        DalnonixInterstitialActivity ad = Robolectric.buildActivity(DalnonixInterstitialActivity.class, intent).setup().get();
        SdkHost.waitFor(() -> ad.findViewById(R.id.bgLoaderId).getVisibility() == View.GONE);
        ((ViewGroup) ad.findViewById(R.id.creativeId).getParent()).getChildAt(2).performClick();
        SdkHost.settle();
    }
}
