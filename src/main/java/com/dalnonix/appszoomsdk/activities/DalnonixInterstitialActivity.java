/*
 * Full-screen ad screen. onCreate parses the ad JSON from the intent and picks an image URL for
 * the current orientation. It then builds a frame holding a centred loader, a full-size creative
 * kept transparent, and a close button at the top end. The image loader displays the creative and
 * calls back onImageDisplayed, which hides the loader, fades the creative in and tracks a show
 * event. A tap on the close button tracks a close event, a tap on the creative opens a market
 * details link for the ad's package, and either tap finishes the activity.
 */
package com.dalnonix.appszoomsdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalnonix.appszoomsdk.Dalnonix;
import com.dalnonix.appszoomsdk.R;
import com.dalnonix.appszoomsdk.ads.EventTracker;
import com.dalnonix.appszoomsdk.ads.SdkLogger;
import com.dalnonix.appszoomsdk.animation.PropertyAnimator;
import com.dalnonix.appszoomsdk.animation.transform.ViewTransformAnimation;
import com.dalnonix.appszoomsdk.image.ImageCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one ad, given as the "jsonObject" extra, with a loader until its creative is displayed.
 */
public class DalnonixInterstitialActivity extends Activity implements ImageCallback, View.OnClickListener {
    private JSONObject ad;
    private String tag;
    private ImageView loaderView;
    private ImageView creativeView;
    private ImageView closeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url;
        try {
            // Bad JSON, or an ad with neither image object, lands in the catch and finishes the
            // activity before any view exists, so the view fields stay null on that path.
            ad = new JSONObject(getIntent().getStringExtra("jsonObject"));
            url = getCreativeUrl();
        } catch (JSONException | NullPointerException e) {
            SdkLogger.logException(e);
            finish();
            return;
        }
        tag = getIntent().getStringExtra("tag");

        FrameLayout root = new FrameLayout(this);
        // Zero is what setAdBackground leaves for a colour name the host does not define, as
        // DalnonixTest checks, so the frame then keeps its default background.
        if (Dalnonix.getAdBackground() != 0) {
            root.setBackgroundColor(getResources().getColor(Dalnonix.getAdBackground()));
        }
        loaderView = new ImageView(this);
        loaderView.setId(R.id.bgLoaderId);
        loaderView.setImageResource(R.drawable.azloader);
        root.addView(loaderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        creativeView = new ImageView(this);
        creativeView.setId(R.id.creativeId);
        creativeView.setOnClickListener(this);
        // Hidden until it fades in.
        ViewTransformAnimation.forView(creativeView).setAlpha(0f);
        root.addView(creativeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        closeView = new ImageView(this);
        closeView.setImageResource(R.drawable.azclosebutton);
        closeView.setOnClickListener(this);
        root.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        // The activity itself is the callback, so the loader's onImageDisplayed drives the fade-in
        // and the show event. onImageLoaded is ignored.
        Dalnonix.getImageLoader().displayImage(url, creativeView, this);
    }

    /**
     * The vertical image in portrait, the horizontal one in landscape, or the other one when that
     * one is missing.
     */
    private String getCreativeUrl() throws JSONException {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Example: in landscape with only img_vert present, img_hori is missing, so img_vert's url
        // is returned. With neither present, getJSONObject throws JSONException.
        String image = landscape ? "img_hori" : "img_vert";
        if (!ad.has(image)) {
            image = landscape ? "img_vert" : "img_hori";
        }
        return ad.getJSONObject(image).getString("url");
    }

    private void trackEvent(int eventName) {
        // optString gives an empty string when the ad has no pkg field. The tag is whatever the
        // intent carried and may be null.
        new EventTracker(this).trackEvent(getString(eventName), ad.optString("pkg"), tag, ad);
    }

    @Override
    public void onImageLoaded(String url) {
        // Not shown in the creative's view: the loader stays.
    }

    @Override
    public void onImageDisplayed() {
        loaderView.setVisibility(View.GONE);
        new PropertyAnimator(creativeView).alpha(1f).start();
        trackEvent(R.string.DALNONIX_AD_SHOW);
    }

    @Override
    public void onClick(View view) {
        if (view == closeView) {
            trackEvent(R.string.DALNONIX_AD_CLOSE);
        } else {
            // Only the creative and the close button have this listener, so this branch is the
            // creative tap, which tracks no event before opening the link.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ad.optString("pkg"))));
        }
        finish();
    }
}
