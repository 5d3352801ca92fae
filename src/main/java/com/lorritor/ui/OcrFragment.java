/*
 * Runs an ID-card scanning screen. Camera preview frames are copied into a shared buffer, and a
 * background loop in run() feeds them to the OCR SDK's cardDet; it reports edges, lighting and
 * focus needs to the UI thread as mHandler messages. When the SDK listener hands over a card crop,
 * the UI animates it into a thumbnail and passes it to OcrPresenter, whose ScanView callbacks
 * switch from front to back, rescan or finish. A manual path takes a photo in
 * CameraPortraitActivity and sends it through the same presenter calls. dataBuffer, the frame
 * counters, dInfo, the static mSdk and mHandler are shared across threads, and the volatile
 * startDetect/detectTimeout flags decide whether frames are accepted at all.
 */
package com.lorritor.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritor.R;
import com.lorritor.api.AuthBuilder;
import com.lorritor.presenter.OcrPresenter;
import com.lorritor.component.OCRComponent;
import com.lorritor.module.BaseResponse;
import com.lorritor.ulog.LogBeanFactory;
import com.lorritor.ulog.LogEngine;
import com.lorritor.ulog.LogEnum;
import com.lorritor.util.DebugLog;
import com.lorritor.util.PermissionTool;
import com.lorritor.util.Rotate3dAnimation;
import com.lorritor.util.Size;
import com.lorritor.util.Utils;
import com.lianlian.face.DetectionInfo;
import com.lianlian.face.FaceUtil;
import com.lianlian.face.LLog;
import com.lianlian.face.OCR;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OcrFragment extends BaseFragment implements Runnable {

    private int mDetectedCount;
    private static final int DETECTED_SIMPLE_NUM = 10;
    private long focusCompletedAt;
    /**
     * Start time of the last refocus from triggerAutoFocus, used for its 2000 ms throttle.
     */
    private long focusStartedAt;
    /**
     * Set only by mAutoFocusCallback and never cleared, so triggerAutoFocus does nothing until the
     * first autoFocus call (from MSG_AUTO_FOCUS) has reported back.
     */
    private volatile boolean foucsCompleted;
    /**
     * Vibrator pattern in milliseconds: no delay, buzz 70, pause 10, buzz 40; vibrate() is always
     * given repeat index -1, so it plays once.
     */
    private static final long[] VIBRATE_PATTERN = {0, 70, 10, 40};
    protected int mFrameOrientation = 1;
    /**
     * Static, so it outlives any single fragment: initSdk releases an earlier instance before
     * creating its own, and onDestroy nulls it, which also ends the detection loop.
     */
    private static OCR mSdk;
    private TextView photoBtn, tvFrontAndBackTips, tvTipLongTime;
    private TextView tvTakeCardTips;
    private FrameLayout previewFrame;

    private ImageView ivFront, ivBack, ivFloat;
    private View vFloat, vFront, vBottom, vDemo, vBack;
    private View vTips, vDetecting;
    private int demoTopMargin;


    /**
     * Threshold passed to every cardDet call.
     */
    private final float MIN_FOCUS_SCORE = 29.5f;
    private OverlayView mOverlay;
    private final String TAG = "OcrFragment";
    /**
     * Focus area in the camera's -1000..1000 coordinates, built lazily on the first refocus from
     * cardCenterX and then reused, so later changes to cardCenterX do not move it.
     */
    private Rect fouceRect;

    private Bitmap bmFront, bmBack;

    private float mBitmapMaxLevel = 12.0f;
    private float mLastScore;
    private float mTotalScore;
    private OcrPresenter mPresenter;
    private boolean startScan = true;
    /**
     * True while the front is wanted. switchBackCard, showFloatBackPare and picFront set it false
     * and nothing sets it back, so the back side is final; it picks SDK type 0/1, tip texts and
     * the log side.
     */
    private boolean isScanningFront = true;
    Camera camera;
    SurfaceView surfaceView;
    /**
     * Set only once openCamera succeeds; setCameraParemeter does nothing while it is null.
     */
    Size cameraSize;
    OCRComponent mOcrComponent;

    private Handler mHandler;
    /**
     * Cleared when a card crop is taken (SDK listener or manual photo) so frames are dropped
     * during upload; switchBackCard and the end of the thumbnail flip animation set it again.
     */
    private volatile boolean startDetect = true;
    /**
     * Raised by showTipsDialog; mPreviewCallback drops every frame while it is true.
     */
    private volatile boolean detectTimeout = false;
    /**
     * Timeout runnable posted by onWaiting(true); it fires after 15 s unless onWaiting(false)
     * removes all handler callbacks first.
     */
    private Runnable longTimeTask;
    private int mBackCount = 0;
    /**
     * The first camera failure re-asks for the camera permission; any later failure ends the flow
     * with AUTHORITY_FAILD.
     */
    private boolean firstCameraFail = true;
    /**
     * -1 means no stored config; onCreate loads the saved value and onConfigBack only acts on a
     * different number.
     */
    private int cameraConfig = -1;
    private final String CAMERE_SIZE_CONFIG = "CAMERE_SIZE_CONFIG";


    /**
     * Runs on the camera callback thread. Incrementing frameIndex tells run() a new frame exists;
     * the copy into the single reused dataBuffer happens under threadLock, so it waits while
     * cardDet is reading and the detector never sees a half-copied frame. Frames that arrive
     * between detector passes overwrite each other, so only the latest is examined.
     */
    private void onPerviewBack(byte[] data) {
        frameIndex++;

        // Only the first frame after creation calls onFirstFrame, with orientation forced to 1.
        if (mFirstPreviewFrame) {
            mFirstPreviewFrame = false;
            mFrameOrientation = 1;
            if (scanCallBack != null) {
                scanCallBack.onFirstFrame(mFrameOrientation);
            }
        }
        synchronized (threadLock) {
            if (dataBuffer == null) {
                dataBuffer = new byte[data.length];
            }
            System.arraycopy(data, 0, dataBuffer, 0, data.length);
        }
    }

    /**
     * Kept so hideLongTimeDialog can dismiss the timeout dialog when a late upload result arrives.
     */
    AlertDialog timeoutDialog = null;
    /**
     * Request to flip the thumbnail back and rescan; if a flip is already running, the request
     * waits and is consumed, with a rescan, when that flip ends.
     */
    private boolean needResetImg = false;
    private boolean resetingImg = false;

    /**
     * Set when the front thumbnail animation ends; getExpendTime reports milliseconds since then.
     */
    long expendTimeStart = 0;

    /**
     * Detection loop, started on its own thread by initSdk. It polls every 10 ms until a frame
     * newer than the last processed one exists, runs cardDet on it, asks the UI to redraw edges,
     * logs, decides whether a dark/focus or invalid-card tip is due, and may refocus. It exits
     * when isRunning is cleared, returns when mSdk is null, and breaks when mHandler is null.
     */
    @Override
    public void run() {
        while (isRunning) {
            // frameIndex is advanced by the camera thread; while threadIndex has caught up there
            // is nothing new, and dataBuffer stays null until the first frame.
            if (threadIndex >= frameIndex || dataBuffer == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
 long time = System.currentTimeMillis();
            LLog.i(TAG, "onPreview: 帧间隔=" + (time - timeBefore) + "ms");
            timeBefore = time;
            // Jumping straight to frameIndex means frames counted during the previous pass are
            // skipped; only the buffer's current contents get processed.
            threadIndex = frameIndex;




            synchronized (threadLock) {
                // onDestroy nulls mSdk under this same lock, so the loop ends here instead of
                // calling into a released SDK.
                if (mSdk == null) {
                    return;
                }
           // cardDet fills dInfo in place; its return value is only consulted below when deciding
           // on the invalid-card tip.
           boolean ret = mSdk.cardDet(dataBuffer, mPreviewWidth, mPreviewHeight, dInfo, MIN_FOCUS_SCORE);
                if (mHandler != null) {
                    if (scanCallBack != null) {
                        // Every processed frame asks the UI thread to redraw the overlay from
                        // dInfo.
                        mHandler.sendEmptyMessage(EdgeUpdate);
                    }
                    // Edge count goes only to the log; for example top and left found gives count
                    // "2".
                    if (dInfo.topEdge || dInfo.bottomEdge || dInfo.rightEdge || dInfo.leftEdge) {
                        int count = 0;
                        if (dInfo.topEdge) count++;
                        if (dInfo.bottomEdge) count++;
                        if (dInfo.rightEdge) count++;
                        if (dInfo.leftEdge) count++;

                        LogEngine.addOcrLog(LogBeanFactory.getBodyBean("hasEdge", LogEnum.LogLevel.I,
                                "count", "" + count), true, isScanningFront);
                    }

                    if (dInfo.detected()) {
                        LogEngine.addOcrLog(LogBeanFactory.getBodyBean("allEdge", LogEnum.LogLevel.I,
                                "msg", "allEdge"), true, isScanningFront);
                        LogEngine.summitOcr();
                        long tipGap;
                        // The first tip may come after 3000 ms, later tips after TIP_SLIP_TIME
                        // (4500 ms); rescan() clears isFirstTips so a rescan always uses 4500.
                        if (isFirstTips) {
                            tipGap = 3000;
                        } else {
                            tipGap = TIP_SLIP_TIME;
                        }
                        // Light type 1 produces no tip.
                        if (dInfo.lightType == 1) {


                        } else if (dInfo.lightType == -1 || dInfo.isNeedFocus) {
                            // Dark or out of focus: the first occurrence only starts the clock
                            // (tipsTime 0 becomes now); a tip goes out once tipGap has passed, and
                            // the clock restarts. E.g. first seen at t=0, ImageToDark at the first
                            // frame at or after t=3000, the next no earlier than t=7500.
                            if (tipsTime != 0 && (System.currentTimeMillis() - tipsTime) >= tipGap) {
                                isFirstTips = false;
                                tipsTime = System.currentTimeMillis();
                                mHandler.sendEmptyMessage(ImageToDark);
                            } else {
                                if (tipsTime == 0) {
                                    tipsTime = System.currentTimeMillis();
                                }
                            }
                        } else if (!ret) {
                            // Unlike the dark case, an idle clock (tipsTime 0) sends InvalidCard
                            // at once; otherwise it is sent only after tipGap has elapsed since
                            // the last tip or rescan.
                            if (tipsTime != 0 && (System.currentTimeMillis() - tipsTime < tipGap)) {
                                 if (tipsTime == 0) {
                                     tipsTime = System.currentTimeMillis();
                                 }
                            } else {
                                isFirstTips = false;
                                tipsTime = System.currentTimeMillis();
                                mHandler.sendEmptyMessage(InvalidCard);
                            }
                        }
                    }

                    if (dInfo.isNeedFocus) {
                        // Refocus is requested on every such frame; triggerAutoFocus itself limits
                        // it to one start per 2 s and only after the previous focus finished.
                        triggerAutoFocus(false);
                    // 自动对焦处理
                    }
                } else {
                    // mHandler is nulled only in onDestroy, so this ends the thread after
                    // teardown.
                    break;
                }
            }
        }
    }

    /**
     * Handler codes posted by ocrDetListener when a front or back crop is ready.
     */
    static final int OCR_FRONT = 10002;
    static final int OCR_BACK = 10003;
    private static final float BITMAP_DEFAULT_LEVEL = 6.0f;

    /**
     * Called from the detection thread. It refocuses only when a previous autofocus has completed
     * and more than 2000 ms have passed since the last start: it cancels the current focus, sets
     * one focus area of weight 800 around cardCenterX if the camera supports areas, switches to
     * FOCUS_MODE_AUTO and starts autofocus. It returns true whenever that gate is passed, even if
     * a camera call then threw.
     */
    public boolean triggerAutoFocus(boolean now) {
        boolean started = false;
        if (camera != null) {
            LLog.i(TAG, "triggerAutoFocus: ");

            long now1 = System.currentTimeMillis();
            if (foucsCompleted && ((now1 - focusStartedAt) > 2000)) {
                try {

                    LLog.i(TAG, "triggerAutoFocus: do======");
                    focusStartedAt = now1;
                    camera.cancelAutoFocus();

                    Camera.Parameters params = camera.getParameters();

                    if (fouceRect == null) {
                        fouceRect = new Rect();
                        // The area is 200 units wide around cardCenterX and fixed at -100..100
                        // vertically; with cardCenterX 950 the right edge 1050 is clamped to 1000,
                        // giving 850..1000.
                        fouceRect.left = clamp(cardCenterX - 100, -1000, 1000);
                        fouceRect.top = -100;
                        fouceRect.right = clamp(cardCenterX + 100, -1000, 1000);
                        fouceRect.bottom = 100;
                    }
                    if (params.getMaxNumFocusAreas() > 0) {
                        List<Camera.Area> areas = new ArrayList<>();
                        areas.add(new Camera.Area(fouceRect, 800));
                        params.setFocusAreas(areas);
                    }

                    // Replaces the continuous-picture mode chosen in openCamera for the rest of
                    // the session.
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    camera.setParameters(params);
                    camera.autoFocus(mAutoFocusCallback);
                } catch (Exception  e) {
                    e.printStackTrace();
                }
                started = true;
            }
        }
        return started;
    }

    /**
     * Limits x to [min, max]; clamp(1100, -1000, 1000) gives 1000 and clamp(-5, -1000, 1000) gives
     * -5. Expects min <= max.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    /**
     * 扫描过程回调
     */
    public interface ScanCallBack
    {
        /**
         * In this fragment the two detection callbacks are invoked from mHandler on the UI thread
         * (EdgeUpdate, CardDetected), while onFirstFrame is called from the camera thread in
         * onPerviewBack.
         */
        public void onEdgeUpdate(DetectionInfo info);
        public void onCardDetected(DetectionInfo info);
        public void onFirstFrame(int orientation);
    }

    /**
     * Non-cancelable dialog whose only button closes the host activity.
     */
    private void showExitDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mHost);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setPositiveButton(getStringSafely(R.string.super_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mHost.finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * onEdgeUpdate remembers the latest info and hands it to the overlay for drawing;
     * onCardDetected vibrates and marks each side as seen at most once.
     */
    ScanCallBack scanCallBack = new ScanCallBack() {
        @Override
        public void onEdgeUpdate(DetectionInfo dInfo) {
             if (dInfo.detected()) {
             }
            lastDetectionInfo = dInfo;
            mOverlay.setDetectionInfo(dInfo);
        }

        @Override
        public void onCardDetected(DetectionInfo dInfo) {
            // Any vibrator failure, including a SecurityException, is swallowed so detection
            // continues.
            try {
                Vibrator vibrator = (Vibrator) mHost.getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(VIBRATE_PATTERN, -1);
            } catch (SecurityException e) {

            } catch (Exception e) {

            }


            // hasFront/hasBack make each side's handling run only the first time that side is
            // reported.
            if (!hasFront && dInfo.isHasFront) {
                Bitmap bm = BitmapFactory.decodeFile(dInfo.frontImagePath);
                hasFront = true;
            }
            if (!hasBack && dInfo.isHasBack) {
                Bitmap bm = BitmapFactory.decodeFile(dInfo.backImagePath);
                hasBack = true;
            }

          }

        @Override
        public void onFirstFrame(int orientation) {

        }
    };

    boolean hasFront = false;
    boolean hasBack  = false;

    /**
     * Codes share mHandler with MSG_AUTO_FOCUS, OCR_FRONT and OCR_BACK, so all values must stay
     * distinct.
     */
    private static final int CardDetected = 98;
    private static final int EdgeUpdate   = 97;
    private static final int ImageToDark  = 96;
    private static final int ImageToBright= 95;
    private static final int InvalidCard  = 91;
    protected boolean mFirstPreviewFrame = true;
    /**
     * Sent by initCamera, switchBackCard and onActivityResult.
     */
    static final int MSG_AUTO_FOCUS = 1;
    /**
     * Latest copied preview frame; written by the camera thread and read by cardDet, both under
     * threadLock.
     */
    private byte[] dataBuffer;

    /**
     * Set true by initSdk before the detection thread starts, so the loop does not exit at once;
     * onDestroy clears it.
     */
    boolean isRunning = false;
    /**
     * frameIndex counts frames received; threadIndex records which count the detector last
     * processed.
     */
    private int  frameIndex = 0;
    private int  threadIndex = 0;
    private long timeBefore = 0;
    private final Object threadLock = new Object();
    /**
     * cardCenterX is in the camera's -1000..1000 focus coordinates, derived in setCameraParemeter
     * and read when fouceRect is first built.
     */
    int cardCenterX,cardCenterY;
    private boolean isFirstTips = true;
    /**
     * 0 means no tip clock is running; otherwise the time of the last tip or rescan.
     */
    private long tipsTime;
    // 两次提示之间的间隔
    private final long TIP_SLIP_TIME = 4500;


    /**
     * Presenter callbacks, delivered to this fragment as upload progress and results.
     */
    private OcrPresenter.ScanView mPresenterView = new OcrPresenter.ScanView() {
        @Override
        public void onWaiting(boolean isWaiting) {
            // Waiting starts the 15 s timeout and shows the detecting view. Finishing removes
            // every pending mHandler message and runnable, not only the timeout, so queued tips or
            // autofocus messages are dropped too.
            if (isWaiting) {
                longTimeTask = getLongTask();
                mHandler.postDelayed(longTimeTask, 15 * 1000);
                vTips.setVisibility(View.INVISIBLE);
                vDetecting.setVisibility(View.VISIBLE);
            } else {
                mHandler.removeCallbacksAndMessages(null);
                vTips.setVisibility(View.VISIBLE);
                vDetecting.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onUploadFailed(BaseResponse response) {
            // Results are ignored once the fragment is detached.
            if (!isAdded()) {
                return;
            }
            if (response != null) {
                LogEngine.addOcrLog(LogBeanFactory.getBodyBean("uploadFailed", LogEnum.LogLevel.W,
                        "msg", response.getRet_msg(), "ret_code", response.getRet_code()), isScanningFront);
            }
            // No response and ret_code "900002" both get the generic network-error text; any other
            // failure shows the server's message.
            if (response == null || response.getRet_code().equals("900002")) {
                // 网络异常时，提供网络异常文字提示
                showTipMessage(getStringSafely(R.string.super_net_error));
            } else {
                showTipMessage(response.getRet_msg());
            }

            mPresenter.setSendTime(0L);
            // Flags a rescan and flips the thumbnail back; if a flip is already running the flag
            // alone carries the request, and the end of that flip rescans.
            needResetImg = true;
            resetImageView();
        }

        @Override
        public void onFrontSend(BaseResponse response) {
              if (!isAdded() || !isVisible()) {
                  return;
              }
              try {
                  if (isScanningFront) {
                      if (response.isSuccess()) {
                          vibratePhone();
                          mHost.cancelRightButon();
                          switchBackCard();
                      } else {
                          showTipMessage(getStringSafely(R.string.super_detect_failed));
                          DebugLog.e(response.getRet_msg());
                          rescan();
                      }

                      if (response != null && !response.isSuccess()) {
                          LogEngine.addOcrLog(LogBeanFactory.getBodyBean("identifyFailed", LogEnum.LogLevel.E,
                                          "msg", "identifyFailed", "retMsg", "identifyFailed",
                                          "ret_code", response.getRet_code(), "type", isManual ? "manual" : "ocr"),
                                  isScanningFront);
                      }

                      if(!response.isSuccess()){
                          resetImageView();
                      }
                      hideLongTimeDialog();
                  }
              } catch (Exception e) {
                  e.printStackTrace();
              }
        }

        @Override
        public void onBackSend(BaseResponse response) {
            if (response.isSuccess()) {
                vibratePhone();
                surfaceView.setVisibility(View.INVISIBLE);
                showFloatBack();
            } else {
                resetImageView();
                if (mPresenter.getBackFailTimes() == 3) {
                    showTipsDialog(getStringSafely(R.string.super_scan_back_pls));
                } else if (mPresenter.getBackFailTimes() == 5) {
                    mHost.optionBack(Activity.RESULT_OK
                            , new BaseResponse(BaseResponse.ResponseError.OCR_TIME_OUT).toJson());
                } else {
                    if (response.getRet_code().equals("410006")) {
                        showTipMessage("" + response.getRet_msg());
                        rescan();
                    } else {
                        showTipMessage(getStringSafely(R.string.super_detect_failed));
                        rescan();
                    }
                }

                if (response != null) {
                    LogEngine.addOcrLog(LogBeanFactory.getBodyBean("identifyFailed", LogEnum.LogLevel.E,
                            "msg", "identifyFailed", "retMsg", "identifyFailed",
                            "ret_code", response.getRet_code(), "type", isManual ? "manual" : "ocr"), isScanningFront);
                }
            }
            hideLongTimeDialog();
        }

        @Override
        public long getExpendTime() {
            // If the front animation never finished, expendTimeStart is still 0 and this returns
            // the current epoch time.
            return new Date().getTime() - expendTimeStart;
        }

        // Applies a numeric configValue; empty or unchanged values are ignored. A new value resets
        // the preview top margin, closes and reopens an open camera on its surface, rescans and is
        // saved under CAMERE_SIZE_CONFIG, which onCreate reads back. JSON and parse errors are
        // swallowed.
        @Override
        public void onConfigBack(BaseResponse response) {
            String configValue = "";
            try {
                JSONObject object = new JSONObject(response.toJson());
                // getString throws when the key is missing, and Integer.valueOf throws on
                // non-numeric text; both land in the empty catch.
                configValue = object.getString("configValue");
                if (TextUtils.isEmpty(configValue)) {
                    return;
                }
                Integer config = Integer.valueOf(configValue);
                // Integer is unboxed here, so the comparison is numeric; a stored 5 and a fetched
                // "5" return without reopening the camera.
                if (config == cameraConfig) {
                    return;
                }
                cameraConfig = config;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewFrame.getLayoutParams();
                lp.topMargin = 0;
                previewFrame.setLayoutParams(lp);
                if (camera != null) {
                    closeCamera();
                    initCamera(surfaceView.getHolder());
                }
                rescan();
                Utils.saveSharedPref(mHost, CAMERE_SIZE_CONFIG, String.valueOf(config));
            } catch (Exception e) {

            }
        }
    };

    /**
     * A new runnable each time, posted by onWaiting(true); when it fires it cancels the
     * presenter's pending request and offers rescan or exit.
     */
    private Runnable getLongTask() {
        return new Runnable() {
            @Override
            public void run() {
                if (mHost != null) {
                    mPresenter.setSendTime(0L);
                    mPresenter.cancel();
                    showLongTimeDialog(getStringSafely(R.string.super_long_time_tip));
                }
            }
        };
    }

    /**
     * Non-cancelable: Rescan restores the tips view, flips the thumbnail back and rescans; the
     * other button closes the host activity. The dialog is stored for hideLongTimeDialog.
     */
    private void showLongTimeDialog(String msg) {
        if (mHost == null) {
            return;
        }
        LogEngine.addOcrLog(LogBeanFactory.getBodyBean("timeout", LogEnum.LogLevel.I,
                "msg", "time_out", "type", isManual ? "manual" : "ocr"), isScanningFront);
        AlertDialog.Builder builder = new AlertDialog.Builder(mHost);
        builder.setCancelable(false);
        builder.setTitle(msg);
        builder.setPositiveButton(getStringSafely(R.string.super_rescan), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                vDetecting.setVisibility(View.INVISIBLE);
                vTips.setVisibility(View.VISIBLE);
                resetImageView();
                rescan();
            }
        });
        builder.setNegativeButton(getStringSafely(R.string.super_do_next_time), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                mHost.finish();
            }
        });
        timeoutDialog = builder.show();
    }

    /**
     * Called from upload results so a late answer clears an already shown timeout dialog.
     */
    public void hideLongTimeDialog() {
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.dismiss();
        }
    }

    /**
     * Shows the captured front crop full size in the floating view, then posts the animation so it
     * runs after layout has given the views their sizes.
     */
    private void showFloatFront() {
        vFloat.setVisibility(View.VISIBLE);
        ivFloat.setImageBitmap(bmFront);
        tvTipLongTime.setVisibility(View.GONE);

        // 动画
        vFloat.post(new Runnable() {
            @Override
            public void run() {
                showFrontAnimator(ivFront);
            }
        });
    }

    /**
     * Shrinks the floating crop onto the front thumbnail. scale is thumbnail height over floating
     * height; because scaling is about the view centre, x subtracts the width lost on one side.
     * E.g. floating 600x400, thumbnail height 100: scale 0.25, offset 600 * 0.75 / 2 = 225 px.
     */
    private void showFrontAnimator(final ImageView imageView) {
        float scale = imageView.getHeight() * 1.0f / ivFloat.getHeight();
        float x = vFront.getLeft() - ivFloat.getLeft() - ivFloat.getWidth() * (1 - scale) / 2;
        // Integer division happens before the float conversion: heights 400 and 101 give 250, not
        // 250.5.
        float y = (vFloat.getHeight() + vFront.getHeight()) / 2;
        ViewPropertyAnimator animator = vFloat.animate().translationX(x).translationY(y).scaleX(scale).scaleY(scale);
        animator.setDuration(300);
        // 添加监听器
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting scale and translation puts the floating view back in place for the
                // back side's animation.
                super.onAnimationEnd(animation);
                imageView.setImageBitmap(bmFront);
                ivFloat.destroyDrawingCache();
                vFloat.setVisibility(View.INVISIBLE);
                vFloat.setScaleX(1);
                vFloat.setScaleY(1);
                vFloat.setTranslationX(0);// 只能再把位移还原会去
                vFloat.setTranslationY(0);// 只能再把位移还原会去
                // 解决activity已经onDestroy了，但是动画还在执行的情况
                if (getActivity() != null) {
                    // Only when the activity still exists: starts the timer behind getExpendTime
                    // and performs any thumbnail reset that was requested mid-animation.
                    expendTimeStart = new Date().getTime();
                    if (needResetImg) {
                        resetImageView();
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * Clears every pending mHandler message and runnable, including the 15 s timeout and queued
     * tips, before the presenter completes the scan.
     */
    private void showFloatBack() {
        tvTipLongTime.setVisibility(View.GONE);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // 判断结果
        mPresenter.finishScan();
    }

    /**
     * Restarts the tip clock with isFirstTips off, so the next tip waits the full 4500 ms, and
     * tells the SDK which side to look for: 0 front, 1 back.
     */
    private void rescan() {
        isFirstTips = false;
        tipsTime = System.currentTimeMillis();
        mSdk.setType((!isScanningFront) ? 1 : 0);
    }


    /**
     * While this dialog is up detectTimeout blocks frames; only the branch taken when
     * mPresenter.getBackFailTimes() is 3 clears it and rescans.
     */
    private void showTipsDialog(String msg) {
        if (isAdded()) {
            // Stops frame intake until the dialog's button runs; the failure count is read again
            // at click time.
            detectTimeout = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(mHost);
            builder.setCancelable(false);
            builder.setTitle(msg);
            builder.setPositiveButton(getStringSafely(R.string.super_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mPresenter.getBackFailTimes() == 3) {
                        detectTimeout = false;
                        dialog.cancel();
                        vDetecting.setVisibility(View.INVISIBLE);
                        vTips.setVisibility(View.VISIBLE);
                        rescan();
                    } else if (mPresenter.getBackFailTimes() == 5) {
                        mHost.finish();
                    }

                }
            });
            builder.show();
        }
    }

    /**
     * Binds the layout views. demoTopMargin keeps the layout's original margin so
     * setCameraParemeter always offsets from it instead of compounding earlier offsets.
     */
    private void findView(View root) {
        previewFrame = root.findViewById(R.id.preview);
        tvFrontAndBackTips = root.findViewById(R.id.tv_front_back_tips);
        tvTakeCardTips = root.findViewById(R.id.tv_take_card_tips);


        vFront = root.findViewById(R.id.v_front);
        vBack = root.findViewById(R.id.v_back);
        ivFront = root.findViewById(R.id.iv_front);

        vTips = root.findViewById(R.id.v_tips);
        vDetecting = root.findViewById(R.id.v_detecting);
        vBottom = root.findViewById(R.id.v_bottom);

        vFloat = root.findViewById(R.id.v_float);
        tvTipLongTime = root.findViewById(R.id.tv_tip_long_time);
        ivFloat = root.findViewById(R.id.iv_float);
        ivBack = root.findViewById(R.id.iv_back);

        vDemo = root.findViewById(R.id.tv_demo);
        demoTopMargin = ((LinearLayout.LayoutParams) vDemo.getLayoutParams()).topMargin;

        photoBtn = root.findViewById(R.id.photo_btn);
        // The first click only switches the button into camera mode (tag "camera"); later clicks
        // open the photo activity.
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoBtnClick(v);
            }
        });
        showAgree(root);
    }

    /**
     * Opens the camera, sizes the preview and schedules the first autofocus 1500 ms later; that
     * first focus result is what later allows triggerAutoFocus to refocus. If openCamera returned
     * early for permissions, cameraSize is still null and the focus message finds no camera, so
     * both steps do nothing. Any failure closes the camera, logs it, and then re-asks for the
     * camera permission the first time or ends the flow the second time.
     */
    void initCamera(SurfaceHolder surfaceHolder) {
        try {
            openCamera(surfaceHolder);
            setCameraParemeter(rotation);

            mHandler.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 1500);
        } catch (Exception exception) {
            closeCamera();

            LogEngine.addOcrLog(LogBeanFactory.getBodyBean("cameraError",
                    LogEnum.LogLevel.I, "msg", exception.getMessage(),
                    "isFirst", String.valueOf(firstCameraFail)), 1, isScanningFront);
            exception.printStackTrace();
            if (firstCameraFail) {
                firstCameraFail = false;
                showPermissionDeniedDialog(Manifest.permission.CAMERA);
            } else {
                Toast.makeText(getActivity(), "启动相机失败，请重启手机再试", Toast.LENGTH_SHORT).show();
                BaseResponse response = new BaseResponse(BaseResponse.ResponseError.AUTHORITY_FAILD);
                mHost.optionBack(Activity.RESULT_OK, response.toJson());
            }
        }

    }
    private int cameraRotation;

    int cameraOrientation;
    private int permissionTimes = 0;
    /**
     * The first call also asks for the phone-state permission; later calls ask only for storage
     * and camera. When requestPermission returns true the method returns without opening the
     * camera.
     */
    void openCamera(SurfaceHolder surfaceHolder) throws Exception {
        if (permissionTimes == 0) {
            permissionTimes++;
            if (PermissionTool.requestPermission(this, new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            }, PERMISSION_REQUEST_CODE)) {
                return;
            }
        } else {
            if (PermissionTool.requestPermission(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            }, PERMISSION_REQUEST_CODE)) {
                return;
            }
        }

        // Opens only when no camera is held, so repeated calls leave an open camera untouched.
        if (camera == null) {
            surfaceHolder.setKeepScreenOn(true);
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            camera = Utils.openCamera(false, cameraInfo);
            //判断权限
            if (camera != null && isHasPermission(camera)) {
                camera.setPreviewDisplay(surfaceHolder);
                int degree = 0;
                // rotation is the display rotation captured in initSdk.
                switch (rotation) {
                    case Surface.ROTATION_0:
                        degree = 0;
                        break;
                    case Surface.ROTATION_90:
                        degree = 90;
                        break;
                    case Surface.ROTATION_180:
                        degree = 180;
                        break;
                    case Surface.ROTATION_270:
                        degree = 270;
                        break;
                }
                cameraRotation = cameraInfo.orientation;
                // The display orientation is the sensor's orientation minus the screen's, kept in
                // 0..359: sensor 90 with ROTATION_0 gives 90, with ROTATION_90 gives 0. This local
                // shadows the rotation field.
                int rotation = ((cameraInfo.orientation - degree) + 360) % 360;
                camera.setDisplayOrientation(rotation);
                Camera.Parameters parameters = camera.getParameters();
                // Largest exact 4:3 preview size, see getPreviewSize.
                Camera.Size size = getPreviewSize(parameters);
                parameters.setPreviewSize(size.width, size.height);
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                parameters.setZoom(0);
                camera.setParameters(parameters);
                // Preview dimensions stay in sensor orientation (width the longer side for 4:3
                // sizes) and are what cardDet, setRoi and getFrame receive.
                mPreviewWidth = size.width;
                mPreviewHeight = size.height;
                cameraSize = new Size(size.width, size.height);
                cameraOrientation = cameraInfo.orientation;
                camera.setPreviewCallback(mPreviewCallback);
                Camera.Parameters parameters1 = camera.getParameters();
                // Bits per pixel divided by 8 is integer division before multiplying: for a 12-bit
                // format that is 1, so 1280x960 gives 1 * 1228800 * 3 = 3686400 bytes.
                int bufSize = ImageFormat.getBitsPerPixel(parameters1.getPreviewFormat()) / 8 * (size.width * size.height) * 3;
                byte[] buf = new byte[bufSize];
                camera.setParameters(parameters1);
                camera.addCallbackBuffer(buf);
                // Initializes the SDK, registers the crop listener and sets the current side each
                // time a camera is opened, including reopenings from onConfigBack.
                onInitCamera(bufSize);
                camera.startPreview();
            } else {
                throw new Exception("no camera");
            }

        }
    }

    /**
     * Every call re-runs init on the shared static SDK; buffSize is not used by the shown body.
     */
    void onInitCamera(int buffSize){
        mSdk.init(getActivity());
        mSdk.setOcrDetListener(ocrDetListener);
        mSdk.setType(isScanningFront ? 0 : 1);
    }

    private int rotation;

    /**
     * Resizes the SurfaceView to the camera's aspect ratio, sets the SDK's region of interest,
     * moves the demo view and gives the overlay the preview rectangle and guide frame. Does
     * nothing until a camera has been opened. Height is width * camera width / camera height
     * because the preview is shown rotated: view width 1080 with 1280x960 gives 1440.
     */
    void setCameraParemeter(int rotation) {

        if (cameraSize != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            int previewWidth = surfaceView.getWidth();
            int previewHeight = previewWidth * cameraSize.width / cameraSize.height;

            lp.height = previewHeight;
            surfaceView.setLayoutParams(lp);
            if (mOverlay != null) {
                // The ROI covers the top three quarters of the rotated frame: preview height 960
                // gives h 720 and setRoi(0, 0, 960, 720).
                int h = mPreviewHeight * 3 / 4;
                mSdk.setRoi(0, 0, mPreviewHeight, h );

                // Converts h into view pixels and shifts the demo view from its layout margin by how
                // far that lies below vBottom's top. With h 720, view height 1440 and preview width
                // 1280: 720 * 1440 / 1280 = 810, minus vBottom.getTop().
                int deviationY = (h * previewHeight / mPreviewWidth) - vBottom.getTop();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vDemo.getLayoutParams();
                layoutParams.topMargin = demoTopMargin - deviationY;
                vDemo.setLayoutParams(layoutParams);


                mOverlay.setCameraPreviewRect(new Rect(surfaceView.getLeft(), surfaceView.getTop(), surfaceView.getRight(), surfaceView.getBottom()));

                Rect r = new Rect();
                mSdk.getFrame(previewHeight, surfaceView.getWidth(), mPreviewWidth, mPreviewHeight, mFrameOrientation, r);
                // Maps the guide frame's vertical centre onto the focus range -1000..1000: centerY
                // 720 in a 1440 px view gives 720 * 2000 / 1440 - 1000 = 0.
                cardCenterX  = (r.centerY() * 2000 / previewHeight) - 1000;
                mOverlay.setGuideAndRotation(r, rotation);


            }
            // Preview starts again after the surface size change.
            camera.startPreview();
        }
    }

    /**
     * Callbacks are cleared before stopping and releasing so no frame or focus result reaches a
     * released camera. A step that throws (autoFocus before the preview started) still releases
     * it, and the finally block nulls camera, so the next openCamera opens a fresh one.
     */
    void closeCamera(){
        try {
            if (camera != null) {
                camera.autoFocus(null);
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            camera.release();
        } finally {
            camera = null;
        }
    }

    /**
     * Frames are dropped while a captured card is being handled or the tips dialog is up; copy
     * errors are printed and swallowed so the callback keeps running.
     */
    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {

            if (startDetect && !detectTimeout) {
                try {
                    onPerviewBack(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Sorts the supported sizes by width, largest first, and returns the first with an exact 4:3
     * ratio (width * 3 == height * 4), so 1280x960 (3840 == 3840) wins over a wider 1920x1080
     * (5760 vs 4320). Returns null when no size matches; openCamera's use of it then throws and
     * initCamera treats that as a camera failure.
     */
    protected Camera.Size getPreviewSize(Camera.Parameters param) {
        List<Camera.Size> sizeList = param.getSupportedPreviewSizes();
        Collections.sort(sizeList, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return rhs.width - lhs.width;
            }
        });

        for (Camera.Size size : sizeList) {
            if (size.width * 3 == size.height * 4) {
                return size;
            }
        }

        return null;
    }

    /**
     * The component travels in the fragment arguments; onCreate reads it back under the same
     * "component" key.
     */
    public static OcrFragment newInstance(OCRComponent component) {

        Bundle args = new Bundle();
        args.putParcelable("component", component);
        OcrFragment fragment = new OcrFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mOcrComponent = args.getParcelable("component");
        mPresenter = new OcrPresenter(mPresenterView, mHost, mOcrComponent);
        // Without a stored value the default "-1" parses back to -1.
        cameraConfig = Integer.valueOf(Utils.getSharedPref(mHost, CAMERE_SIZE_CONFIG, String.valueOf(cameraConfig)));
        mPresenter.fetchConfig();
        initSdk();
        initHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findView must run before initLayout, which uses previewFrame, tvTakeCardTips and
        // photoBtn.
        View root = inflater.inflate(R.layout.super_fragment_idcard, container, false);
        findView(root);
        initLayout();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the photo button after returning from the photo activity.
        opCamera = false;
    }

    @Override
    public void onDestroy() {
        LogEngine.addOcrLog(LogBeanFactory.getBodyBean("finish", LogEnum.LogLevel.I,
                "msg", "finish"), isScanningFront);
        LogEngine.summitOcr();
        // Clearing isRunning, nulling the static mSdk and nulling mHandler each stop the detection
        // thread at its next check. The SDK and the handler go under threadLock, so not while the
        // thread is inside cardDet.
        isRunning = false;
        synchronized (threadLock) {
            if (mSdk != null) {
                mSdk.setOcrDetListener(null);
                mSdk.release();
                mSdk = null;
            }
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    OCR.OcrDetListener ocrDetListener = new OCR.OcrDetListener() {
        // Switches on dInfo.cardType rather than the type argument. Each branch clears startDetect
        // so frames stop during upload, keeps createBitmap results of the crops, and posts a
        // message so the UI work runs on mHandler's thread. Always returns true.
        @Override
        public boolean detSuccess(int type, Bitmap cardBitmap, Bitmap faceBitmap, float card, float face, float clear) {
            switch (dInfo.cardType)
            {
            case 0:
                startDetect = false;
                dInfo.frontBitmap = Bitmap.createBitmap(cardBitmap);
                dInfo.frontFaceBitmap = Bitmap.createBitmap(faceBitmap);
                bmFront = Bitmap.createBitmap(cardBitmap);
                mHandler.sendEmptyMessage(OCR_FRONT);
                break;
            case 1:
                startDetect = false;
                // The previous back crop is recycled before being replaced.
                if (bmBack != null && !bmBack.isRecycled()) {
                    bmBack.recycle();
                    bmBack = null;
                }
                bmBack = Bitmap.createBitmap(cardBitmap);
                mHandler.sendEmptyMessage(OCR_BACK);
                break;
            default:
                break;
            }
            return true;
        }
    };


    private boolean isManual = false;
    /**
     * Handler() binds to the calling thread's looper; onCreate runs on the main thread, so every
     * message below runs there.
     */
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // One-shot autofocus; its callback opens the gate for triggerAutoFocus.
                    // Failures, such as a preview not yet started, are ignored.
                    case MSG_AUTO_FOCUS:
                        if (camera != null) {
                            try {
                                camera.autoFocus(mAutoFocusCallback);
                            } catch (Exception e) {

                            }
                        }
                        break;
                    // Front crop ready: animate it to the thumbnail and upload the crop with its
                    // face image.
                    case OCR_FRONT:
                        // 扫描到正面时,跳转通知处理
                        hideAgreeLayout();
                        showFloatFront();
                        isManual = false;
                        mPresenter.sendFront(dInfo.frontBitmap, dInfo.frontFaceBitmap);
                        break;
                    // Back crop ready; showFloatBackPare also marks the back side as current.
                    case OCR_BACK:
                        // 扫描到反面时,跳转通知处理
                        showFloatBackPare();
                        isManual = false;
                        mPresenter.sendBack(bmBack);
                        break;
                    case InvalidCard:
                        if (isScanningFront){
                            showTipMessage(getStringSafely(R.string.super_id_scan_front));
                        } else {
                            showTipMessage(getStringSafely(R.string.super_id_scan_back));
                        }
                        break;
                    case ImageToDark:
                        // 提示图片暗, 请移动到亮处
                        if (startDetect){
                            showTipMessage(getStringSafely(R.string.super_to_dark));
                        }
                        break;
                    case ImageToBright:
                        // 提示图片太亮
                        Log.e(TAG,"ImageTo:图片过亮");
                        break;
                    case EdgeUpdate:
                        // 更新蓝色轮廓;
                        scanCallBack.onEdgeUpdate(dInfo);
                        break;
                    case CardDetected:
                        // 扫描通知回调;
                        scanCallBack.onCardDetected(dInfo);
                        break;
                }
            }
        };

    }

    /**
     * 初始化Sdk并启动检测线程
     */
    private void initSdk()
    {
        if (mSdk != null) {
            mSdk.release();
            mSdk = null;
        }
        rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        mSdk = new OCR();
        dInfo = new DetectionInfo();
        isRunning = true;
        new Thread(this).start();
        LogEngine.addOcrLog(LogBeanFactory.getBodyBean("init",
                LogEnum.LogLevel.I, "msg", "into"), 1, isScanningFront);
    }

    /**
     * Written by cardDet on the detection thread under threadLock and read by UI-thread handlers;
     * agreeCheng swaps in a fresh instance.
     */
    private DetectionInfo dInfo ;

    private DetectionInfo lastDetectionInfo;

    /**
     * Builds the preview in code: the SurfaceView is added first and the overlay second, so the
     * overlay draws on top. The surface callback ties the camera's lifetime to the surface. The
     * right button offers manual entry only when the component allows it, and the photo button is
     * hidden unless AuthBuilder.ISMANUALOCR is set.
     */
    private void initLayout()
    {
        surfaceView = new SurfaceView(getActivity());
        surfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        previewFrame.addView(surfaceView, surfaceView.getLayoutParams());

        mOverlay = new OverlayView(getActivity(), null);
        mOverlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        previewFrame.addView(mOverlay);
        surfaceView.getHolder().addCallback(mSurfaceCallback);
        tvTakeCardTips.setText(getString(R.string.super_take_card, getString(R.string.super_id_card)));
        vBack.setVisibility(View.VISIBLE);
         if (mOcrComponent.isHandable()){
             mHost.setRightButton(getStringSafely(R.string.super_card_manual), 0, new SuperActivity.OnRightClickListener() {
                 @Override
                 public void click() {
                     mHost.showCardManual(mPresenter.getCard());
                 }
             });
         } else {
             mHost.setRightButton("",0,null);
         }
        if (!AuthBuilder.ISMANUALOCR) {
            photoBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void agreeCheng(boolean isCheck) {
        if (isCheck) {
            // 还原提示字体
            opCamera = false;
            tvTakeCardTips.setVisibility(View.VISIBLE);
            if (isScanningFront) {
                tvFrontAndBackTips.setText(R.string.super_take_front);
            } else {
                showTipFlip();
            }
            surfaceView.setVisibility(View.VISIBLE);
        } else {
            tvTakeCardTips.setVisibility(View.GONE);
            tvFrontAndBackTips.setText(R.string.super_no_agree);
            if (dInfo != null) {
                dInfo = new DetectionInfo();
                mOverlay.setDetectionInfo(dInfo);
            }
            surfaceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示提示信息
     */
    private void showTipMessage(final String msg)
    {
        tvTipLongTime.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvTipLongTime.setText(msg);
                tvTipLongTime.setVisibility(View.VISIBLE);
                tvTipLongTime.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvTipLongTime.setVisibility(View.GONE);
                    }
                }, 1500);
            }
        }, 1);
    }

    /**
     * Blocks a second launch of the photo activity; onResume and agreeCheng clear it, and it stays
     * set after the no-agreement toast until one of them runs.
     */
    boolean opCamera = false;
    /**
     * Flips the current side's thumbnail back to its placeholder. During a running flip it only
     * sets needResetImg; the running flip's end then rescans without starting another flip.
     */
    private void resetImageView() {
        if (resetingImg) {
            needResetImg = true;
            return;
        }
        if (isScanningFront) {
            resetImageAnimation(ivFront, R.drawable.super_ic_identity_front, null, null);
        } else {
            resetImageAnimation(ivBack, R.drawable. super_ic_identity_back, null, null);
        }
    }


    /**
     * Two-stage flip about the Y axis: 0 to 90 degrees in 300 ms, swap the image while it is
     * edge-on, then 270 to 360 in 300 ms. Only the second stage's end clears resetingImg,
     * re-enables detection and performs a pending rescan. The centre is taken from the view's size
     * when the flip starts.
     */
    private void resetImageAnimation(final ImageView imageView, final int newResID, View lv, View errorTip) {

        final ImageView v = imageView;

        final float centerX = imageView.getWidth() / 2.0f;
        final float centerY = imageView.getHeight() / 2.0f;
        final Rotate3dAnimation rotation;

        resetingImg = true;
        rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 0, Rotate3dAnimation.ROTATE_Y_AXIS, false);
        rotation.setDuration(300);

        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                v.setImageResource(newResID);
                final Rotate3dAnimation rotation2 = new Rotate3dAnimation(270, 360, centerX, centerY, 0, Rotate3dAnimation.ROTATE_Y_AXIS, true);
                rotation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        resetingImg = false;
                        startDetect = true;
                        if (needResetImg) {
                            needResetImg = false;
                            rescan();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                rotation2.setDuration(300);
                v.startAnimation(rotation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(rotation);

    }


    /**
     * Back-side twin of showFrontAnimator, aiming at vBack; its end does not touch
     * expendTimeStart.
     */
    private void showBackAnimator(final ImageView imageView) {
        float scale = imageView.getHeight() * 1.0f / ivFloat.getHeight();
        float x = vBack.getLeft() - ivFloat.getLeft() - ivFloat.getWidth() * (1 - scale) / 2;
        float y = (vFloat.getHeight() + vFront.getHeight()) / 2;
        ViewPropertyAnimator animator = vFloat.animate().translationX(x).translationY(y).scaleX(scale).scaleY(scale);
        animator.setDuration(300);
        // 添加监听器
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                imageView.setImageBitmap(bmBack);
                ivFloat.destroyDrawingCache();
                vFloat.setVisibility(View.INVISIBLE);
                vFloat.setScaleX(1);
                vFloat.setScaleY(1);
                vFloat.setTranslationX(0);// 只能再把位移还原会去
                vFloat.setTranslationY(0);// 只能再把位移还原会去

                if (getActivity() != null) {
                    if (needResetImg) {
                        resetImageView();
                    }
                }

            }
        });
        animator.start();
    }

    /**
     * isScanningFront is cleared before rescan so the SDK is set to type 1; detection resumes, a
     * 10 s hint and the flip text are set, focus is retriggered after 1 s, and the front's logs
     * are submitted before the back's first entry.
     */
    private void switchBackCard() {
        isScanningFront = false;
        startDetect = true;
        rescan();
        showTipLongTimeBack();
        showTipFlip();
        mHandler.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 1000);
        LogEngine.summitOcr();
        LogEngine.addOcrLog(LogBeanFactory.getBodyBean("init",
                LogEnum.LogLevel.I, "msg", "into"), 1, isScanningFront);
    }

    /**
     * Back-side twin of showFloatFront; it also marks the back side as current, which picFront and
     * switchBackCard do as well.
     */
    private void showFloatBackPare() {
        ivFloat.setImageBitmap(bmBack);
        vFloat.setVisibility(View.VISIBLE);
        tvTipLongTime.setVisibility(View.GONE);
        isScanningFront = false;

        // 动画
        vFloat.post(new Runnable() {
            @Override
            public void run() {
                showBackAnimator(ivBack);
            }
        });
    }

    /**
     * 显示翻面提示
     */
    private void showTipFlip() {
        tvFrontAndBackTips.setText(getStringSafely(R.string.super_take_back));
    }

    /**
     * After 10 s, still on the back and with no other tip showing, shows the long-time hint for 3
     * s.
     */
    private void showTipLongTimeBack() {
        tvTipLongTime.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!isScanningFront && !tvTipLongTime.isShown()) {
                    tvTipLongTime.setText(R.string.super_tip_long_time);
                    tvTipLongTime.setVisibility(View.VISIBLE);
                    tvTipLongTime.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvTipLongTime.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        }, 10 * 1000);
    }


    /**
     * The camera opens when the preview surface exists and closes when it goes away.
     */
    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            initCamera(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            closeCamera();
        }
    };

    @Override
    public void onPermissionSucceed() {
        initCamera(surfaceView.getHolder());
    }

    /**
     * Any failure, including a null activity, is ignored.
     */
    private void  vibratePhone(){
        try {
            Vibrator vibrator = (Vibrator) getActivity().
                    getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_PATTERN, -1);
        } catch (Exception ignore) {

        }
    } ;

    /**
     * Records that autofocus finished, which lets triggerAutoFocus start the next one; the focus
     * is cancelled only after a successful result.
     */
    private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera)
        {
            focusCompletedAt = System.currentTimeMillis();
            foucsCompleted = true;

            if (success) {
                try {
                    camera.cancelAutoFocus();
                } catch (Exception ee){
                    ee.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        ivFront.setImageBitmap(null);
        ivFloat.setImageBitmap(null);
        ivBack.setImageBitmap(null);
        if (dInfo != null) {
            if (dInfo.frontBitmap != null) {
                dInfo.frontBitmap.recycle();
                dInfo.frontBitmap = null;
            }

            if (dInfo.backBitmap != null) {
                dInfo.backBitmap.recycle();
                dInfo.backBitmap = null;
            }

            if (dInfo.frontFaceBitmap != null) {
                dInfo.frontFaceBitmap.recycle();
                dInfo.frontFaceBitmap = null;
            }
        }


        if (bmFront != null) {
            bmFront.recycle();
            bmFront = null;
        }

        if (bmBack != null) {
            bmBack.recycle();
            bmBack = null;
        }

        super.onDestroyView();
    }



    /**
     * Needs detection active, no launch in progress and the agreement checkbox visible and
     * checked. The preview camera is closed first because the photo activity (request 99) opens
     * the camera itself.
     */
    private void photoBtnClick(View v) {
        if (("" + photoBtn.getTag()).equals("camera")) {
            if (startDetect && !opCamera) {
                opCamera = true;
                CheckBox checkBox = getView().findViewById(R.id.check_box_agree);
                if (checkBox != null && checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked()) {
                    closeCamera();
                    Intent intent = new Intent(getActivity(), CameraPortraitActivity.class);
                    intent.putExtra("isFront", isScanningFront);
                    startActivityForResult(intent, 99);
                } else {
                    Toast.makeText(mHost, getStringSafely(R.string.super_no_agree), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.super_camera);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            photoBtn.setCompoundDrawables(drawable, null, null, null);
            photoBtn.setTag("camera");
            photoBtn.setText("点击相机进行拍照");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                byte[] bytes = data.getByteArrayExtra("bytes");
                picFront(bytes);
            }
        }
        mHandler.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 1000);
        LogEngine.summitManual();
    }

    /**
     * Uploads a manual photo for the current side. Detection is paused and isManual marks the next
     * result logs as manual. Null bytes or an undecodable photo throw into the catch, leaving
     * detection paused.
     */
    private void picFront(byte[] bytes) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            startDetect = false;
            isManual = true;
            LogEngine.addManualLog(LogBeanFactory.getBodyBean("manual_" + (isScanningFront ? "front" : "back"),
                    LogEnum.LogLevel.I, "isFront", String.valueOf(isScanningFront)), 0);
            if (isScanningFront) {
                // A second decode, so the thumbnail bitmap and the uploaded bitmap are different
                // objects.
                bmFront = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                FaceUtil.init(getActivity());
                Bitmap face = FaceUtil.findFaceInBitmap1(bitmap);
                if (face == null) {
                    LogEngine.addManualLog(LogBeanFactory.getBodyBean("noHead_front", LogEnum.LogLevel.I,
                            "msg", "noHead"), 0);
                    face = bitmap;
                } else {
                    // The face crop is searched again; the crop is used only if this second search
                    // also finds a face, otherwise the whole photo is sent as the face image.
                    Bitmap head2 = FaceUtil.findFaceInBitmap1(face);
                    if (head2 == null) {
                        LogEngine.addManualLog(LogBeanFactory.getBodyBean("noHead_front", LogEnum.LogLevel.I,
                                "msg", "noHead", "times", "2"), 0);
                        face = bitmap;
                    }
                }
                hideAgreeLayout();
                ivFront.setImageBitmap(bmFront);
                tvTipLongTime.setVisibility(View.GONE);
                mPresenter.sendFront(bitmap, face);
            } else {
                if (bmBack != null && !bmBack.isRecycled()) {
                    bmBack.recycle();
                    bmBack = null;
                }
                // On the back side the same decoded bitmap is shown and uploaded.
                bmBack = bitmap;
                ivBack.setImageBitmap(bmBack);
                tvTipLongTime.setVisibility(View.GONE);
                isScanningFront = false;

                mPresenter.sendBack(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
