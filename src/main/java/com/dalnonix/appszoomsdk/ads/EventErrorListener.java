/*
 * Handles failed event requests. A 403 reply that has a body is read as JSON, and the message in
 * its error object is logged as a warning. Any other failure saves the tracker's last event URL in
 * EventStore, so sendPendingEvents can resend it later.
 */
package com.dalnonix.appszoomsdk.ads;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnonix.appszoomsdk.request.AdItem;
import com.dalnonix.appszoomsdk.storage.EventStore;

import org.json.JSONException;
import org.json.JSONObject;

class EventErrorListener implements Response.ErrorListener {
	final EventTracker tracker;
	
	EventErrorListener(EventTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		NetworkResponse response = error.networkResponse;
		// Events rejected with 403 are not stored, so they are never resent. A 403 with no body
		// falls through to the else branch and is stored.
		if (response != null && response.data != null && response.statusCode == 403) {
			try {
				JSONObject json = new JSONObject(new String(response.data));
				SdkLogger.log(json.getJSONObject("error").getString("message"), 2);
			} catch (JSONException e) {
				SdkLogger.logException(e);
			}
		} else {     
			if (error instanceof NoConnectionError) {
				SdkLogger.log("No internet connection", 1);
			}
			SdkLogger.log("Saving event", 1);
			// The saved name is the full request URL built in sendEvent, which the resend later
			// uses as the URL.
			new EventStore(tracker.context, null, null, 1).saveEvent(new AdItem(tracker.lastEventName));
		}
	}
}
