/*
 * Debug logging under one static tag; assigning tagName changes the tag for every later caller.
 */
package com.welralin.youcry.library;

import android.util.Log;

/**
 * Debug log under the tag of the screen that set it last.
 */
public class LogD {

    public static String tagName = "YouCry";

    public static void log(String message) {
        Log.d(tagName, message);
    }
}
