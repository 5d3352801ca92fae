/* Stand-in for com.lianlian.face.LLog (the face library's logger): android.util.Log. */
package com.lianlian.face;

import android.util.Log;

public class LLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
