/*
 * Stand-in for com.lianlian.face.ImageUtil (native image helpers of the face library): front-camera
 * NV21 frames turned upright into Bitmaps, and the sharpness check of a face crop.
 */
package com.lianlian.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class ImageUtil {

    /**
     * Crops r (upright frame coordinates, clipped) out of the frame into out.bitmap when its
     * sharpness reaches minScore; out.score is the sharpness, or 0 when it doesn't.
     */
    public static void byte2BitmapByCheck(LLBitmap out, byte[] nv21, int w, int h, Rect r, float minScore, Bitmap.Config config) {
        Frames.Portrait frame = new Frames.Portrait(nv21, w, h, Frames.FRONT);
        float score = frame.sharpness(r);
        if (score > 0 && score >= minScore) {
            out.bitmap = frame.crop(r, config);
            out.score = out.bitmap != null ? score : 0;
        } else {
            out.score = 0;
        }
    }

    /** The whole frame, upright. */
    public static Bitmap byte2Bitmap(byte[] nv21, int w, int h) {
        Frames.Portrait frame = new Frames.Portrait(nv21, w, h, Frames.FRONT);
        return frame.crop(new Rect(0, 0, frame.width, frame.height), Bitmap.Config.ARGB_8888);
    }
}
