/*
 * Stand-in for com.lianlian.face.DetectionInfo (ID-card detection library): the detector's findings
 * on the last frame, plus the captured pictures the caller keeps in it.
 */
package com.lianlian.face;

import android.graphics.Bitmap;

public class DetectionInfo {
    /** The card's edges lie on the guide's top, bottom, left and right edges. */
    public boolean topEdge;
    public boolean bottomEdge;
    public boolean leftEdge;
    public boolean rightEdge;
    /** 0: light enough, -1: too dark. */
    public int lightType;
    /** The card's edges are blurred: the camera should focus. */
    public boolean isNeedFocus;
    /** The side seen: 0 front (portrait side), 1 back, -1 none. */
    public int cardType = -1;

    public Bitmap frontBitmap;
    public Bitmap frontFaceBitmap;
    public Bitmap backBitmap;
    public boolean isHasFront;
    public boolean isHasBack;
    public String frontImagePath;
    public String backImagePath;

    /** All four edges are found. */
    public boolean detected() {
        return topEdge && bottomEdge && leftEdge && rightEdge;
    }
}
