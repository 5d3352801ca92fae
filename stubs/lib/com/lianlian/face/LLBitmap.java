/*
 * Stand-in for com.lianlian.face.LLBitmap (face detection library): a crop and its sharpness score
 * (0 when it failed the check).
 */
package com.lianlian.face;

import android.graphics.Bitmap;

public class LLBitmap {
    public Bitmap bitmap;
    public float score;
}
