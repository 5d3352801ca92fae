/*
 * One stateless enum constant serves as the shared instance; each call builds a new object from
 * Build, the secure settings and the display metrics.
 */
package com.lorritor.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/** The device fingerprint sent with the SDK's uploads. */
public enum DeviceUtil {
    INSTANCE;

    /** Brand, model, system, screen and device id of this phone, as JSON. */
    public JSONObject putParams(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("os", "android");
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("sdk_int", Build.VERSION.SDK_INT);
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
            // ANDROID_ID may be null, and in that case put removes the key rather than storing
            // null.
            params.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Pixel size in the current orientation, e.g. 1080x2340 in portrait.
            params.put("screen", dm.widthPixels + "x" + dm.heightPixels);
            params.put("package", context.getPackageName());
        } catch (JSONException e) {
            // A failure is only logged, and the keys added before it are still returned.
            DebugLog.e(e.getMessage());
        }
        return params;
    }
}
