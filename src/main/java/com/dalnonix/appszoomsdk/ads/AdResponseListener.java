/*
 * Volley success callback for ad requests; it passes the response body unchanged to
 * AdManager.parseResponse.
 */
package com.dalnonix.appszoomsdk.ads;

import com.android.volley.Response;

class AdResponseListener implements Response.Listener<String> {
	final AdManager adManager;

	AdResponseListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void onResponse(String response) {
		adManager.parseResponse(response);
	}

}
