/*
 * Creates one Volley request queue from a Context. Volley.newRequestQueue also starts the queue,
 * so requests added to it are sent at once.
 */
package com.welralin.youcry.library;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue that every request to the server goes through.
 */
public class AndroidHttpUtils {

    public RequestQueue queue;

    public AndroidHttpUtils(Context context) {
        queue = Volley.newRequestQueue(context);
    }
}
