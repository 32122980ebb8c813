/*
 * Callback for one stored event's resend. On success the event is deleted from EventStore. Either
 * outcome removes its URL from EventTracker.resending, so a later sendPendingEvents may pick it up
 * again.
 */
package com.dalnonix.appszoomsdk.ads;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnonix.appszoomsdk.request.AdItem;
import com.dalnonix.appszoomsdk.storage.EventStore;

class StoredEventListener implements Response.Listener<String>, Response.ErrorListener {
	final EventTracker tracker;
	final EventStore eventStore;
	final AdItem event;
	
	StoredEventListener(
			EventTracker tracker,
			EventStore eventStore,
			AdItem event) {
		this.tracker = tracker;
		this.eventStore = eventStore;
		this.event = event;
	}

	@Override
	public void onResponse(String response) {
		eventStore.deleteEvent(event.getName());
		EventTracker.resending.remove(event.getName());
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The event stays stored, for the next success to resend.
		EventTracker.resending.remove(event.getName());
	}

}
