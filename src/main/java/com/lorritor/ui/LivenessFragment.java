/*
 * Runs a camera liveness check: the front camera's NV21 preview frames are copied into one shared
 * buffer, and a background thread runs the FaceAr detector on the newest frame. The thread first
 * collects sharp face crops to pick a best image, then checks a random sequence of prompted
 * actions one at a time. A main-thread Handler drives the state machine through message codes,
 * while the flags isStart, isDetecting, isRestarting and the step index mPosition are shared
 * between the two threads. Each passed action's frame is uploaded; after the last action the best
 * image is uploaded and superReal posts the collected results. A failed action restarts the
 * sequence until a fail, face-out or timeout counter reaches its limit.
 */
package com.lorritor.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritor.R;
import com.lorritor.net.TaskManager;
import com.lorritor.net.RequestClient;
import com.lorritor.api.AuthBuilder;
import com.lorritor.component.LivingComponent;
import com.lorritor.module.Action;
import com.lorritor.module.BaseResponse;
import com.lorritor.module.SendFileResponse;
import com.lorritor.module.SuperBean;
import com.lorritor.ulog.LogBeanFactory;
import com.lorritor.ulog.LogEngine;
import com.lorritor.ulog.LogEnum;
import com.lorritor.util.BitmapUtil;
import com.lorritor.util.DebugLog;
import com.lorritor.util.DeviceUtil;
import com.lorritor.util.FVSdk.FVLivingType;
import com.lorritor.util.PermissionTool;
import com.lorritor.util.Size;
import com.google.gson.Gson;
import com.lianlian.face.FaceAr;
import com.lianlian.face.FaceInfo;
import com.lianlian.face.ImageUtil;
import com.lianlian.face.LLBitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LivenessFragment extends BaseFragment implements Runnable {

	/**
	 * Score threshold handed to ImageUtil.byte2BitmapByCheck; a returned score of zero means the
	 * crop did not pass and is not counted.
	 */
	private static final float MIN_FOCUS_SCORE = 15f;
	private static final String FLAG_USER_CHECK="1";
	private static final String FLAG_USER_UN_CHECK="0";
	private static final String NAME_FACE_CHECK = "0";
	private static final String NAME_CHECK = "1";
	private static final String FACE_CHECK = "2";

	/**
	 * These counters are static, so they outlive a fragment instance; the Start button and every
	 * successful action reset the running counts to zero.
	 */
	public static int maxFailTimes = AuthBuilder.MAX_FAIL_TIMES;
	public static int timeOutTimes = 0;
	public static int maxTimeOutTimes = 5;
	public static int faceOutTimes = 0;
	public static int maxFaceOutTimes = 5;

	/**
	 * Set only when the 3-2-1 countdown ends; preview frames are ignored until then, so no
	 * detection runs before Start.
	 */
	boolean isStart = false;
	boolean isRestart = false;
	boolean isCollect = false;
	private int mPosition = 0;
	private SurfaceView surfaceView;
	private ImageView ivMask;

	private String flagOper;
	private String idName;
	private String idNo;
	private String mPhoto;

	private SoundPool mSoundPool;//声音池
	private int mStartId;//开始音效
	private int mTurnLeftId;//左转头
	private int mTurnRightId;//右转头
	private int mTurnLeftAndRightId;//摇摇头
	private int mRestartId;//请重新
	private int mSmileId;//微笑
	private int mLastStepId;//真棒 只剩一步
	private int mWinkId;//眨眼
	private int mGoodJobId;//太好了
	private int mPassId;//恭喜你，通过

	/**
	 * Kept so the voice toggle, playSound and onDestroy can stop whatever is currently playing.
	 */
	private int mLastStreamId;//上一个流id
	private int mLastSoundId;//上一个sound id

	private boolean isPlayFirstTip;

	private LivingComponent mLivingComponent;

	/**
	 * The component travels in the arguments Bundle under "component", which onCreateView reads
	 * back.
	 */
	public static LivenessFragment newInstance(LivingComponent livingComponent) {
		LivenessFragment newFragment = new LivenessFragment();
		Bundle args = new Bundle();
		args.putParcelable("component", livingComponent);
		newFragment.setArguments(args);
		return newFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragLayout = inflater.inflate(R.layout.super_fragment_live, container,
				false);

		// A missing component falls back to a default LivingComponent, so later code can read its
		// fields without null checks.
		mLivingComponent = getArguments().getParcelable("component");
		if (mLivingComponent==null){
			mLivingComponent = new LivingComponent();
		}
		initLayout(fragLayout);

		return fragLayout;
	}

	/**
	 * Time of the previous frame handled by run(), used for the rolling frame-time average.
	 */
	private long timeBefore;

	private TextView btnAuthPass;// 活体检测通过按钮
	private TextView tvTip;
	private TextView tvLongTimeTip;
	private ImageView ivTip;

	View tvStart;
	TextView tv_tip_start;
	private TextView tvTimer;
	private TextView tv_agree;

	private View vTip;

	private View vTipFocus;
	/**
	 * Finds the views, wires the Start button and the voice toggle, and registers the surface
	 * callback that opens the camera once the surface exists.
	 */
	private void initLayout(View view) {
		tvStart = view.findViewById(R.id.tv_start);
		final View vStart = view.findViewById(R.id.v_start);
		tv_tip_start = view.findViewById(R.id.tv_tip_start);
		tvTimer = view.findViewById(R.id.tv_timer);
		tv_agree = view.findViewById(R.id.tv_agree);
		// Start resets all failure counters, hides the prompt, stamps mLiveBegin (used later for
		// expend_time) and begins the countdown.
		tvStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				faceOutTimes = 0;
				timeOutTimes = 0;
				failTimes = 0;
				tv_tip_start.setVisibility(View.GONE);
				vStart.setVisibility(View.GONE);
				mLiveBegin = System.currentTimeMillis();
				showTimer(tvTimer);
			}
		});
		// Exactly five step indicators exist, and setCustomLivingTypes indexes this array once per
		// action, so the chosen action count must stay at five or fewer.
		mSteps = new TextView[5];
		mSteps[0] = view.findViewById(R.id.tv_step_1);
		mSteps[1] = view.findViewById(R.id.tv_step_2);
		mSteps[2] = view.findViewById(R.id.tv_step_3);
		mSteps[3] = view.findViewById(R.id.tv_step_4);
		mSteps[4] = view.findViewById(R.id.tv_step_5);

		vTip = view.findViewById(R.id.v_tip);
		vTipFocus = view.findViewById(R.id.tv_focus);
		btnAuthPass = view.findViewById(R.id.btn_auth_pass);
		ivTip = view.findViewById(R.id.iv_tip);
		ivMask = view.findViewById(R.id.iv_mask);
		tvTip = view.findViewById(R.id.tv_tip);
		tvLongTimeTip= view.findViewById(R.id.tv_tip_long);
		surfaceView = view.findViewById(R.id.surface);
		surfaceView.getHolder().addCallback(callback);
		showAgree(view);
		// The icon mirrors isVoiceEnable; turning voice off also stops the stream that is playing
		// now.
		mHost.setRightButton(null, mLivingComponent.isVoiceEnable?R.drawable.super_voice_enable:R.drawable.super_voice_disable, new SuperActivity.OnRightClickListener() {
			@Override
			public void click() {
				mLivingComponent.isVoiceEnable=!mLivingComponent.isVoiceEnable;
				mHost.setRightButton(null,mLivingComponent.isVoiceEnable? R.drawable.super_voice_enable:R.drawable.super_voice_disable);
				if (!mLivingComponent.isVoiceEnable&&mSoundPool!=null){
					mSoundPool.stop(mLastStreamId);
				}
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A pool of one stream means at most one prompt sound plays at a time; all ten clips load
		// here, before the view is created.
		mSoundPool=new SoundPool(1, AudioManager.STREAM_MUSIC,5);
		mStartId = mSoundPool.load(getActivity(),R.raw.face_mp3_start,1);
		mTurnLeftId = mSoundPool.load(getActivity(),R.raw.face_mp3_zuozhuantou,1);
		mTurnRightId = mSoundPool.load(getActivity(),R.raw.face_mp3_youzhuantou,1);
		mTurnLeftAndRightId = mSoundPool.load(getActivity(),R.raw.face_mp3_yaoyaotou,1);
		mRestartId = mSoundPool.load(getActivity(),R.raw.face_mp3_restart,1);
		mSmileId = mSoundPool.load(getActivity(),R.raw.face_mp3_weixiao,1);
		mLastStepId = mSoundPool.load(getActivity(),R.raw.face_mp3_last,1);
		mWinkId = mSoundPool.load(getActivity(),R.raw.face_mp3_zhayan,1);
		mGoodJobId = mSoundPool.load(getActivity(),R.raw.face_mp3_good,1);
		mPassId = mSoundPool.load(getActivity(),R.raw.face_mp3_success,1);
	}

	private boolean mIsStarted;//播放开始音效
	private boolean isRunning = false;
	/**
	 * isRunning is set before the thread starts so run() does not leave its loop at once; callers
	 * check !isRunning so only one detection thread is started.
	 */
	private void startDetThread(){
		isRunning = true;
		Thread thread = new Thread(this);
		thread.setName("NativeFaceThread");
		thread.start();
	}
	@Override
	public void onResume() {
		super.onResume();
		isActionActive = true;
		surfaceView.getHolder().addCallback(callback);
		initSdk();
		// The start sound plays only on the first resume, one second later.
		if (!mIsStarted) {
			mIsStarted = true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					playSound(mStartId, 1f, 1f, 1, 0, 1f);
				}
			}, 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isActionActive = false;
	}

	@Override
	public void onPermissionSucceed() {
		openCamera(surfaceView.getHolder());
		onResume();
	}

	/**
	 * All failures are swallowed, including a null or released pool after onDestroy, so a sound
	 * problem never breaks the check.
	 */
	private void playSound(int soundID,float leftVolume,float rightVolume,int priority,int loop,float rate){
		try {
			if (mLivingComponent.isVoiceEnable){
				if (mLastSoundId!=mRestartId)//上一个是restart录音时不停止
					mSoundPool.stop(mLastStreamId);

				mLastSoundId=soundID;
				mLastStreamId= mSoundPool.play(soundID,leftVolume,rightVolume,priority,loop,rate);
			}
		}catch (Exception e){
		}
	}
	/**
	 * Under syncObject, so the detection thread cannot use the old detector while it is being
	 * freed and replaced.
	 */
	private void initSdkOnly() {
		synchronized (syncObject) {
			releaseSdk();
			mSdk = new FaceAr();
			try {
				mSdk.init(mHost, faceChangeListener);
			} catch (Exception e) {
				// One retry after a GC; if the second init also throws, the exception propagates
				// to the caller.
				Runtime.getRuntime().gc();
				mSdk.init(mHost, faceChangeListener);
			}
		}
	}

	/**
	 * failTimes is reset here because a fresh detector starts a new round of attempts.
	 */
	private void initSdk() {
		failTimes = 0;
		initSdkOnly();
		setCustomLivingTypes();
		LogEngine.addLiveLog(LogBeanFactory.getBodyBean("init", LogEnum.LogLevel.I,
				"msg", "into"), 1);
	}

	/***
	 * 改变提示
	 */
	private void playActionTips(FVLivingType action) {
		// A detached fragment cannot resolve strings, so the prompt is skipped.
		if (!isAdded())
			return;
		// The ordinal and start time feed showLongTimeTip's 10-second hint and the per-action
		// durations in onEndLiving.
		mLiveType = action.ordinal();
		mTimeLiveBegin = System.currentTimeMillis();
		mAction.append(action.ordinal());
		if (action == FVLivingType.FVLivingBlink) {
			showTip(getStringSafely(R.string.super_face_blink),R.drawable.super_ic_live_blink);
			playSound(mWinkId,1,1,1,0,1);
		} else if (action == FVLivingType.FVLivingSmile) {
			playSound(mSmileId,1,1,1,0,1);
			showTip(getStringSafely(R.string.super_face_smile),R.drawable.super_ic_live_smile);
		}else if (action == FVLivingType.FVLivingShake){
			playSound(mTurnLeftAndRightId,1,1,1,0,1);
			showTip(getStringSafely(R.string.super_shake),R.drawable.super_ic_live_shake);
		}else if (action == FVLivingType.FVLivingFaceToLeft){
			playSound(mTurnLeftId,1,1,1,0,1);
			showTip(getStringSafely(R.string.super_face_left),R.drawable.super_ic_live_left);
		}else if (action == FVLivingType.FVLivingFaceToRight){
			playSound(mTurnRightId,1,1,1,0,1);
			showTip(getStringSafely(R.string.super_face_right),R.drawable.super_ic_live_right);
		}

		// FACE_START turns detection on only after the prompt is shown and the detector has been
		// told which action to expect.
		handler.sendEmptyMessage(FACE_START); // 开始动作
		if (mSdk != null) {
			mSdk.setType(action.valueOf());
		}
	}

	/***
	 * 提示框显示
	 *
	 * @param tip
	 * @param resample
	 */
	private void showTip(String tip, int resample) {
		// The first prompt swaps the focus hint for the action tip area and switches the mask
		// image.
		if (isFirst) {
			isFirst = false;
			vTip.setVisibility(View.VISIBLE);
			vTipFocus.setVisibility(View.GONE);
			ivMask.setImageResource(R.drawable.super_mask);
		}

		// The span covers characters 4 to 6, so a tip containing "45" must be at least seven
		// characters long.
		if (tip.contains("45")) {
			SpannableStringBuilder spannableString=new SpannableStringBuilder(tip);
			spannableString.setSpan(new RelativeSizeSpan(1.5f), 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvTip.setText(spannableString);
		} else
			tvTip.setText(tip);
		ivTip.setImageResource(resample);
		ivTip.setBackgroundResource(R.drawable.super_oval_light);
		Drawable drawable = ivTip.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	/**** 活体自定义 **/
	private ArrayList<FVLivingType> livingTypeArray;

	/**
	 * Builds livingTypeArray and resets poses to one false entry per action, with three ways to
	 * choose the actions.
	 */
	private void setCustomLivingTypes() {
		if (mLivingComponent!=null&&mLivingComponent.getLivingTypeArray() != null
				&& mLivingComponent.getLivingCount() > 0) {
			livingTypeArray = new ArrayList<FVLivingType>();
			int liveCount = mLivingComponent.getLivingCount();
			ArrayList<FVLivingType> livingTypes = (ArrayList<FVLivingType>) mLivingComponent.getLivingTypeArray()
					.clone();
			for (; liveCount > 0; liveCount--) {
				// Math.random()*100 gives 0 to 99, reduced modulo the remaining size; removing the
				// pick keeps actions distinct, so livingCount must not exceed the configured list
				// size.
				int i = (int) (Math.random() * 100) % livingTypes.size();
				livingTypeArray.add(livingTypes.remove(i));
			}
		} else if (mLivingComponent!=null&&mLivingComponent.isSingle()) {
			livingTypeArray = new ArrayList<FVLivingType>(1);
			livingTypeArray.add(FVLivingType.FVLivingBlink);
		} else {
			// Default path: one of blink or smile, then one of the remaining four (the other of
			// blink or smile, left, right, shake), then one of the last three, giving three
			// distinct actions.
			ArrayList<FVLivingType> livingTypes = new ArrayList<FVLivingType>(5);
			livingTypes.add(FVLivingType.FVLivingBlink);
			livingTypes.add(FVLivingType.FVLivingSmile);
			Random random = new Random();
			livingTypeArray = new ArrayList<FVLivingType>(3);
			// Example: i0=0 takes blink, leaving smile; the list becomes smile, left, right,
			// shake; i1=2 takes right; i2=0 then takes smile, giving blink, right, smile before
			// the shuffle.
			int i0 = random.nextInt(2);
			livingTypeArray.add(livingTypes.remove(i0));

			livingTypes.add(FVLivingType.FVLivingFaceToLeft);
			livingTypes.add(FVLivingType.FVLivingFaceToRight);
			livingTypes.add(FVLivingType.FVLivingShake);
			int i1 = random.nextInt(4);
			livingTypeArray.add(livingTypes.remove(i1));

			int i2 = random.nextInt(3);
			livingTypeArray.add(livingTypes.get(i2));
            //将动作随机打乱顺序
			Collections.shuffle(livingTypeArray);
			// A set holding shake has only one turn, so these swaps keep shake from being directly
			// followed by a turn: shake, left, blink becomes shake, blink, left, and blink, shake,
			// right becomes right, shake, blink.
			if (livingTypeArray.get(0)==FVLivingType.FVLivingShake&&(livingTypeArray.get(1)==FVLivingType.FVLivingFaceToLeft||
					livingTypeArray.get(1)==FVLivingType.FVLivingFaceToRight)){
				FVLivingType livingType = livingTypeArray.get(1);
				livingTypeArray.set(1,livingTypeArray.get(2));
				livingTypeArray.set(2,livingType);
			}else if (livingTypeArray.get(1)==FVLivingType.FVLivingShake&&(livingTypeArray.get(2)==FVLivingType.FVLivingFaceToLeft||
					livingTypeArray.get(2)==FVLivingType.FVLivingFaceToRight)){
				FVLivingType livingType = livingTypeArray.get(0);
				livingTypeArray.set(0,livingTypeArray.get(2));
				livingTypeArray.set(2,livingType);
			}
		}
		// One indicator is shown and one false pose is added per action; setStep(-1) calls this
		// again on a restart, so a retry gets a new random order.
		int divideCount = livingTypeArray.size();
		poses = new ArrayList<Boolean>();
		for (int i = 0; i < divideCount; i++) {
			mSteps[i].setVisibility(View.VISIBLE);
			poses.add(false);
		}
	}

	/**
	 * Scaling from 1 to 1 changes nothing on screen; the set only provides a one-second interval
	 * between countdown digits.
	 */
	private AnimatorSet getAnimatorSet(TextView tv){

		ObjectAnimator scaleX = ObjectAnimator.ofFloat(tv, View.SCALE_X, 1f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(tv, View.SCALE_Y, 1f, 1f);

        /* 动画集*/
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(scaleX,scaleY);
		animatorSet.setDuration(1000);
		return animatorSet;
	}
	/**
	 * Chains three one-second sets showing 3, 2, 1; the last end callback sets isStart and resets
	 * both action timers, so timeouts count from here.
	 */
	private void showTimer(final TextView tv) {
		hideAgreeLayout();
		tv.setText("3");
		AnimatorSet animatorSet = getAnimatorSet(tv);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// 第二个动画
				tv.setText("2");
				AnimatorSet set = getAnimatorSet(tv);
				set.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						//第三个动画
						tv.setText("1");
						AnimatorSet set2 = getAnimatorSet(tv);
						set2.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								tv.setVisibility(View.GONE);
								// The preview callback starts passing frames to onPreview once
								// this flag is set.
								isStart = true;
								realStartLive(); // 正式开始.
								actionStartTime = System.currentTimeMillis();
								actionFaceStartTime = System.currentTimeMillis();
							}
						});
						set2.start();
					}
				});
				set.start();
			}
		});
		animatorSet.start();
	}


	/**
	 * If enough sharp crops already exist, the first action starts now; otherwise run() sends
	 * FACE_BEST when the count is reached.
	 */
	private void realStartLive() {
		if (hasFirstImage >= CHECK_FIRST_IMAGE_COUNT)
			handler.sendEmptyMessage(FACE_BEST);
	}

	private boolean isCameraOpen = false;

	/**
	 * The camera lives only as long as the surface: it opens on creation (unless the check already
	 * succeeded) and is released on destruction.
	 */
	SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			releaseCamera();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// After success the camera is not reopened, for example when the surface is recreated
			// while results upload.
			if (!isLiveSucceed){
				holder.setKeepScreenOn(true);
				openCamera(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}
	};

	private Camera mCamera;

	/**
	 * isCameraOpen is cleared first, and the finally block nulls mCamera even if release throws,
	 * so openCamera can open a new camera later.
	 */
	private void releaseCamera() {
		isCameraOpen = false;
		try {
			if (mCamera != null) {
				// The callback is removed before stopping, so no frame arrives for a camera that
				// is being released.
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mCamera = null;
		}
	}

	/*** 检查步骤 **/

	private ArrayList<Boolean> poses;// 步骤
	/**
	 * Set when Start is tapped; superReal turns it into whole seconds of expend_time.
	 */
	private long mLiveBegin;
	private int mLiveTimes = 0;
	/**
	 * One Action per finished attempt, successful or not; sent as action_history and cleared after
	 * superReal returns.
	 */
	private ArrayList<Action> mActions = new ArrayList<>();
	/**
	 * Action ordinals in the order they were prompted.
	 */
	private StringBuilder mAction = new StringBuilder();
	private StringBuilder mActionTime= new StringBuilder();
	private long mTimeLiveBegin;
	private Size previewSize;
	private SurfaceHolder mSurfaceHolder;
	private boolean isLiveSucceed = false;
	/**
	 * -1 means restart: all indicators are cleared, pending FACE_NEXT messages are dropped, and a
	 * new action list with fresh poses is chosen. Any other value marks that step as done.
	 */
	private void setStep(int pos) {
		mPosition = pos;
		if (mPosition == -1) {
			for (int i = 0; i < mSteps.length; i++)
				mSteps[i].setSelected(false);
			mPosition = 0;

			handler.removeMessages(FACE_NEXT); // 取消所有的下一次任务
			setCustomLivingTypes();
		} else {
			mSteps[mPosition].setSelected(true);
		}
	}

	private boolean firstCameraFail = true;
	/**
	 * Opens and configures the camera, then installs the frame callback and starts the detection
	 * thread; a failure is reported instead of thrown.
	 */
	private void openCamera(SurfaceHolder holder) {
		// When requestPermission returns true the method stops, and onPermissionSucceed calls it
		// again.
		if (PermissionTool.requestPermission(LivenessFragment.this, new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE)){
			return;
		}
		mSurfaceHolder = holder;
		// Guards against a second open from surfaceCreated, onPermissionSucceed or onResume.
		if (isCameraOpen||mCamera != null)
			return;
		try {
			// Prefers the first front-facing camera and leaves the loop as soon as one is found.
			int numberOfCameras = Camera.getNumberOfCameras();
			CameraInfo cameraInfo = new CameraInfo();
			for (int cameraId = 0; cameraId < numberOfCameras; cameraId++) {
				Camera.getCameraInfo(cameraId, cameraInfo);
				if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
					mCamera = Camera.open(cameraId);
					break;
				}
			}
			// Fallback to camera 0, oriented with the last CameraInfo read in the loop.
			if (mCamera == null) {
				mCamera = Camera.open(0);
				mCamera.setDisplayOrientation(cameraInfo.orientation);
				if (mCamera == null || !isHasPermission(mCamera)) {
					mCamera = null;
					throw new Exception("no camera");
				}
			} else {
				if (mCamera == null || !isHasPermission(mCamera)) {
					mCamera = null;
					throw new Exception("no camera");
				}
				// Front camera orientation is mirrored; for example, an orientation of 270 gives a
				// display rotation of 90.
				mCamera.setDisplayOrientation(360 - cameraInfo.orientation);
			}

			mCamera.setPreviewDisplay(holder);
			Camera.Parameters parameters = this.mCamera.getParameters();
			// Sorted by ascending width, so the first match is the smallest 4:3 size at least 640
			// wide; 640x480 qualifies because 640*3 == 480*4.
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			Collections.sort(sizes, new Comparator<Camera.Size>() {
				@Override
				public int compare(Camera.Size size1, Camera.Size size2) {
					return size1.width - size2.width;
				}
			});
			for (Camera.Size size : sizes) {
				// If no 4:3 size qualifies, the camera's current preview size is used below.
				if (size.width >= 640 && size.width * 3 == size.height * 4) {
					previewSize = new Size(size.width, size.height);
					break;
				}
			}
			if (previewSize == null) {
				Camera.Size size = parameters.getPreviewSize();
				previewSize = new Size(size.width, size.height);
			}
			mPreviewWidth = previewSize.width;
			mPreviewHeight = previewSize.height;
			//设置surface宽高
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)surfaceView.getLayoutParams();
			// Keeps the view at the preview's portrait aspect by enlarging one side. Example:
			// preview 640x480 (ratio 0.75) on a 1080x1920 view (ratio 0.5625) sets the width to
			// 1920*0.75 = 1440.
			if (previewSize.height / (previewSize.width * 1d) > surfaceView.getWidth() / (surfaceView.getHeight() * 1d)){
				layoutParams.width= (int) (surfaceView.getHeight() * (previewSize.height / (previewSize.width * 1d)));
			}else{
				layoutParams.height= (int) (surfaceView.getWidth() * (previewSize.width / (previewSize.height * 1d)));
			}
			surfaceView.setLayoutParams(layoutParams);
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			// The detector and ImageUtil read the frames as NV21 at mPreviewWidth by
			// mPreviewHeight.
			parameters.setPreviewFormat(ImageFormat.NV21);
			mCamera.setParameters(parameters);
			// Done in its own try so a device without continuous-picture focus still opens the
			// camera.
			try {
				Camera.Parameters param;
				param = mCamera.getParameters();

				param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(param);

			} catch (Exception e) {
				e.printStackTrace();
			}

			mCamera.startPreview();
			isCameraOpen = true;
			mCamera.setPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					// The first frame after start only stamps nextTime; every later frame is
					// copied unless isTimeChanged is set.
					if (isStart) {
						if (isTimeChanged)
							return;
						if (nextTime==0){
							nextTime = System.currentTimeMillis() + 3000;
						}else{
							try {
							if (isRestart) {
								isRestart = false;
								isCollect = false;
							}

								onPreview(data, camera);
							} catch (Exception e) {
								DebugLog.e("onPreviewFrame：ERROR ");
								e.printStackTrace();
							}
							showLongTimeTip();
						}
					}
				}
			});
			// The detection thread is started once per run; agreeCheng may also start it.
			if (!isRunning)
				startDetThread();

		} catch (Exception e) {
			e.printStackTrace();
			if (mCamera!=null)
			mCamera.release();
			mCamera = null;
			LogEngine.addLiveLog(LogBeanFactory.getBodyBean("cameraError", LogEnum.LogLevel.I,
					"msg", e.getMessage(), "isFirst", String.valueOf(firstCameraFail)), 1);
			if (firstCameraFail){
				firstCameraFail = false;
				showPermissionDeniedDialog(Manifest.permission.CAMERA);
			}else{
				BaseResponse response = new BaseResponse(BaseResponse.ResponseError.AUTHORITY_FAILD);
				mHost.optionBack(-1,response.toJson());
			}
			return;
		}
		// Start time for sdk_expend_time in superReal, reached only when the camera opened.
		expendTimeStart = new Date().getTime();
	}


	/**
	 * mLiveType works as a small state: an action ordinal while prompting, 10 once the hint is
	 * shown, 11 when idle. The hint appears 10 s into an action and is hidden at 13 s.
	 */
	private void showLongTimeTip() {
		if (mLiveType==11)
			return;
		// Setting 11 after hiding keeps the hint from reappearing until the next action resets
		// mLiveType.
		if (mLiveType == 10 && System.currentTimeMillis()-mTimeLiveBegin>13000){
			tvLongTimeTip.setVisibility(View.GONE);
			mLiveType = 11;
		}else{
			// The smile action gets a smile hint; any other action gets the blink hint.
			if (System.currentTimeMillis() - mTimeLiveBegin > 10000 && !tvLongTimeTip.isShown()) {
				tvLongTimeTip.setVisibility(View.VISIBLE);
				if (mLiveType == FVLivingType.FVLivingSmile.ordinal()) {
					tvLongTimeTip.setText(R.string.super_tip_smile);
					mLiveType = 10;
				} else if (mLiveType != 10){
					tvLongTimeTip.setText(R.string.super_tip_blink);
					mLiveType = 10;
				}
			}
		}
	}

	/**
	 * Ring of the last 20 frame intervals; slots not yet written count as zero in the average.
	 */
	private int[] cameraUseTime = new int[20];
	private int cameraUseTimeIndex = 0;
	private long cameraTimeBefore;
	boolean isActionActive = true;
	/**
	 * Called on each frame once started. It records timing and copies the frame into the shared
	 * buffer that run() reads.
	 */
	void onPreview(byte[] data, Camera camera) {
		long frameStartTime = System.currentTimeMillis();
		// Example: frames every 50 ms fill all 20 slots with 50, so cameraTime becomes 1000/20 =
		// 50.
		cameraUseTime[(cameraUseTimeIndex % cameraUseTime.length)] = (int) (frameStartTime - cameraTimeBefore);
		cameraTimeBefore = frameStartTime;
		cameraUseTimeIndex++;
		int cameraTime = 0;
		for (int i : cameraUseTime) {
			cameraTime += i;
		}
		if (faceInfo == null)
			faceInfo = new FaceInfo();
		faceInfo.cameraTime = cameraTime / cameraUseTime.length;

		// Resets all three counters together before frameIndex can overflow, so the threadIndex >=
		// frameIndex check in run() stays valid.
		if (frameIndex == Integer.MAX_VALUE) {
			threadIndex = 0;
			sendMessageFrame = 0;
			frameIndex = 0;
		}
		// The buffer is allocated once from the first frame, so later frames must be the same
		// size.
		if (this.data==null){
			this.data = new byte[data.length];
		}
		// run() holds lockObject for a whole detection, so this copy waits and the detector never
		// reads a half-written frame.
		synchronized (lockObject) {
			frameIndex++;
			System.arraycopy(data, 0, this.data, 0, data.length);
		}
	}

	private boolean isTimeChanged = false;
	/** 开始滴答时间 */
	private long nextTime = 0;

	private final String TAG = "livenessFragment";
	/**
	 * Created by onPreview before data is allocated; run() only proceeds once data is non-null, so
	 * faceInfo exists there.
	 */
	private FaceInfo faceInfo;
	/**
	 * frameIndex counts frames written; threadIndex is the last one run() processed, and frames
	 * that arrive during a detection are overwritten rather than queued.
	 */
	private  int frameIndex =0;
	private  int threadIndex = 0;
	private  int sendMessageFrame = 0;
	/**
	 * Guards data between the preview thread and the detection thread.
	 */
	private final Object lockObject = new Object();
	private byte[] data;
	private long actionStartTime;
	private long actionFaceStartTime;
	private boolean isActionTimeout = false;
	/**
	 * An action not completed within this many milliseconds since actionStartTime raises
	 * FACE_TIMEOUT.
	 */
	private long TIME_OUT = 10 * 1000;
	/**
	 * Static because mSdk is static; it orders init, detection and release across threads.
	 */
	static Object syncObject = new Object();

	@Override
	public void run() {
		// Polls for new frames: it sleeps 5 ms when there is no new frame, and leaves the loop
		// when isRunning is cleared or the detector has been released.
		while (isRunning) {
			if (threadIndex >= frameIndex||data==null){
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}

			// Same rolling 20-slot average as onPreview, but for intervals between processed
			// frames.
			long frameTime = System.currentTimeMillis();
			useTime[(useTimeIndex % useTime.length)] = (int) (frameTime - timeBefore);
			timeBefore = frameTime;
			useTimeIndex++;
			int frameTimes = 0;
			for (int i : useTime) {
				frameTimes += i;
			}
			faceInfo.frameTime = frameTimes / useTime.length;

			// Marked as consumed before detection, so a frame that arrives meanwhile triggers the
			// next pass.
			threadIndex = frameIndex;
			synchronized (lockObject) {
				int faceDet;
				// The detector is used under syncObject, which releaseSdk holds while freeing it.
				synchronized (syncObject) {
					if (mSdk == null)
						break;
					// The last argument enables action checking only once started, detecting, and
					// with enough sharp crops collected.
					faceDet = mSdk.faceDet(data, mPreviewWidth,
							mPreviewHeight, faceInfo,
							isStart && isDetecting && hasFirstImage >= CHECK_FIRST_IMAGE_COUNT);
				}

				// Focus uses the face box shrunk by 10 pixels on each side.
				focusOnRect(new Rect(faceInfo.faceX + 10, faceInfo.faceY + 10,
						faceInfo.faceX + faceInfo.faceSize - 10, faceInfo.faceY
								+ faceInfo.faceSize - 10));
				faceInfo.errorString = "";
				if (!faceInfo.hasFace)
					faceInfo.errorString += "\n没检测到人脸";
				if (!faceInfo.isFaceToScreen)
					faceInfo.errorString += "\n没正对屏幕";

				// Quality collection runs only before the count is reached, after the first five
				// frames, and with a face that faces the screen.
				if (hasFirstImage<CHECK_FIRST_IMAGE_COUNT&&frameIndex>5&&faceInfo.hasFace && faceInfo.isFaceToScreen){
					Rect rect = new Rect(faceInfo.faceX - 10, faceInfo.faceY-100, faceInfo.faceX
							+ faceInfo.faceSize + 10, faceInfo.faceY+faceInfo.faceSize+100);
					// The crop is the face box widened by 10 on the sides and 100 vertically; its
					// bottom must stay under mPreviewWidth + 60, for example under 700 for a
					// 640-wide preview.
					if (rect.bottom<mPreviewWidth+60){
						LLBitmap bitmap=new LLBitmap();
						ImageUtil.byte2BitmapByCheck(bitmap,data, mPreviewWidth, mPreviewHeight, rect,MIN_FOCUS_SCORE, Bitmap.Config.ARGB_8888);
						// Each passing crop counts once; the highest-scoring one becomes
						// bestBitmap, which sendLiving later uploads.
						if (bitmap.score != 0) { // 说明已经通过模糊质量检测了，选取最好的图片
							hasFirstImage++;
							if (bestBitmap == null || bestBitmap.score < bitmap.score) {
								bestBitmap = bitmap;
								actionStartTime = System.currentTimeMillis();
							}
							if (hasFirstImage >= CHECK_FIRST_IMAGE_COUNT)
								handler.sendEmptyMessage(FACE_BEST);
						}
						// A 5-second window while collecting: when it ends, FACE_BEST moves on
						// with whatever best crop exists, or FACE_BEST_FAIL shows the blur toast
						// if none passed.
						if (actionFaceStartTime < 1) {
							actionFaceStartTime = System.currentTimeMillis();
						} else {
							if (System.currentTimeMillis() - actionFaceStartTime >= 5 * 1000) { //超过5秒
								actionFaceStartTime = 0;
								if (bestBitmap == null) {
									handler.sendEmptyMessage(FACE_BEST_FAIL);
								} else {
									handler.sendEmptyMessage(FACE_BEST);
								}
							}
						}
					}
				}else{
					// Losing a usable face restarts the 5-second window.
					actionFaceStartTime = 0;
				}

				// isActionTimeout lets the timeout fire once per action; FACE_START clears it for
				// the next action.
				if (isDetecting
						&& actionStartTime > 0
						&& System.currentTimeMillis() - actionStartTime > TIME_OUT) {
					if (!isActionTimeout) {
						actionStartTime = System.currentTimeMillis();
						isActionTimeout = true;
						isRestarting = true;
						handler.sendEmptyMessage(FACE_TIMEOUT); // 动作超时
					}
				} else if (isDetecting && hasFirstImage >= CHECK_FIRST_IMAGE_COUNT) {
					// -1 from the detector counts as a failed attempt through FACE_ERROR.
					if (faceDet == -1) {
						handler.sendEmptyMessage(FACE_ERROR); // 计算错误
					} else if (!isRestarting
							&& mPosition >= 0 && mPosition < poses.size()) {
						try {
							// The pose latches true, so each step reports success once. The frame
							// is copied because the shared buffer is overwritten by the next
							// frame.
							boolean pavalue = poses.get(mPosition);
							poses.set(mPosition, pavalue
									|| faceDet == 1);
							if (pavalue != poses.get(mPosition)) {
								actionStartTime = System.currentTimeMillis();
								// 成功
								if (handler != null) {
									//当前动作成功了
									byte[] faceByte = new byte[data.length];
									System.arraycopy(data, 0, faceByte, 0, data.length);
									faceByteList.put(mPosition, faceByte);
									handler.sendEmptyMessage(FACE_SUCCESS);
								}
							}
						} catch (Exception e) {
						}
					}
				}

			}

		}
	}

	private int[] useTime = new int[20];
	private int useTimeIndex = 0;

	private boolean isDetecting = false;
	private int hasFirstImage = 0;// 在预览中记录检测到有效脸部图片的次数，
	private  int CHECK_FIRST_IMAGE_COUNT = 5;// 在预览中记录检测到有效脸部图片的次数，取得像素最好的一张图片来做客户端的脸部质量检测
	private boolean isRestarting = false;
	private LLBitmap bestBitmap = null;

	/**
	 * Runs at most every 1.5 s. It maps the face box from preview pixels to the camera's
	 * -1000..1000 area space, swapping axes for the rotated frame.
	 */
	protected void focusOnRect(Rect rect) {
		long currentTimeMillis = System.currentTimeMillis();
		if (useCamera && currentTimeMillis - beforeAutoFocusTime > 1500 && !isCameraRelease) {
			 beforeAutoFocusTime = currentTimeMillis;
			mAutoFocusStartedAt = currentTimeMillis;

			// Example: a 640x480 preview with rect.top = 100 gives 100*2000/640 - 1000 = 312 -
			// 1000 = -688.
			int left = rect.top * 2000 / mPreviewWidth - 1000;
			int top = rect.right * 2000 / mPreviewHeight - 1000;
			int right = rect.bottom * 2000 / mPreviewWidth - 1000;
			int bottom = rect.left * 2000 / mPreviewHeight - 1000;
			left = clamp(left, -1000, 1000);
			top = clamp(top, -1000, 1000);
			right = clamp(right, -1000, 1000);
			bottom = clamp(bottom, -1000, 1000);
			Rect areaRect1 = new Rect(left, top, right, bottom);
			if (mCamera != null) {
				try {
					Camera.Parameters params = mCamera.getParameters();
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
					// The metering area is set only where the device supports one; any parameter
					// error is ignored.
					if (params.getMaxNumMeteringAreas() > 0) {
						List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
						meteringAreas.add(new Camera.Area(areaRect1, 1000));
						params.setMeteringAreas(meteringAreas);
					}
					mCamera.setParameters(params);
				} catch (Exception e) {
				}
			}
		}
	}

	private int clamp(int x, int min, int max) {
		if (x > max)
			x = max;
		else if (x < min)
			x = min;
		return x;
	}

	/**
	 * Handler message codes; FACE_EXIT carries the code that caused the exit in arg1.
	 */
	private final int FACE_SUCCESS = 0x2711;
	private final int FACE_ERROR = FACE_SUCCESS + 1;
	private final int FACE_NEXT = FACE_SUCCESS + 2;//下一个动作
	private final int FACE_BEST = FACE_SUCCESS + 4;
	private final int FACE_TIMEOUT = FACE_SUCCESS + 5;
	private final int FACE_OUT = FACE_SUCCESS + 6;
	private final int FACE_START = FACE_SUCCESS + 3;
	private final int FACE_EXIT = FACE_SUCCESS + 8;
	private final int FACE_BEST_FAIL = FACE_SUCCESS + 10;//没收集到人脸
	private final int FACE_GET_FAIL = FACE_SUCCESS + 11;//没检测到人脸

	/**
	 * Frame for each passed step, keyed by step index, taken out in onEndLiving and cleared on a
	 * restart.
	 */
	Map<Integer, byte[]> faceByteList = new HashMap<>();//待发送的，按照检测顺序加入
	/**
	 * Maps action face value to the uploaded filename; sent as action_photo and reset when an
	 * attempt fails.
	 */
	private JSONObject jsonBitmap = new JSONObject();
	private int mLiveType = 11;//正在做活体动作的类型 11作为标识，10表示已显示长时间提示

	/**
	 * Every state change happens here on the main thread; run() and the face listener only send
	 * messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Success is also reported through onEndLiving, which advances mPosition.
				case FACE_SUCCESS: { // 本次动作成功
					faceOutTimes = 0;
					timeOutTimes = 0;
					if (livingTypeArray!=null&&livingTypeArray.size()>mPosition) {
						onEndLiving(livingTypeArray.get(mPosition),true,0);
					}
				}
				break;

				case FACE_ERROR: { // 本次动作失败
					// Ignored unless detecting, so a duplicate error after detection stopped is
					// dropped. The crop count and best image are discarded so collection runs
					// again before the retried sequence.
					if (isDetecting) { // 活体校验，重新验证
						failTimes++;
						isDetecting = false;
						isRestarting = true;
						bestBitmap = null;
						hasFirstImage = 0;
						// arg1 is 0 for a detector error (reported as 1), 2 for a timeout and 3
						// for a lost face.
						int failType = msg.arg1;
						onEndLiving(livingTypeArray.get(mPosition),false,failType == 0 ? 1 : failType);
						handler.sendEmptyMessageDelayed(FACE_NEXT, 2000); // 两秒后送给下一步.
					}
				}
				break;

				// Announces the action at mPosition; after the last step mPosition stays at the
				// last index, so no extra prompt runs.
				case FACE_NEXT: { // 动作
					if (mPosition <= livingTypeArray.size() - 1) {
						actionStartTime = System.currentTimeMillis();
						playActionTips(livingTypeArray
								.get(mPosition));
						actionStartTime = System.currentTimeMillis();
					}
					break;
				}

				case FACE_START: { // 开始动作
					// Cancels the repeating no-face toast and arms detection for the announced
					// action.
					handler.removeMessages(FACE_GET_FAIL);
					isDetecting = true;
					isRestarting = false;
					isActionTimeout = false;
					break;
				}

				case FACE_BEST: { // 得到最佳图片
					handler.removeMessages(FACE_GET_FAIL);
					// isFirst is cleared by the first showTip, so FACE_BEST starts the sequence
					// only once; retries are started by FACE_ERROR's delayed FACE_NEXT.
					if (isFirst) {
						try {
								LogEngine.addLiveLog(LogBeanFactory.getBodyBean("startLive", LogEnum.LogLevel.I,
										"score",  bestBitmap.score + ""), 0);
						} catch (Exception e) {
						}
						handler.sendEmptyMessage(FACE_NEXT);
					}
					break;
				}

				// Timeouts and lost faces are counted, then handled as FACE_ERROR with a cause
				// code in arg1.
				case FACE_TIMEOUT: { // 动作超时
					timeOutTimes++;
					Message msgNext = handler.obtainMessage(FACE_ERROR);
					msgNext.arg1 = 2;
					handler.sendMessage(msgNext);
					break;
				}

				case FACE_OUT: {
					faceOutTimes++;
					Message msgNext = handler.obtainMessage(FACE_ERROR);
					msgNext.arg1 = 3;
					handler.sendMessage(msgNext);
					break;
				}
				// Maps the cause to a response and returns it to the host; an unknown cause sends
				// nothing.
				case FACE_EXIT: {
					handler.removeMessages(FACE_GET_FAIL);
					int failType = msg.arg1;
					BaseResponse response = null;
					switch (failType) {
						case FACE_ERROR:
							response = new BaseResponse(BaseResponse.ResponseError.LIVE_OVER_TIMES);
							break;
						case FACE_TIMEOUT:
							response = new BaseResponse(BaseResponse.ResponseError.LIVE_TIME_OUT);
							break;
						case FACE_OUT:
							response = new BaseResponse(BaseResponse.ResponseError.LIVE_FACE_OUT);
							break;
					}
					if (response != null) {
						onFail(response.toJson());
						LogEngine.addLiveLog(LogBeanFactory.getBodyBean("liveException", LogEnum.LogLevel.E,
								"msg", "face_exit", "ret_code", response.getRet_code()), 1);
					}
					break;
				}

				case FACE_BEST_FAIL: {
					Toast.makeText(mHost,"有点模糊\n调整角度试一下,不要背光哦",Toast.LENGTH_SHORT).show();
					LogEngine.addLiveLog(LogBeanFactory.getBodyBean("face_best_fail", LogEnum.LogLevel.E,
							"msg", "fail"), 1);
					break;
				}
				// Repeats itself every 5 s until FACE_START, FACE_BEST or FACE_EXIT removes it;
				// the toast shows only while resumed.
				case FACE_GET_FAIL: {
					if (isActionActive) {
						LogEngine.addLiveLog(LogBeanFactory.getBodyBean("face_get_fail", LogEnum.LogLevel.E,
								"msg", "fail"), 1);
						Toast.makeText(mHost,
								"没有检测到脸\n请保持光线充足，脸部对准框框哦",
								Toast.LENGTH_SHORT).show();
					}
					handler.sendEmptyMessageDelayed(FACE_GET_FAIL, 5000);
					break;
				}
			}
		}
	};

	/**
	 * Records the finished attempt, then either advances or uploads (on success) or resets the
	 * sequence and checks exit limits (on failure). It is called from the Handler.
	 */
	public synchronized void onEndLiving(FVLivingType type,boolean isSuccess,int failType){
		DebugLog.e("onEndLiving:"+type.toString()+" succeed : "+ isSuccess);

		// The elapsed time since the action was announced is appended to both the comma-separated
		// times and the Action list.
		if (mActionTime.length()!=0)mActionTime.append(",");
		mActionTime.append(System.currentTimeMillis()-mTimeLiveBegin);
		mActions.add(new Action(type.getFaceValue(), System.currentTimeMillis() - mTimeLiveBegin, isSuccess));
		LogEngine.addLiveLog(LogBeanFactory.getBodyBean("liveActions", LogEnum.LogLevel.I,
				"takes", System.currentTimeMillis() - mTimeLiveBegin + "",
				"type",  "" + type.getFaceValue(),
				"success", isSuccess ? "1" : "0",
				"failType",  failType + ""), 0);
		// Posted to the view so the hint hides on the UI thread; mLiveType 11 stops
		// showLongTimeTip until the next action.
		tvLongTimeTip.post(new Runnable() {
			@Override
			public void run() {
				tvLongTimeTip.setVisibility(View.GONE);
				mLiveType=11;
			}
		});

		// Success text depends on position. With three actions, step 0 plays good-job, step 1 the
		// last-step sound, step 2 the pass sound; with a single action, step 0 plays the pass
		// sound.
		if (isSuccess){
			faceOutTimes = 0;
			timeOutTimes = 0;
			setStep(mPosition);
			if (mPosition==livingTypeArray.size()-2){
				playSound(mLastStepId,1,1,1,0,1);
				tvTip.setText(R.string.super_tip_step_2_succeed);
			}
			else if (mPosition==livingTypeArray.size()-1){
				playSound(mPassId,1,1,1,0,1);
				tvTip.setText(R.string.super_tip_step_3_succeed);
			}
			else {
				playSound(mGoodJobId,1,1,1,0,1);
				tvTip.setText(R.string.super_tip_step_1_succeed);
			}
			// The step's frame is taken out of the map, so each frame is uploaded once.
			byte[] faceByte=faceByteList.remove(mPosition);

			// The last step's frame is shown over the preview as the final image.
			if (mPosition==livingTypeArray.size()-1) {
				Bitmap bitmap = ImageUtil.byte2Bitmap(faceByte, previewSize.width, previewSize.height);
				setMask(bitmap);
			}
			ivTip.setImageResource(R.drawable.super_ic_right);
			//记录一下 type
			sendBitmap(type, faceByte);
			// On the last step, detection stops and the best image is uploaded. Otherwise detection
			// pauses until the next action is announced 2 seconds later.
			if (mPosition == livingTypeArray.size()-1){ //最后一步
				// Stops frame handling and the detection thread before the final upload.
				isLiveSucceed = true;
				isRunning = false;
				isStart = false;
				sendLiving();
				LogEngine.addLiveLog(LogBeanFactory.getBodyBean("finish", LogEnum.LogLevel.I,
						"msg", "finish"), 0);
			}else{
				isDetecting = false;
				mPosition++;
				handler.sendEmptyMessageDelayed(FACE_NEXT,2000);
			}
		}else {
			// Failures after success are ignored. Otherwise all uploads and frames for this
			// attempt are discarded, and setStep(-1) re-randomizes the actions.
			if (!isLiveSucceed) {
				playSound(mRestartId,1,1,1,0,1);
				// The tip text cycles with the step index modulo 3.
				if (mPosition % 3 == 0) {
					tvTip.setText(R.string.super_tip_step_2_failed);
				} else if (mPosition % 3 == 1) {
					tvTip.setText(R.string.super_tip_step_3_failed);
				} else {
					tvTip.setText(R.string.super_tip_step_1_failed);
				}
				jsonBitmap = new JSONObject();
				faceByteList.clear();
				setStep(-1);
				ivTip.setImageResource(R.drawable.super_ic_wrong);
				ivTip.setBackgroundResource(R.drawable.super_oval_bright);
				mPosition = 0;

				// The exit checks run in order: fail count, then lost-face count, then timeout
				// count. The first limit reached ends the flow 1.5 s later; otherwise FACE_ERROR's
				// delayed FACE_NEXT retries.
				if (failTimes >= maxFailTimes) {
					Message msg = handler.obtainMessage();
					msg.what = FACE_EXIT;
					msg.arg1 = FACE_ERROR;
					handler.sendMessageDelayed(msg, 1500);
				} else if (faceOutTimes >= maxFaceOutTimes) {
					Message msg = handler.obtainMessage();
					msg.what = FACE_EXIT;
					msg.arg1 = FACE_OUT;
					handler.sendMessageDelayed(msg, 1500);
				} else if (timeOutTimes >= maxTimeOutTimes) {
					Message msg = handler.obtainMessage();
					msg.what = FACE_EXIT;
					msg.arg1 = FACE_TIMEOUT;
					handler.sendMessageDelayed(msg, 1500);
				}
			}
		}
	}

	/**
	 * Needs the fragment view to exist; the horizontal flip matches the mirrored front-camera
	 * preview.
	 */
	private void setMask(Bitmap bt) {
		if (bt!=null) {
			ImageView imageView= getView().findViewById(R.id.surface_mask);
			imageView.setImageBitmap(bt);
			imageView.setScaleX(-1f);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	private void onFail(String msg) {
		mHost.optionBack(-1, msg);
	}
	/**
	 * Uploads one passed action's frame in the background and records the returned filename under
	 * the action's face value. Types that already have a filename, or a map holding more than five
	 * entries, are skipped.
	 */
	public void sendBitmap(final FVLivingType type, final byte[] dateImg) {
		// 如果jsonBitmap的长度不超过5，且没有存在对应的type，把图片上传，
		if (jsonBitmap.length() <= 5 && !jsonBitmap.has(String.valueOf(type.getFaceValue()))) {
			Bitmap bt = ImageUtil.byte2Bitmap(dateImg, previewSize.width , previewSize.height );
			new AsyncTask<Void, Void, BaseResponse>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					TaskManager.getInstance().addTask(this);
				}

				@Override
				protected BaseResponse doInBackground(Void... params) {
					// The frame is decoded and compressed off the main thread, and the bitmap is
					// recycled once its bytes exist.
					Map<String, String> map = new HashMap<>();
					Bitmap bt = ImageUtil.byte2Bitmap(dateImg, previewSize.width , previewSize.height);
					byte[] bs = BitmapUtil.bitmap2Bytes(bt);
					bt.recycle();
					JSONObject rawData = new JSONObject();
					try {
						rawData.put("sign_time",AuthBuilder.SIGN_TIME);
						rawData.put("sign",AuthBuilder.SIGN);
						rawData.put("partner_order_id",AuthBuilder.PARTNER_ORDER_NUMBER);
						rawData.put("session_id",AuthBuilder.PACKAGE_SESSION_ID);
						rawData.put("notify_url", AuthBuilder.URL_NOTIFY);
						rawData.put("fp_info", DeviceUtil.INSTANCE.putParams(mHost));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					map.put("header",rawData.toString());
					return RequestClient.INSTANCE.sendBodyFile(bs, map);
				}

				@Override
				protected void onPostExecute(BaseResponse response) {
					super.onPostExecute(response);
					// Only successful uploads are recorded, so a failed upload leaves that action
					// out of action_photo.
					if (response.isSuccess()) {
						Gson gson=new Gson();
						SendFileResponse fileResponse = gson.fromJson(response.toJson(), SendFileResponse.class);
						try {
							jsonBitmap.put(String.valueOf(type.getFaceValue()), fileResponse.filename);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.execute();
		}
	}
	/**
	 * Final stage: uploads bestBitmap with the same signed header, then passes the returned
	 * filename to superReal; a failed upload hides the loader and returns the error to the host.
	 */
	public void sendLiving() {
		mHost.toggleLoading(true);
		mHost.setProgress(getStringSafely(R.string.super_tip_process_0));
		new AsyncTask<Void, Void, BaseResponse>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				TaskManager.getInstance().addTask(this);
			}

			@Override
			protected BaseResponse doInBackground(Void... params) {
				// Relies on bestBitmap being set by the collection phase in run().
				byte[] faceBitmap = BitmapUtil.bitmap2Bytes(bestBitmap.bitmap);
				Map<String,String> map = new HashMap<>();
				JSONObject rawData = new JSONObject();
				try {
					rawData.put("sign_time",AuthBuilder.SIGN_TIME);
					rawData.put("sign",AuthBuilder.SIGN);
					rawData.put("partner_order_id",AuthBuilder.PARTNER_ORDER_NUMBER);
					rawData.put("session_id",AuthBuilder.PACKAGE_SESSION_ID);
					rawData.put("notify_url", AuthBuilder.URL_NOTIFY);
					rawData.put("fp_info", DeviceUtil.INSTANCE.putParams(mHost));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				map.put("header",rawData.toString());
				BaseResponse response = RequestClient.INSTANCE.sendBodyFile(faceBitmap, map);
				return response;
			}

			@Override
			protected void onPostExecute(BaseResponse response) {
				super.onPostExecute(response);
				if (!response.isSuccess()) {
					mHost.setProgress("");
					mHost.toggleLoading(false);
					onFail(response.toJson());
				} else {
					Gson gson = new Gson();
					SendFileResponse fileResponse = gson.fromJson(response.toJson(),SendFileResponse.class);
					superReal(fileResponse.filename);
				}
			}
		}.execute();
	}
	/**
	 * Posts the summary for this check and always returns the response to the host with code 2;
	 * mActions is cleared afterwards.
	 */
	public void superReal(final String filename) {
		new AsyncTask<Void, Void, BaseResponse>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				TaskManager.getInstance().addTask(this);
			}

			@Override
			protected BaseResponse doInBackground(Void... v) {

				SuperBean superBean = new SuperBean();
				superBean.body.living_photo = filename;
				// Includes failed attempts as well, because onEndLiving adds both outcomes.
				superBean.body.action_history = new Gson().toJson(mActions);
				superBean.body.action_photo = jsonBitmap.toString();
				// Milliseconds since the camera opened, while expend_time counts whole seconds
				// since Start (23.7 s gives 23).
				superBean.body.sdk_expend_time = String.valueOf(new Date().getTime()-expendTimeStart);
				int expend_time = (int) ((System.currentTimeMillis() - mLiveBegin) / 1000);
				superBean.body.expend_time = String.valueOf(expend_time);
				superBean.body.fail_times = String.valueOf(failTimes);
				BaseResponse response = RequestClient.INSTANCE.superReal(mHost, toJson(superBean));
				return response;
			}

			@Override
			protected void onPostExecute(BaseResponse response) {
				super.onPostExecute(response);
				mHost.toggleLoading(false);

				mHost.hideProgress();
				mActions.clear();
				if (response.isSuccess()) {
					isLiveSucceed = true;
					mHost.optionBack(2, response.toJson());

				}else{
					mHost.optionBack(2, response.toJson());
				}
			}
		}.execute();
	}

	private String toJson(SuperBean request) {
		Gson gson = new Gson();
		return gson.toJson(request);
	}

	/**
	 * Shared by all instances because mSdk is static; holding syncObject makes a running detection
	 * finish before the detector is freed.
	 */
	public static void releaseSdk() {
		synchronized (syncObject) {
			if (mSdk != null) {
				mSdk.release();
				mSdk = null;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Frees the detector and camera, stops the thread and timers, and releases sound and
		// bitmaps.
		super.onDestroy();
		releaseSdk();
		releaseCamera();
		LogEngine.addLiveLog(LogBeanFactory.getBodyBean("closed", LogEnum.LogLevel.W,
				"msg", "closed"), 1);
		isRunning = false;
		isStart = false;
		// Drops pending delayed messages such as FACE_NEXT and FACE_EXIT, so none run after the
		// fragment is gone.
		handler.removeCallbacksAndMessages(null);
		ivMask.setImageBitmap(null);
		faceByteList.clear();
		if (bestBitmap != null) {
			if (bestBitmap.bitmap != null){
				bestBitmap.bitmap.recycle();
				bestBitmap.bitmap = null;
				bestBitmap = null;
			}
		}

		// The pool is nulled, and playSound swallows the resulting errors if a queued sound still
		// fires.
		if (mSoundPool!=null){
			mSoundPool.stop(mLastStreamId);
			mSoundPool.release();
			mSoundPool = null;
		}
	}
	private long mAutoFocusStartedAt = 9;
	/**
	 * The detector calls back here when the face leaves the frame during an active, checked
	 * action. isRestarting lets only the first loss count, as FACE_OUT.
	 */
	private FaceAr.FaceChangeListener faceChangeListener = new FaceAr.FaceChangeListener() {
		@Override
		public void onLoseFace() {
			if (isStart
					&& isDetecting && !isActionTimeout && !isRestarting
					&& hasFirstImage >= CHECK_FIRST_IMAGE_COUNT){
				isRestarting = true;
				handler.sendEmptyMessage(FACE_OUT); // 人脸出框
			}
		}

		@Override
		public void onDetFace(boolean success) {

		}
	};

	protected boolean useCamera = true;

	/**
	 * beforeAutoFocusTime throttles focusOnRect to one update per 1.5 s.
	 */
	long beforeAutoFocusTime = 0, beforeSizeChangeTime = 0;
	int sizeChangeIndex = 1;
	private byte[] saveActionImageBuffer;
	public long expendTimeStart = 0;
	private boolean isCameraRelease=false;

	/**
	 * Agreeing enables Start, shows the preview and starts the detection thread if needed.
	 * Withdrawing only takes effect while the start prompt is still visible.
	 */
	@Override
	public void agreeCheng(boolean isAgree) {
		super.agreeCheng(isAgree);
		if (isAgree){
			tv_tip_start.setText(R.string.super_tip_live);
			tvStart.setEnabled(true);
			surfaceView.setVisibility(View.VISIBLE);
			if (!isRunning)
				startDetThread();
		}else{
			if (tv_tip_start.getVisibility()!=View.GONE) {
				tv_tip_start.setText(R.string.super_no_agree);
				tvStart.setEnabled(false);
				surfaceView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Filled in initLayout with five indicators, selected by setStep.
	 */
	private TextView[] mSteps;// 步骤

	/**
	 * Cleared by the first showTip; gates the first-prompt layout switch and FACE_BEST.
	 */
	private boolean isFirst = true;// 是否首次显示动作提示

	/**
	 * Static, so every instance shares one detector; it is used only under syncObject.
	 */
	private  static FaceAr mSdk;

	// for liveness    活体检测需要的变量
	private int failTimes = 0;

}
