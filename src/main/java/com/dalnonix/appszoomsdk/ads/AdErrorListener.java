/*
 * Volley error callback for ad requests; it keeps the AdManager but discards every error it
 * receives.
 */
package com.dalnonix.appszoomsdk.ads;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AdErrorListener implements Response.ErrorListener {
	final AdManager adManager;
	
	AdErrorListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Ignore
	}

}
