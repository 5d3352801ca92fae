/*
 * Draws the frame over a camera preview: the preview rectangle outside a rounded guide rectangle
 * is dimmed, the guide gets a faint gradient and a white outline, and the guide edges flagged by
 * the latest DetectionInfo are traced in a highlight colour. Callers feed state through setters.
 * setCameraPreviewRect must come before setGuideAndRotation, because only that call builds the
 * gradient and dimming path onDraw uses, and only when a preview rectangle is already set.
 */
package com.lorritor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lianlian.face.DetectionInfo;

public class OverlayView extends View {

    private final Paint mGuidePaint;
    private final Paint mBackgroundPaint;
    /**
     * Both fills are black; this one, at alpha 0xbb, is darker than mBackgroundPaint at 0x66 and
     * is used for a single draw after setCheck(true).
     */
    private final Paint mLockedBackgroundPaint;
    private Rect mGuide;
    private int mRotation;
    private float mScale = 1;
    private static final int BUTTON_TOUCH_TOLERANCE = 20;
    private static final int GUIDE_STROKE_WIDTH = 4;
    private float mRadius;
    private Path mLockedBackgroundPath;
    private DetectionInfo mDInfo;
    private static final float CORNER_RADIUS_SIZE = .5f / 7.5f;
    private boolean[] arcsEdges;
    private boolean[] linesEdges;
    private int guideColor;
    private RectF mRectF;
    private Rect mCameraPreviewRect;
    private GradientDrawable mGradientDrawable;
    private static final GradientDrawable.Orientation[] GRADIENT_ORIENTATIONS = {GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.RIGHT_LEFT};
    private Bitmap mBitmap;
    private Rect mTorchRect;
    private Rect mLogoRect;
    private int mRotationFlip = 1;
    private boolean isCheck;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scales offsets relative to a 1.5 density screen: density 3.0 gives mScale 2.0, so 40
        // becomes 80 pixels.
        mScale = getResources().getDisplayMetrics().density / 1.5f;

        mGuidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLockedBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLockedBackgroundPaint.clearShadowLayer();
        mLockedBackgroundPaint.setStyle(Paint.Style.FILL);
        mLockedBackgroundPaint.setColor(0xbb000000);
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.clearShadowLayer();
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(0x66000000);
        // 20 dp in pixels, e.g. 60 px at density 3.0; it is both the guide's corner radius and the
        // radius of the edge arcs.
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setGuideColor(int color) {
        guideColor = color;
    }

    public void setDetectionInfo(DetectionInfo dinfo) {
        // A null argument is ignored and the previous detection result stays on screen.
        if (dinfo != null) {
            mDInfo = dinfo;
            if (arcsEdges == null) {
                arcsEdges = new boolean[4];
            }
            // A corner counts as found only when both edges meeting there are flagged, indexed
            // clockwise from top-left; linesEdges copies the edges in top, right, bottom, left
            // order.
            arcsEdges[0] = mDInfo.leftEdge && mDInfo.topEdge;
            arcsEdges[1] = mDInfo.topEdge && mDInfo.rightEdge;
            arcsEdges[2] = mDInfo.rightEdge && mDInfo.bottomEdge;
            arcsEdges[3] = mDInfo.bottomEdge && mDInfo.leftEdge;
            if (linesEdges == null) {
                linesEdges = new boolean[4];
            }
            linesEdges[0] = mDInfo.topEdge;
            linesEdges[1] = mDInfo.rightEdge;
            linesEdges[2] = mDInfo.bottomEdge;
            linesEdges[3] = mDInfo.leftEdge;
            invalidate();
        }
    }

    public void setCameraPreviewRect(Rect rect) {
        mCameraPreviewRect = rect;
    }

    public void setGuideAndRotation(Rect guide, int rotation) {
        mRotation = rotation;
        mGuide = guide;
        mRectF = new RectF(mGuide.left, mGuide.top, mGuide.right, mGuide.bottom);
        invalidate();
        Point torchPt = null;
        // Rotations of 90 or 270 take the landscape branch and set mRotationFlip to -1; 0 and 180
        // set it to 1.
        if (mRotation % 180 != 0) {
            // landscape
            torchPt = new Point((int) (40 * mScale), (int) (60 * mScale));
            mRotationFlip = -1;
        } else {
            // portrait
            torchPt = new Point((int) (60 * mScale), (int) (40 * mScale));
            mRotationFlip = 1;
        }
        if (mCameraPreviewRect != null) {
            // rotation / 90 picks the gradient direction: 0 gives TOP_BOTTOM, 90 LEFT_RIGHT, 180
            // BOTTOM_TOP, 270 RIGHT_LEFT; a negative rotation yields a negative index and throws.
            int orient = mRotation / 90 % 4;
            GradientDrawable.Orientation orientation = GRADIENT_ORIENTATIONS[orient];
            mGradientDrawable = new GradientDrawable(orientation, new int[]{Color.WHITE, Color.BLACK});
            mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            mGradientDrawable.setBounds(mGuide);
            mGradientDrawable.setCornerRadius(mRadius);
            // Alpha 50 of 255 keeps the white-to-black gradient faint over the guide, with corners
            // matching the outline radius.
            mGradientDrawable.setAlpha(50);
            mLockedBackgroundPath = new Path();
            // The preview less the guide, so the dimming falls around the guide.
            mLockedBackgroundPath.addRect(new RectF(mCameraPreviewRect), Path.Direction.CW);
            // The rectangle runs clockwise and the rounded guide counter-clockwise, so under the
            // default non-zero winding rule their windings cancel inside the guide and only the
            // surrounding band is filled.
            mLockedBackgroundPath.addRoundRect(mRectF, mRadius, mRadius, Path.Direction.CCW);
        }


    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mGuide == null || mCameraPreviewRect == null) {
            return;
        }
        canvas.save();
        mGradientDrawable.draw(canvas);
        if (mDInfo != null && isCheck) {

            canvas.drawPath(mLockedBackgroundPath, mLockedBackgroundPaint);
            // Clearing the flag makes the darker fill last one frame; the next redraw returns to
            // the lighter fill unless setCheck(true) is called again.
            isCheck = false;
        } else {
            canvas.drawPath(mLockedBackgroundPath, mBackgroundPaint);
        }

        guideColor = Color.WHITE;
        mGuidePaint.clearShadowLayer();
        mGuidePaint.setStrokeWidth(GUIDE_STROKE_WIDTH);
        mGuidePaint.setColor(guideColor);
        mGuidePaint.setStyle(Paint.Style.STROKE);
        // The outline is drawn every frame; the highlight strokes below reuse this paint with only
        // the colour changed, so they keep the 4 px stroke.
        canvas.drawRoundRect(mRectF, mRadius, mRadius, mGuidePaint);
        mGuidePaint.clearShadowLayer();
        mGuidePaint.setColor(Color.parseColor("#24b482"));

        if (mDInfo != null) {
            // Arc angles run clockwise from 3 o'clock, so each flagged edge draws its straight
            // part plus the half of each neighbouring corner next to it, e.g. the top edge adds
            // 225 to 270 at top-left and 270 to 315 at top-right; two adjacent flagged edges join
            // into a full 90 degree corner.
            if (mDInfo.topEdge) {
                canvas.drawLine(mGuide.left + mRadius, mGuide.top, mGuide.right - mRadius, mGuide.top, mGuidePaint);
                // (int) mRadius is cast before doubling, so a radius of 60.5 px gives a 120 px
                // oval box whose arc follows the outline's rounded corner.
                canvas.drawArc(getRectF(mGuide.left, mGuide.top, mGuide.left + (int) mRadius * 2, mGuide.top + (int) mRadius * 2), 225, 45, false, mGuidePaint);
                canvas.drawArc(getRectF(mGuide.right - (int) mRadius * 2, mGuide.top, mGuide.right, mGuide.top + (int) mRadius * 2), 270, 45, false, mGuidePaint);
            }
            if (mDInfo.bottomEdge) {
                canvas.drawLine(mGuide.left + mRadius, mGuide.bottom, mGuide.right - mRadius, mGuide.bottom, mGuidePaint);
                canvas.drawArc(getRectF(mGuide.left, mGuide.bottom - (int) mRadius * 2, mGuide.left + (int) mRadius * 2, mGuide.bottom), 90, 45, false, mGuidePaint);
                canvas.drawArc(getRectF(mGuide.right - (int) mRadius * 2, mGuide.bottom - (int) mRadius * 2, mGuide.right, mGuide.bottom), 45, 45, false, mGuidePaint);
            }
            if (mDInfo.leftEdge) {
                canvas.drawLine(mGuide.left, mGuide.top + mRadius, mGuide.left, mGuide.bottom - mRadius, mGuidePaint);
                canvas.drawArc(getRectF(mGuide.left, mGuide.top, mGuide.left + (int) mRadius * 2, mGuide.top + (int) mRadius * 2), 180, 45, false, mGuidePaint);
                canvas.drawArc(getRectF(mGuide.left, mGuide.bottom - (int) mRadius * 2, mGuide.left + (int) mRadius * 2, mGuide.bottom), 135, 45, false, mGuidePaint);
            }
            if (mDInfo.rightEdge) {
                canvas.drawLine(mGuide.right, mGuide.top + mRadius, mGuide.right, mGuide.bottom - mRadius, mGuidePaint);
                canvas.drawArc(getRectF(mGuide.right - (int) mRadius * 2, mGuide.top, mGuide.right, mGuide.top + (int) mRadius * 2), 315, 45, false, mGuidePaint);
                canvas.drawArc(getRectF(mGuide.right - (int) mRadius * 2, mGuide.bottom - (int) mRadius * 2, mGuide.right, mGuide.bottom), 0, 45, false, mGuidePaint);
            }
        }
        canvas.restore();
    }

    /**
     * Same result as the RectF four-float constructor fed with these ints.
     */
    private RectF getRectF(int left, int top, int right, int bottom) {
        RectF rectF = new RectF();
        rectF.left = left;
        rectF.top = top;
        rectF.right = right;
        rectF.bottom = bottom;
        return rectF;
    }

}
