/*
 * Sends tracking events as URLs built by EventRequest through NetworkClient. A success triggers
 * sendPendingEvents through EventFlushListener. A failure stores the URL through
 * EventErrorListener. Stored URLs are resent with one StoredEventListener each, and the static
 * resending set keeps the same URL from being in flight twice.
 */
package com.dalnonix.appszoomsdk.ads;

import android.content.Context;

import com.android.volley.Response;
import com.dalnonix.appszoomsdk.network.NetworkClient;
import com.dalnonix.appszoomsdk.request.AdItem;
import com.dalnonix.appszoomsdk.request.EventRequest;
import com.dalnonix.appszoomsdk.storage.EventStore;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class EventTracker {
	Context context;
	/**
	 * URL of the latest sendEvent with a non-null URL; EventErrorListener reads it to store the
	 * failed event.
	 */
	String lastEventName;
	/** Stored events whose resend is unanswered; used on the main thread, where Volley answers. */
	static final Set<String> resending = new HashSet<String>();

	public EventTracker(Context context) {
		this.context = context;
	}

	/**
	 * Each stored name is a request URL, resent only when no resend of it is in flight. It is
	 * deleted only on success, so failed resends stay stored.
	 */
	final void sendPendingEvents() {
		// The store is built with the same arguments as in EventErrorListener, so both read and
		// write the same events.
		EventStore eventStore = new EventStore(context, null, null, 1);
		List<AdItem> storedEvents = eventStore.getEvents();
		if (storedEvents.size() != 0) {
			NetworkClient networkClient = new NetworkClient();
			for (AdItem event : storedEvents) {
				// add returns false when the URL is already present. So if a second success
				// arrives before the first resend has answered, that event is skipped.
				if (resending.add(event.getName())) {
					StoredEventListener listener = new StoredEventListener(this, eventStore, event);
					networkClient.sendRequest(event.getName(), context, listener, listener);
				}
			}
		}
	}
	
	private Response.Listener<String> createSuccessListener() {
		EventFlushListener result = null;
		try {
			result = new EventFlushListener(this);
		} catch (NoClassDefFoundError e) {
			// Volley library not found
			SdkLogger.log("Error: Volley library not found.", 3);
		}
		return result;
	}

	private Response.ErrorListener createFailureListener() {
		EventErrorListener result = null;
		try {
			result = new EventErrorListener(this);
		} catch (NoClassDefFoundError e) {
			// Volley library not found
			SdkLogger.log("Error: Volley library not found.", 3);
		}
		return result;
	}

	/**
	 * When buildUrl returns null, nothing is sent and nothing is logged. Both listeners are null
	 * when the Volley classes are missing.
	 */
	public void sendEvent(EventRequest request) {
		NetworkClient networkClient = new NetworkClient();
		lastEventName = request.buildUrl();
		if (lastEventName != null) {
			networkClient.sendRequest(lastEventName, context, createSuccessListener(), createFailureListener());
			SdkLogger.log("Sent event " + request.getEventName(), 1);
		}
	}

	/**
	 * Both shorter overloads end in the four-argument form, passing null for the tag and the ad
	 * JSON they omit.
	 */
	public void trackEvent(String eventName, String packageName) {
		trackEvent(eventName, packageName, null);
	}

	public void trackEvent(String eventName, String packageName, JSONObject jsonObject) {
		trackEvent(eventName, packageName, null, jsonObject);
	}

	/**
	 * The ad JSON, which may be null, is given to the request before sendEvent builds its URL.
	 */
	public void trackEvent(String eventName, String packageName, String tag,
			JSONObject jsonObject) {
		EventRequest request = new EventRequest(context);
		request.setEventName(eventName);
		request.setPackageName(packageName);
		request.setTag(tag);
		request.parseResponse(jsonObject);
		sendEvent(request);
	}
}
