/*
 * Android calls initialize once and then applyTransformation on every frame. On each frame a
 * Camera builds the 3D matrix for the current angle and depth, and the matrix is then shifted so
 * that the view turns about the given centre instead of its top-left corner.
 */
package com.lorritor.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its X or Y axis between two angles around a centre, with an optional depth:
 * the card flip of the OCR screen. With reverse the depth goes from depthZ to 0, otherwise from 0
 * to depthZ.
 */
public class Rotate3dAnimation extends Animation {
    /**
     * Any axis value other than 0 turns about Y.
     */
    public static final int ROTATE_X_AXIS = 0;
    public static final int ROTATE_Y_AXIS = 1;

    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final int mAxis;
    private final boolean mReverse;
    /**
     * Created in initialize, which Animation runs before the first frame; applyTransformation
     * depends on it.
     */
    private Camera mCamera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, int axis, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mAxis = axis;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in the interpolated time: from 0 to 90 degrees, time 0.5 gives 45.
        float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
        Matrix matrix = t.getMatrix();
        mCamera.save();
        if (mReverse) {
            // Example: with depthZ 300 at time 0.25, the depth is 225 when reversed and 75 when
            // forward.
            mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        } else {
            mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        }
        if (mAxis == ROTATE_X_AXIS) {
            mCamera.rotateX(degrees);
        } else {
            mCamera.rotateY(degrees);
        }
        mCamera.getMatrix(matrix);
        // save and restore leave the Camera unchanged between frames, so every frame starts from
        // the same state.
        mCamera.restore();
        // preTranslate moves the centre to the origin before the rotation and postTranslate moves
        // it back afterwards, so the view turns about (centerX, centerY).
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
