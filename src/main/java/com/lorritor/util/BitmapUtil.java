/*
 * Passes the bitmap straight to Utils.bitmap2Bytes, so the liveness code has its own entry point.
 */
package com.lorritor.util;

import android.graphics.Bitmap;

/** Bitmap helpers of the liveness uploads. */
public class BitmapUtil {

    /** The bitmap as JPEG bytes (the same encoding as Utils.bitmap2Bytes). */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        return Utils.bitmap2Bytes(bitmap);
    }
}
