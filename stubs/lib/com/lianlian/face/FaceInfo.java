/*
 * Stand-in for com.lianlian.face.FaceInfo (face detection library): what the detector saw in a
 * frame. Coordinates are in the upright frame (width = preview height).
 */
package com.lianlian.face;

public class FaceInfo {
    /** Average time between camera frames and between detections, set by the caller (ms). */
    public int cameraTime;
    public int frameTime;
    /** The face's square box. */
    public int faceX;
    public int faceY;
    public int faceSize;
    public boolean hasFace;
    /** The face looks straight at the screen with its eyes open. */
    public boolean isFaceToScreen;
    public String errorString;
}
