/*
 * Drives the interstitial activity under Robolectric with an ad passed as a JSON string in the
 * "jsonObject" extra and a "tag" extra, then checks what the screen shows and what it sends. Each
 * test builds the activity from an intent, clicks a view or idles the main looper, then asserts on
 * views, started intents, and the requests and events read back through SdkHost. The creatives'
 * URLs point at the local AdServer's /img/ context on port 8765.
 */
package com.dalnonix.appszoomsdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnonix.appszoomsdk.Dalnonix;
import com.dalnonix.appszoomsdk.R;
import com.dalnonix.appszoomsdk.SdkHost;
import com.dalnonix.appszoomsdk.animation.transform.ViewTransformAnimation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DalnonixInterstitialActivityTest {
    /**
     * The ad carries both creatives. The activity must request only the one for the current
     * orientation: the default test counts one vert.png request, and the landscape test counts one
     * hori.png request.
     */
    private static final String AD = "{\"pkg\": \"com.example.puzzlequest\", \"impr_id\": \"impr-1\","
            + " \"img_vert\": {\"url\": \"http://localhost:8765/img/vert.png\"},"
            + " \"img_hori\": {\"url\": \"http://localhost:8765/img/hori.png\"}}";
    @Rule
    public final SdkHost host = new SdkHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Dalnonix.start(app);
    }

    /** The screen as AdManager opens it, once its creative is displayed. */
    private DalnonixInterstitialActivity shown() throws Exception {
        Intent intent = new Intent(app, DalnonixInterstitialActivity.class).putExtra("jsonObject", AD).putExtra("tag", "exit");
        // setup() takes the activity through create, start and resume. Returning only once an
        // ad_show event exists means callers assert on a screen whose show has already been
        // reported.
        DalnonixInterstitialActivity screen = Robolectric.buildActivity(DalnonixInterstitialActivity.class, intent).setup().get();
        SdkHost.waitFor(() -> !SdkHost.events("ad_show").isEmpty());
        return screen;
    }

    @Test
    public void theCreativeIsDisplayedOverTheBackgroundAndTheShowEventSent() throws Exception {
        // Set before the activity is built. The test then expects the root view's background to be
        // a ColorDrawable of the colour resource that getAdBackground() returns.
        Dalnonix.setAdBackground("ad_background");
        DalnonixInterstitialActivity screen = shown();
        Map<String, String> show = SdkHost.events("ad_show").get(0);
        assertEquals("impr-1", show.get("impr_id"));
        assertEquals("exit", show.get("tag"));
        // The loader view must be gone once the creative has a drawable.
        assertEquals(View.GONE, screen.findViewById(R.id.bgLoaderId).getVisibility());
        ImageView creative = screen.findViewById(R.id.creativeId);
        assertNotNull(creative.getDrawable());
        assertEquals(1, SdkHost.requests("/img/vert.png", null).size());
        View root = (View) creative.getParent();
        assertEquals(app.getColor(Dalnonix.getAdBackground()), ((ColorDrawable) root.getBackground()).getColor());
        // Idling the main looper for one second lets whatever was posted on it run to its end. The
        // alpha of 1 is read through ViewTransformAnimation.forView, not from the View itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, ViewTransformAnimation.forView(creative).getAlpha(), 0f);
    }

    /**
     * The "land" qualifier gives a landscape configuration, in which only the horizontal image is
     * expected to be fetched.
     */
    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheHorizontalCreativeIsShown() throws Exception {
        shown();
        assertEquals(1, SdkHost.requests("/img/hori.png", null).size());
    }

    @Test
    public void theCloseControlSendsTheCloseEventAndFinishes() throws Exception {
        DalnonixInterstitialActivity screen = shown();
        ViewGroup root = (ViewGroup) screen.findViewById(R.id.creativeId).getParent();
        // Child 2 of the creative's parent is taken to be the close control, so reordering the
        // layout's children breaks this test. The click must finish the activity at once, while
        // the close event is only awaited afterwards.
        root.getChildAt(2).performClick();
        assertTrue(screen.isFinishing());
        SdkHost.waitFor(() -> !SdkHost.events("ad_close").isEmpty());
        assertEquals("impr-1", SdkHost.events("ad_close").get(0).get("impr_id"));
    }

    @Test
    public void aTapOnTheCreativeOpensTheStorePage() throws Exception {
        DalnonixInterstitialActivity screen = shown();
        screen.findViewById(R.id.creativeId).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.puzzlequest", store.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anIntentWithoutAnAdFinishesAtOnce() {
        // The extra is not JSON, and the activity is only created, not resumed, so it must already
        // be finishing after onCreate.
        Intent intent = new Intent(app, DalnonixInterstitialActivity.class).putExtra("jsonObject", "not an ad");
        assertTrue(Robolectric.buildActivity(DalnonixInterstitialActivity.class, intent).create().get().isFinishing());
    }
}
