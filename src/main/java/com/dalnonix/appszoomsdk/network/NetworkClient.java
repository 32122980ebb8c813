/*
 * Sends GET requests as Volley StringRequests through one queue that every instance shares.
 * Responses and errors go straight to the caller's listeners.
 */
package com.dalnonix.appszoomsdk.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Sends GET requests through one Volley queue for the app.
 */
public class NetworkClient {
    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two threads asking at once still build a single queue. The queue is
     * always built from the application context, whichever context is passed.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * The error listener may be null.
     */
    public void sendRequest(String url, Context context, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        getRequestQueue(context).add(new StringRequest(Request.Method.GET, url, listener, errorListener));
    }
}
