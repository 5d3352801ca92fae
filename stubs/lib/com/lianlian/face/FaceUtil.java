/*
 * Stand-in for com.lianlian.face.FaceUtil (native face finder for still pictures): finds a face in
 * a Bitmap with FaceFinder (two eyes side by side in a bright face) and crops the head around it.
 */
package com.lianlian.face;

import android.content.Context;
import android.graphics.Bitmap;

public class FaceUtil {

    public static void init(Context context) {
    }

    /** The head cut out of the picture, or null when no face is found. */
    public static Bitmap findFaceInBitmap1(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 200);
        int[] size = new int[2];
        int[] grid = Frames.lumaGrid(bitmap, step, size);
        FaceFinder.Face face = FaceFinder.find(grid, size[0], size[1], false);
        if (face == null || !face.eyesOpen()) {
            return null;
        }
        float eyeX = (face.leftEye.cx() + face.rightEye.cx()) / 2 * step;
        float eyeY = (face.leftEye.cy() + face.rightEye.cy()) / 2 * step;
        float d = (face.rightEye.cx() - face.leftEye.cx()) * step;
        int left = Frames.clamp(Math.round(eyeX - 1.3f * d), 0, bitmap.getWidth() - 1);
        int top = Frames.clamp(Math.round(eyeY - 1.2f * d), 0, bitmap.getHeight() - 1);
        int right = Frames.clamp(Math.round(eyeX + 1.3f * d), left + 1, bitmap.getWidth());
        int bottom = Frames.clamp(Math.round(eyeY + 1.9f * d), top + 1, bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /** Non-null (the head) when the picture shows a face. */
    public static Object findFaceInBitmap(Bitmap bitmap) {
        return findFaceInBitmap1(bitmap);
    }
}
