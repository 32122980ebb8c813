/*
 * Called after any event request succeeds; it starts resending stored events, so one working
 * request drains the backlog.
 */
package com.dalnonix.appszoomsdk.ads;

import com.android.volley.Response;

class EventFlushListener implements Response.Listener<String> {
	final EventTracker tracker;
	
	EventFlushListener(EventTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onResponse(String response) {
		tracker.sendPendingEvents();
	}

}
