/*
 * Wraps android.util.Log at error and debug level; String.valueOf logs a null message as the text
 * null.
 */
package com.lorritor.util;

import android.util.Log;

/** The SDK's debug log, under one tag. */
public class DebugLog {
    private static final String TAG = "lorritor";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
