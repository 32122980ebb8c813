/*
 * Fetches ads from the network and keeps the latest results for display. requestAd registers an
 * AdRequest under its id and sends it through NetworkClient. AdResponseListener passes the body to
 * parseResponse, which builds a JSONArray for handleAdResponse. handleAdResponse stores one chosen
 * entry as defaultAd or under its tag in tagAds, then notifies the request's listener or the
 * loader. showAd and showInterstitial read those stored ads, either post a ShowAdTask or start the
 * interstitial activity, and ask for a replacement ad.
 */
package com.dalnonix.appszoomsdk.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.android.volley.Response;
import com.dalnonix.appszoomsdk.Dalnonix;
import com.dalnonix.appszoomsdk.R;
import com.dalnonix.appszoomsdk.activities.DalnonixInterstitialActivity;
import com.dalnonix.appszoomsdk.image.NetworkUtils;
import com.dalnonix.appszoomsdk.listeners.OnAdFetchedListener;
import com.dalnonix.appszoomsdk.network.NetworkClient;
import com.dalnonix.appszoomsdk.request.AdRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the last fetched default ad and the ads per tag. requestAd only logs until init
 * has run, since requestedAds is created there and requestAd writes to it.
 */
public class AdManager {
	/**
	 * Cleared by init when WRITE_EXTERNAL_STORAGE is not granted; handleAdResponse preloads images
	 * only when both this and preloadImages are true.
	 */
	private boolean cacheEnabled = true;
	private boolean preloadImages = true;
	private JSONObject defaultAd;
	/**
	 * Maps each request tag to its ad entry. It is created on the first tagged response and set
	 * back to null by reset.
	 */
	private JSONObject tagAds;
	/**
	 * Pending requests keyed by request id; an entry leaves only when a response entry carrying
	 * its id is handled.
	 */
	private Map<String, AdRequest> requestedAds;
	Context context;
	private static AdManager instance;
	/**
	 * Set by showInterstitial when no default ad exists; handleAdResponse calls onRequestComplete
	 * on it when a request has no listener, or when nothing in the response was chosen.
	 */
	AdLoader loader;

	static AdManager getInstance() {
		if (instance == null)
			instance = new AdManager();

		return instance;
	}
	
	/**
	 * With no stored default ad, this only stores a new InterstitialLoader for handleAdResponse to
	 * notify. Otherwise the default ad is shown at once. The log above does not stop the call,
	 * since getInstance creates the instance anyway.
	 */
	public static void showInterstitial(Activity act){
		if (instance == null) Log.e("AZ - SDK","Error: DalnoNix SDK not initialized");
		if(getInstance().defaultAd == null) {
			getInstance().loader = new InterstitialLoader(act);
		} else showAd(act, null);
	}
	
	/**
	 * A missing ad is requested, and the call returns without showing anything. Tags containing
	 * "close" or "exit" in any case go to the full-screen activity, e.g. "onExit". Other tags, and
	 * a null tag, post a ShowAdTask to the window's root view so it runs on the UI thread.
	 */
	public static void showAd(Activity act, String tag) {
		if (instance == null) Log.e("AZ - SDK","Error: DalnoNix SDK not initialized");
		if(tag == null && getInstance().defaultAd == null) {
			SdkLogger.log("No ad available", 1);
			requestAd(null, null);
			return;
		} else if(tag != null && getInstance().tagAds == null) {
			SdkLogger.log("Warn: no ad for " + tag + " tag", 2);
			requestAd(tag, null);
			return;
		} else if(tag != null && !getInstance().tagAds.has(tag)) {
			SdkLogger.log("Warn: no ad for " + tag + " tag", 2);
			requestAd(tag, null);
			return;
		} if(tag != null && (tag.toLowerCase().contains("close") || tag.toLowerCase().contains("exit"))) {
			showInterstitialActivity(act, tag);
		} else {
			act.getWindow().getDecorView().getRootView().post(new ShowAdTask(act, tag));
		}
	}

	/**
	 * requestedAds is created last, and requestAd checks it to tell whether init has run.
	 */
	public static void init(Context context) {
		if (instance == null)
			instance = getInstance();

		// Only the application context is kept, so the singleton does not hold on to an Activity.
		instance.storeContext(context);

		if (!hasPermission(context,
				"android.permission.WRITE_EXTERNAL_STORAGE")) {
			SdkLogger
					.log("Error: WRITE_EXTERNAL_STORAGE permission denied, unable to use cache",
							3);
			instance.cacheEnabled = false;
		}
		
		instance.loadPreloadFlag(context);

		instance.requestedAds = new HashMap<String, AdRequest>();
	}
	
	/**
	 * l may be null. Each call sends a new request, even when one for the same tag is still
	 * pending.
	 */
	public static void requestAd(String tag, OnAdFetchedListener l) {
		if (getInstance().requestedAds == null) {
			Log.e("AZ - SDK","Error: Dalnonix SDK not initialized");
			return;
		}
		NetworkClient networkClient = new NetworkClient();
		AdRequest request = new AdRequest();
		request.setTag(tag);
		request.setListener(l);
		AdManager instance = getInstance();
		// The request is registered before sending, so the response can find it by the requestId
		// it echoes back.
		instance.requestedAds.put(request.getRequestId(), request);
		networkClient.sendRequest(request.buildUrl(instance.context),
				instance.context,
				instance.createResponseListener(),
				instance.createErrorListener());
	}

	/**
	 * Picks at most one entry per response. The first qualifying entry is stored, its request is
	 * notified and removed, and the loop breaks. A JSONException on one entry is logged and the
	 * loop moves on to the next. For example, with [A installed and no action, B not installed], A
	 * is skipped and B is used.
	 */
	private void handleAdResponse(JSONArray response) {
		int count = (response != null) ? response.length()
				: 0;
		boolean responseHandled = false;
		for (int i = 0; i < count; i++) {
			JSONObject adDetails;
			try {
				// An entry qualifies when its pkg is not installed, or when its action is 2
				// whatever the install state.
				if (!NetworkUtils.isAppInstalled(context, response
						.getJSONObject(i).getString("pkg"))
						|| (response.getJSONObject(i).has("action") && response
								.getJSONObject(i).getInt("action") == 2)) {
					adDetails = response.getJSONObject(i);
					String requestId = adDetails.has("requestId") ? adDetails
							.getString("requestId") : null;
					// An entry without a known requestId ends the handling, and later entries are not
					// examined.
					if (requestId == null) {
						SdkLogger.log("Request error",
								3);
						return;
					}

					AdRequest request = requestedAds.get(requestId);
					if (request == null) {
						SdkLogger.log("Request error",
								3);
						return;
					}

					if (request.getTag() == null) {
						defaultAd = adDetails;
					} else {
						// getInstance() is the same object as this, so tagAds is created here on
						// first use.
						if (getInstance().tagAds == null) {
							getInstance().tagAds = new JSONObject();
						}
						getInstance().tagAds.put(request.getTag(), adDetails);
					}

					OnAdFetchedListener listener = request.getListener();

					// On the preload path only the request's listener is told; the loader is
					// called only on the other path, and only when there is no listener.
					if (cacheEnabled && preloadImages) {
						preloadAdImages(adDetails);
						if (listener != null)
							listener.onAdFetched();
					} else {
						if (listener != null)
							listener.onAdFetched();
						else if(getInstance().loader != null) loader.onRequestComplete();
					}

					responseHandled = true;
					requestedAds.remove(requestId);
					break;
				}
			} catch (JSONException e) {
				SdkLogger.logException(e);
			}
		}
		// Runs when no entry was chosen from a non-empty array. The first entry is reported with
		// the all-installed event, and the loader is released.
		if (!responseHandled && count > 0) {
			try {
				new EventTracker(context).trackEvent(context.getResources()
						.getString(R.string.DALNONIX_ALL_ADS_INSTALLED_EVENT),
						context.getPackageName(), response.getJSONObject(0));
				if(loader != null) loader.onRequestComplete();
			} catch (JSONException e) {
				SdkLogger.logException(e);
			}
		}
	}

	/**
	 * Passing a null target view makes the image loader only fetch each URL. A missing url key or
	 * malformed image object logs and ends the call, so a failure on img_vert also skips img_hori.
	 */
	private static void preloadAdImages(JSONObject adDetails) {
		try {
			if (adDetails.has("img_vert")) {
				Dalnonix.getImageLoader().displayImage(
						adDetails.getJSONObject("img_vert").getString("url"),
						null, new VerticalImageListener());
			}
			if (adDetails.has("img_hori")) {
				Dalnonix.getImageLoader().displayImage(
						adDetails.getJSONObject("img_hori").getString("url"),
						null, new HorizontalImageListener(adDetails));
			}
		} catch (JSONException | NullPointerException e) {
			SdkLogger.logException(e);
		}
	}

	private static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * A null tag asks about the default ad; a tag is found only if a tagged response has stored
	 * it.
	 */
	public static boolean hasAd(String tag) {
		if (instance == null) Log.e("AZ - SDK","Error: Dalnonix SDK not initialized");
		if (tag == null) {
			return getInstance().defaultAd != null;
		} else {
			return (getInstance().tagAds != null) ? getInstance().tagAds
					.has(tag) : false;
		}
	}

	/**
	 * Only stored ads are dropped; pending requests and the loader stay.
	 */
	public static void reset() {
		if (instance != null) {
			instance.defaultAd = null;
			instance.tagAds = null;
		}
	}

	private void storeContext(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * A body of "" or "1\n", compared ignoring case, yields a null array. handleAdResponse counts
	 * that as zero entries and changes nothing. A null body or malformed JSON clears defaultAd
	 * only, and tagAds is left alone.
	 */
	void parseResponse(String response) {
		if (response != null) {
			try {
				JSONArray ads = null;
				if (response.compareToIgnoreCase("1\n") != 0 && response.compareToIgnoreCase("") != 0) {
					ads = new JSONArray(response);
				}
				handleAdResponse(ads);
				return;
			} catch (JSONException e) {
				SdkLogger.logException(e);
			}
		}
		defaultAd = null;
	}

	/**
	 * Returns null when the Volley classes are missing at runtime, and that null is passed on to
	 * NetworkClient.
	 */
	private Response.Listener<String> createResponseListener() {
		AdResponseListener result = null;
		try {
			result = new AdResponseListener(this);
		} catch (NoClassDefFoundError e) {
			// Volley library not found
			SdkLogger.log("Error: Volley library not found.", 3);
		}
		return result;
	}

	/**
	 * A null tag uses defaultAd, and any other tag uses its tagAds entry. With no matching ad it
	 * returns before requesting anything. Without a network connection nothing is shown or
	 * requested.
	 */
	static void showInterstitialActivity(Activity act, String tag) {
        if(act == null || act.isFinishing()) {
            return;
        }
        try {
            if (NetworkUtils.isNetworkAvailable(act)) {
                try {
                    Intent intent = new Intent(act,
                            DalnonixInterstitialActivity.class);
                    // SINGLE_TOP reuses the interstitial activity when it is already on top
                    // instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (tag == null && getInstance().defaultAd != null) {
                        intent.putExtra("jsonObject", getInstance().defaultAd
                                .toString());
                    } else if (getInstance().tagAds != null && getInstance().tagAds.has(tag)) {
                        intent.putExtra("jsonObject", getInstance().tagAds
                                .getJSONObject(tag).toString());
                    } else {
                        return;
                    }
                    intent.putExtra("tag", tag);
                    act.startActivity(intent);
                    // Zero resource ids turn off the window transition animation.
                    act.overridePendingTransition(0, 0);
                    SdkLogger.log("Showing Ad", 1);
                } catch (JSONException e) {
                    SdkLogger.logException(e);
                }
                // Reached after a launch and also after a JSONException, so a fresh ad for the
                // same tag is always asked for.
                requestAd(tag, null);
            } else {
                SdkLogger.log("Error: no internet connection!", 3);
            }
        } catch (ActivityNotFoundException e) {
            SdkLogger.log("Error showing interstitial, have you declared the interstitial activity in your AndroidManifest.xml?", 3);
        }
	}

	/**
	 * getIdentifier returns 0 when the host app defines no az_preload_images bool, and
	 * getBoolean(0) then throws NotFoundException, so preloading defaults to on.
	 */
	private void loadPreloadFlag(Context context) {
		try{
			preloadImages = context.getResources().getBoolean(context.getResources()
					.getIdentifier("az_preload_images", "bool", context.getPackageName()));
		} catch (NullPointerException|Resources.NotFoundException e) {
			preloadImages = true;
		}
	}

	/**
	 * Like createResponseListener, this returns null when the Volley classes are missing.
	 */
	private Response.ErrorListener createErrorListener() {
		AdErrorListener result = null;
		try {
			result = new AdErrorListener(this);
		} catch (NoClassDefFoundError e) {
			// Volley library not found
			SdkLogger.log("Error: Volley library not found.", 3);
		}
		return result;
	}


}
