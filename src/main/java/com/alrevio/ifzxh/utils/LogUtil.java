/*
 * Logs a throwable with its stack trace at error level; String.valueOf keeps a null message from
 * failing the call.
 */
package com.alrevio.ifzxh.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
