/*
 * Stand-in for com.lianlian.face.FaceAr (native face and liveness detector, which can't be had): a
 * plain detector on front-camera NV21 frames. It finds the face (FaceFinder) and judges the action
 * set with setType from what it sees frame by frame:
 * 1 blink (eyes seen open, then closed, then open), 2 smile (the mouth widens by 40 %),
 * 3 shake (the head turned both ways), 4 turn left (the eyes move to the image's right, as the
 * camera sees the user turn to his left), 5 turn right (the other way).
 * faceDet gives 1 on the frame that completes the action (0 after it, until the next setType),
 * -1 for another action than the one asked, else 0.
 */
package com.lianlian.face;

import android.content.Context;

public class FaceAr {

    public interface FaceChangeListener {
        void onLoseFace();

        void onDetFace(boolean success);
    }

    static final int BLINK = 1;
    static final int SMILE = 2;
    static final int SHAKE = 3;
    static final int LEFT = 4;
    static final int RIGHT = 5;
    /** Eyes this far off the middle of the face (in face widths) make a turn. */
    static final float TURN = 0.12f;
    private static final int STEP = 3;

    private FaceChangeListener listener;
    private int type;
    private boolean done;
    private boolean eyesOpenSeen;
    private boolean eyesClosedSeen;
    private float neutralMouth;
    private boolean turnedLeft;
    private boolean turnedRight;
    private boolean hadFace;

    public void init(Context context, FaceChangeListener listener) {
        this.listener = listener;
    }

    /** The action to look for from now on. */
    public synchronized void setType(int action) {
        type = action;
        done = false;
        eyesOpenSeen = false;
        eyesClosedSeen = false;
        neutralMouth = 0;
        turnedLeft = false;
        turnedRight = false;
    }

    public synchronized int faceDet(byte[] nv21, int w, int h, FaceInfo info, boolean judgeAction) {
        Frames.Portrait frame = new Frames.Portrait(nv21, w, h, Frames.FRONT);
        int[] size = new int[2];
        int[] grid = frame.lumaGrid(STEP, size);
        FaceFinder.Face face = FaceFinder.find(grid, size[0], size[1], true);
        info.hasFace = face != null;
        info.isFaceToScreen = face != null && face.eyesOpen() && Math.abs(face.turn()) < TURN / 2;
        if (face != null) {
            int side = Math.max(face.head.w(), face.head.h()) * STEP;
            info.faceX = face.head.minX * STEP;
            info.faceY = face.head.minY * STEP;
            info.faceSize = side;
        }
        if (listener != null) {
            if (hadFace && face == null && judgeAction) {
                listener.onLoseFace();
            }
            listener.onDetFace(face != null);
        }
        hadFace = face != null;
        if (!judgeAction || face == null) {
            return 0;
        }
        if (done) {
            return 0;
        }
        float turn = face.turn();
        boolean left = face.eyesOpen() && turn > TURN;
        boolean right = face.eyesOpen() && turn < -TURN;
        switch (type) {
            case BLINK:
                if (left || right) {
                    return -1;
                }
                if (face.eyesOpen()) {
                    if (eyesClosedSeen) {
                        done = true;
                    }
                    eyesOpenSeen = true;
                } else if (eyesOpenSeen) {
                    eyesClosedSeen = true;
                }
                break;
            case SMILE:
                if (left || right) {
                    return -1;
                }
                float mouth = face.mouthWidth();
                if (mouth > 0 && face.eyesOpen()) {
                    if (neutralMouth == 0 || mouth < neutralMouth) {
                        neutralMouth = mouth;
                    } else if (mouth >= neutralMouth * 1.4f) {
                        done = true;
                    }
                }
                break;
            case SHAKE:
                turnedLeft |= left;
                turnedRight |= right;
                done = turnedLeft && turnedRight;
                break;
            case LEFT:
                if (right) {
                    return -1;
                }
                done = left;
                break;
            case RIGHT:
                if (left) {
                    return -1;
                }
                done = right;
                break;
            default:
                break;
        }
        return done ? 1 : 0;
    }

    public void release() {
        listener = null;
    }
}
