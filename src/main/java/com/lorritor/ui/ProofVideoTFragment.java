/*
 * Records a short front-camera video of the user reading a prompt, checks sampled frames for a
 * face, uploads one face frame and then the whole video. Taps on the record button drive a small
 * state machine kept in the isRecording, isRecordFinish and isDetectFace flags. An idle tap starts
 * a take, a tap during a take ends it, and a tap after the face photo upload succeeds sends the
 * video. The camera preview and the replay of the recorded file share one VideoView surface, so
 * the camera is released before playback and reopened for a new take. Frame sampling and network
 * calls run in AsyncTasks registered with TaskManager, and their results come back on the UI
 * thread in onPostExecute.
 */
package com.lorritor.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorritor.R;
import com.lorritor.net.TaskManager;
import com.lorritor.net.RequestClient;
import com.lorritor.api.AuthBuilder;
import com.lorritor.api.VideoParameter;
import com.lorritor.component.VedioComponent;
import com.lorritor.module.BaseResponse;
import com.lorritor.module.SendFileResponse;
import com.lorritor.module.VideoUploadBean;
import com.lorritor.util.DebugLog;
import com.lorritor.util.DeviceUtil;
import com.lorritor.util.PermissionTool;
import com.lorritor.util.Utils;
import com.google.gson.Gson;
import com.lianlian.face.FaceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects its VedioComponent under the "component" argument key, which newInstance sets.
 */
public class ProofVideoTFragment extends BaseFragment {

    private static final String TAG = "ProofVideoFragment";

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Minimum share of sampled frames with a face; detectFace compares detectPassPercent against
     * it, and with 0 a ratio of 0 is not below it.
     */
    private static final double VIDEO_PASS_PERCENT = 0;
    private View progressView;
    private ProgressBar progressBar;
    private TextView record;
    private ValueAnimator valueAnimator;
    /**
     * Take length in ms and the progress animation's duration; starts at 2000 and onCreate can
     * only raise it.
     */
    private long videoTimeLimit = 2000;//ms
    private VideoView videoView;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    /**
     * Set in startCamera; videoSize also fixes the recorder frame size and the aspect ratio used
     * for replay.
     */
    private Camera.Size previewSize;
    private Camera.Size videoSize;

    private String videoPath;
    /**
     * True from mediaRecorder.start until stopRecord; isRecordFinish is false only during a take,
     * and isDetectFace stays true after a take is checked so surfaceCreated replays instead of
     * previewing.
     */
    private boolean isRecording = false;
    private boolean isRecordFinish = true;
    private boolean isDetectFace;
    private TextView textForVideoProof;
    /**
     * Prompt characters assumed read per second when sizing videoTimeLimit.
     */
    private static final int TEXT_PER_SECOND = 3;
    private View avatar;
    private Camera.CameraInfo cameraInfo;
    private TextView start;
    /**
     * Face frames divided by sampled frames, written by the detection task before onPostExecute
     * reads it.
     */
    private double detectPassPercent;
    /**
     * Set only after the face photo upload succeeds; the record button's upload branch needs it.
     */
    private boolean isAuthPass;
    /**
     * Server file name of the face photo, sent with the video as living_photo.
     */
    private String userPhotoName;
    private String idsafeOrderid;
    /**
     * Wall-clock ms; their difference, in microseconds, bounds the frame sampling in detectFace.
     */
    private long startRecordTime;
    private long stopRecordTime;
    VedioComponent mVedioComponent;
    private String linkOrderid;
    private String customerPhotePath;
    ImageView vieo_mask;
    /**
     * Last frame of the take, or the face frame when that frame is missing; setMask shows it after
     * the video upload.
     */
    Bitmap maskBitmap;

    /**
     * Parcels the component into the arguments so onCreateView reads it back, also after the
     * fragment is recreated.
     */
    public static ProofVideoTFragment newInstance(VedioComponent vedioComponent) {



        ProofVideoTFragment fragment = new ProofVideoTFragment();

        Bundle args = new Bundle();

        args.putParcelable("component", vedioComponent);

        fragment.setArguments(args);

        return fragment;

    }


    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes, so the flags, videoPath and chosen
        // sizes survive a rotation.
        setRetainInstance(true);

        // Runs before any view exists because it only reads AuthBuilder.textForVideoProof.
        calculateVideoTimeByTextLength();
        // FaceUtil is set up here so findFaceInBitmap can run later inside detectFace.
        FaceUtil.init(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mVedioComponent = getArguments().getParcelable("component");

        // Falls back to an empty component so later getVideoText calls have an object to call.
        if (mVedioComponent == null) {
            mVedioComponent = new VedioComponent();
        }

        return inflater.inflate(R.layout.super_fragment_video_proof, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progressBar);
        videoView = view.findViewById(R.id.video_view);
        vieo_mask = view.findViewById(R.id.vieo_mask);
        textForVideoProof = view.findViewById(R.id.tv_text_for_video_proof);
        textForVideoProof.setText(mVedioComponent.getVideoText());
        progressView = view.findViewById(R.id.v_progress);
        // The camera is not opened here; surfaceCreated starts it once the holder is ready.
        videoView.getHolder().addCallback(mCallBack);
        avatar = view.findViewById(R.id.iv_mask_avatar);
        start = view.findViewById(R.id.tv_start);
        record = view.findViewById(R.id.tv_record);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Idle state starts a take; after a check, the upload runs only if the face photo
                // was accepted; during a take the tap asks to end it.
                if (!isRecording && isRecordFinish && !isDetectFace) {
                    startVideoRecord();
                } else if (isRecordFinish && isDetectFace) {
                    // The hidden progress bar doubles as a guard: once an upload shows it, further
                    // taps do nothing until onPostExecute hides it again.
                    if (isAuthPass && progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                        uploadUserVideo();

                    }
                } else if (isRecording) {
                    // onVideoRecordFinish ignores this tap during the first 2000 ms, so recording
                    // goes on.
                    onVideoRecordFinish();
                }
            }
        });
        showAgree(view);
        // Starts the optional customer photo upload as soon as the view exists.
        checkParameter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here skips face detection and leaves the flags idle, so the next tap starts a
        // fresh take.
        if (isRecording) {
            stopRecord();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    @Override
    public void onPermissionSucceed() {
        // Retries the camera open that openCamera skipped while permissions were being requested.
        startCamera(videoView.getHolder());
    }

    SurfaceHolder.Callback mCallBack = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setKeepScreenOn(true);
            // After a finished check the surface replays the recorded file instead of showing the
            // camera.
            if (!isDetectFace) {
                startCamera(holder);
            } else {
                playVideo();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The camera must not keep drawing to a surface that is gone.
            releaseCamera();
        }
    };

    @SuppressWarnings("deprecation")
    private void startCamera(SurfaceHolder surfaceHolder) {
        // Takes the first front-facing camera; with none, camera stays null and nothing is
        // previewed.
        int numberOfCameras = Camera.getNumberOfCameras();
        cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                camera = openCamera(i);
                break;
            }
        }

        if (camera != null) {
            // Example: a sensor orientation of 270 gives a display rotation of 90.
            camera.setDisplayOrientation(360 - cameraInfo.orientation);
            Camera.Parameters parameters = camera.getParameters();
            // The focus mode goes on parameters, applied by setParameters below, while sizes are
            // read from a second copy, ps.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);//持续对焦
            }
            Camera.Parameters ps = camera.getParameters();
            List<Camera.Size> sizes = ps.getSupportedPreviewSizes();

            // Sorting by width ascending lets the loop take the narrowest non-square size at least
            // 640 wide, and pass the 176 and 320 widths before it stops.
            Collections.sort(sizes, new Comparator<Camera.Size>() {
                public int compare(Camera.Size lhs, Camera.Size rhs) {
                    return lhs.width - rhs.width;
                }
            });

            for (Camera.Size size : sizes) {
                // Keeps the first recording size found across calls to startCamera: a width of 176
                // (level 0) or 320 (level 1), else the preview size below.
                if (videoSize == null) {
                    if (AuthBuilder.videoLevel == 0 && size.width == 176) {
                        videoSize = size;
                    } else if (AuthBuilder.videoLevel == 1 && size.width == 320) {
                        videoSize = size;
                    }
                }

                if (size.width != size.height && size.width >= 640) {
                    previewSize = size;
                    break;
                }
            }
            // With no qualifying size, the camera's current preview size is used, and the
            // recording falls back to the same size.
            if (previewSize == null)
                previewSize = ps.getPreviewSize();
            if (videoSize == null)
                videoSize = previewSize;

            parameters.setPreviewSize(previewSize.width, previewSize.height);
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            // Width and height swap because the preview is shown rotated: a 640x480 preview on a
            // 720-pixel-wide view gives a height of 720 × 640/480 = 960.
            layoutParams.height = (int) (videoView.getWidth() * (previewSize.width / (previewSize.height * 1.0)));
            videoView.setLayoutParams(layoutParams);
            surfaceHolder.setFixedSize(videoView.getWidth(), layoutParams.height);
            camera.setParameters(parameters);
            // A failed setPreviewDisplay is only logged; startPreview still runs.
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.startPreview();
        }
    }

    private Camera openCamera(int index) {
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        Camera camera = null;
        // The camera opens only when requestPermission returns false; otherwise camera stays null
        // and onPermissionSucceed calls startCamera again.
        if (!PermissionTool.requestPermission(this, permission, PERMISSION_REQUEST_CODE)) {
            try {
                camera = Camera.open(index);
                camera.setErrorCallback(new Camera.ErrorCallback() {
                    @Override
                    public void onError(int error, Camera camera) {
                        // After the media server dies the old handle cannot be used, so it is
                        // released and a new preview started on the same holder.
                        if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
                            releaseCamera();
                            startCamera(videoView.getHolder());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Shown without the record-again button, so exit is the only choice.
                showMessage(getString(R.string.super_camera_permission_grant_denied), false);
            }
        }
        return camera;
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                // Nulling the field makes repeat calls no-ops and lets startCamera open a new
                // handle.
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startVideoRecord() {
        hideAgreeLayout();
        // Taken before the recorder is prepared, so the 2000 ms checks in onVideoRecordFinish and
        // releaseMediaRecorder count from here.
        startRecordTime = System.currentTimeMillis();
        start.setVisibility(View.GONE);
        avatar.setVisibility(View.GONE);
        record.setBackgroundDrawable(getResources().getDrawable(R.drawable.super_oval_red));
        if (prepareVideoRecorder()) {
            try {
                record.setText("");
                progressView.setScaleX(1);
                progressView.setVisibility(View.VISIBLE);
                // Clearing isAuthPass means each new take needs its own accepted face photo before
                // the upload tap works.
                isDetectFace = false;
                isRecordFinish = false;
                isAuthPass = false;
                isRecording = true;
                onVideoRecording();
                mediaRecorder.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                releaseCamera();
                releaseMediaRecorder();
                stopRecord();
            }
        } else {
            releaseMediaRecorder();
        }
    }

    private void onVideoRecording() {
        // The progress bar shrinks from full width to zero over videoTimeLimit; at value 25 its
        // scaleX is 0.75.
        valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(videoTimeLimit);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                progressView.setScaleX((100 - value) / 100f);
                // Value 100 arrives after videoTimeLimit, at least 2000 ms, so the time check in
                // onVideoRecordFinish passes; the isRecording test stops a second call after a
                // manual stop.
                if (value == 100 && isRecording) {
                    onVideoRecordFinish();
                }
            }
        });
        valueAnimator.start();
    }

    private void onVideoRecordFinish() {
        // Shorter takes are not ended, so a tap within the first 2000 ms does nothing.
        if (System.currentTimeMillis() - startRecordTime >= 2000) {
            stopRecord();
            detectFace();
        }
    }


    private void detectFace() {
        // Views change only while attached; the flag, replay and sampling task run either way.
        if (isAdded()) {
            textForVideoProof.setVisibility(View.INVISIBLE);
            record.setBackgroundDrawable(getResources().getDrawable(R.drawable.super_oval_yellow));
            record.setText(getString(R.string.super_scanning));
        }
        isDetectFace = true;
        playVideo();
        new AsyncTask<Void, Void, Boolean>() {
            public Bitmap detectedBitmap;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                TaskManager.getInstance().addTask(this);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath);

                // getFrameAtTime works in microseconds: a 3200 ms take gives 3,200,000 and samples
                // at 0.5, 1.0 … 3.0 s, six frames at most.
                long duration = (stopRecordTime - startRecordTime) * 1000;//微秒
                boolean hasFace = false;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                long time;
                int noFaceCount = 0;
                // sample a frame every 0.5 s until the first one with a face
                for (time = 500000; time <= duration; time += 500000) {
                    baos.reset();
                    Bitmap bitmap = retriever.getFrameAtTime(time);
                    if (bitmap != null) {
                        baos.reset();
                        // The frame is round-tripped through JPEG and the decoded copy goes to
                        // FaceUtil, while detectedBitmap keeps the original frame.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] array = baos.toByteArray();

                        if (FaceUtil.findFaceInBitmap(BitmapFactory.decodeByteArray(array, 0, array.length)) != null) {
                            detectedBitmap = bitmap;
                            hasFace = true;
                            break;
                        }
                        // Counts only decoded frames without a face; frames returned as null are
                        // not counted.
                        noFaceCount++;
                    }
                }
                baos.reset();

                // The frame at the end time becomes the mask image, with the face frame as
                // fallback.
                maskBitmap = retriever.getFrameAtTime(duration);
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (maskBitmap == null) {
                    maskBitmap = detectedBitmap;
                }
                int faceCount = hasFace ? 1 : 0;
                // Two faceless frames then a face give 1/3; no face gives 0; no decoded frame at
                // all gives 0/0.0, which is NaN.
                detectPassPercent = faceCount / ((noFaceCount + faceCount) * 1.0);
                return hasFace;
            }

            @Override
            protected void onPostExecute(Boolean isDetected) {
                super.onPostExecute(isDetected);
                // Neither 0 nor NaN is below 0, so those cases fall through to the isDetected
                // test.
                if (detectPassPercent < VIDEO_PASS_PERCENT) {
                    progressBar.setVisibility(View.GONE);
                    showMessage(getString(R.string.super_video_pass_percent_low));
                    record.setBackgroundDrawable(getResources().getDrawable(R.drawable.super_oval_light));
                } else if (isDetected) {
                    // On success the face frame is uploaded; the other branches offer a new take.
                    uploadUserPhoto(detectedBitmap);
                } else {
                    progressBar.setVisibility(View.GONE);
                    showMessage(getString(R.string.super_can_not_detect_face));
                    record.setBackgroundDrawable(getResources().getDrawable(R.drawable.super_oval_light));
                }
            }
        }.execute();
    }

    /**
     * The dialog cannot be cancelled by back or outside taps; exit finishes mHost, and isRecord
     * adds a button that restarts recording.
     */
    private void showMessage(String msg, boolean isRecord) {
        if (isAdded()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setNegativeButton(getString(R.string.super_exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    mHost.finish();
                }
            });
            if (isRecord) {
                builder.setPositiveButton(getString(R.string.super_record_again), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        restartVideoRecord();
                    }
                });
            }
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Defaults to offering a new take.
     */
    private void showMessage(String msg) {
        showMessage(msg, true);
    }

    private void restartVideoRecord() {
        // Playback must stop before the camera takes over the surface again.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        // These three values are the idle state that the record button's first branch tests.
        isDetectFace = false;
        isRecording = false;
        isRecordFinish = true;
        textForVideoProof.setVisibility(View.VISIBLE);
        startCamera(videoView.getHolder());
    }

    private void setMask() {
        if (maskBitmap != null) {
            vieo_mask.setImageBitmap(maskBitmap);
            vieo_mask.setVisibility(View.VISIBLE);
        }
    }

    private void playVideo() {
        // Camera and playback share the surface, so the camera is freed first.
        releaseCamera();
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        // Aspect follows the recorded frame size: 320x240 on a 720-wide view gives 960.
        layoutParams.height = (int) (videoView.getWidth() * (videoSize.width / (videoSize.height * 1.0)));
        videoView.setLayoutParams(layoutParams);
        videoView.setVideoURI(Uri.parse("file://" + videoPath));
        // Restarting on completion loops the replay until playback is stopped.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.requestFocus();
        videoView.start();
    }

    private void uploadUserPhoto(Bitmap detectedBitmap) {
        // Compressed on the UI thread; the background task only sends the bytes.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        detectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                TaskManager.getInstance().addTask(this);
            }

            @Override
            protected BaseResponse doInBackground(Void... params) {
                Map<String, String> header = new HashMap<>();
                // The request carries one "header" entry holding the device parameters as a
                // string.
                header.put("header", DeviceUtil.INSTANCE.putParams(mHost).toString());
                return RequestClient.INSTANCE.sendFile(baos.toByteArray(), header);
            }

            @Override
            protected void onPostExecute(BaseResponse baseResponse) {
                super.onPostExecute(baseResponse);
                if (baseResponse.isSuccess()) {
                    // Round-trips the response through JSON to read it as a SendFileResponse.
                    SendFileResponse result = new Gson().fromJson(baseResponse.toJson(), SendFileResponse.class);
                    uploadUserPhotoBack(result);
                } else {
                    progressBar.setVisibility(View.GONE);
                    // On failure the user can record again or exit.
                    showMessage(getString(R.string.super_video_record_later));
                }
            }
        }.execute();
    }

    private void uploadUserPhotoBack(SendFileResponse result) {
        userPhotoName = result.filename;
        // With isAuthPass set and isDetectFace still true, the next record tap goes to
        // uploadUserVideo.
        isAuthPass = true;
        idsafeOrderid = null;
        // Transparent background with the upload label marks the button as the send action.
        record.setBackgroundDrawable(new ColorDrawable(0));
        record.setText(getString(R.string.super_upload));
    }


    private void uploadUserVideo() {
        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                TaskManager.getInstance().addTask(this);
            }

            @Override
            protected BaseResponse doInBackground(Void... params) {
                VideoUploadBean videoUploadBean = new VideoUploadBean();
                videoUploadBean.body.living_photo = userPhotoName;
                videoUploadBean.body.video_text = mVedioComponent.getVideoText();
                try {
                    File video = new File(videoPath);
                    // Buffer sized from the file length, cast to int.
                    byte[] videoByte = new byte[(int) video.length()];
                    try (FileInputStream fis = new FileInputStream(video)) {
                        fis.read(videoByte);
                    }
                    // Base64 DEFAULT flags insert line breaks into the encoded string.
                    videoUploadBean.body.video = Base64.encodeToString(videoByte, Base64.DEFAULT);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a read failure the upload still goes out, with an empty video string.
                    videoUploadBean.body.video = Base64.encodeToString(new byte[]{}, Base64.DEFAULT);
                }
                String s = new Gson().toJson(videoUploadBean);
                return RequestClient.INSTANCE.uploadVideo(mHost, s);
            }

            @Override
            protected void onPostExecute(BaseResponse baseResponse) {
                setMask();
                progressBar.setVisibility(View.GONE);
                // Hands the response JSON to the host with code 6 whether or not the upload
                // succeeded.
                mHost.optionBack(6, baseResponse.toJson());
            }
        }.execute();
    }

    private void stopRecord() {
        // cancel stops the animator without reaching 100, so its listener does not call
        // onVideoRecordFinish again.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        // End time for the sampling range in detectFace.
        stopRecordTime = System.currentTimeMillis();
        releaseMediaRecorder();
        isRecording = false;
        isRecordFinish = true;
        progressView.setVisibility(View.INVISIBLE);
        record.setBackgroundDrawable(getResources().getDrawable(R.drawable.super_oval_light));
    }

    private boolean prepareVideoRecorder() {
        boolean success = false;
        if (camera != null) {
            mediaRecorder = new MediaRecorder();
            // The camera must be unlocked before MediaRecorder can use it; releaseMediaRecorder
            // locks it again.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            // Sources are set before setProfile, which sets the output format and encoders;
            // MediaRecorder rejects the reverse order.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // Starts from the low-quality profile and overrides bitrate (384 kbit/s), frame size
            // from videoSize, H.264 video and MP4 container.
            CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
            camcorderProfile.videoBitRate = 384000;
            camcorderProfile.videoFrameWidth = videoSize.width;
            camcorderProfile.videoFrameHeight = videoSize.height;

            camcorderProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
            camcorderProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;

            mediaRecorder.setProfile(camcorderProfile);
            // App-specific Movies directory on external storage, or the internal files directory
            // when that is unavailable.
            File mediaDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if (mediaDir == null) {
                mediaDir = getActivity().getFilesDir();
            }
            // The file name is fixed and getOutputMediaFile deletes any old file, so each take
            // replaces the last.
            videoPath = getOutputMediaFile(new File(mediaDir, "MyCameraApp"), MEDIA_TYPE_VIDEO).toString();
            mediaRecorder.setOutputFile(videoPath);
            // The recorder previews into the same surface the camera shows.
            mediaRecorder.setPreviewDisplay(videoView.getHolder().getSurface());
            // % binds before minus: orientation 270 gives 360 − (810 % 360) = 270, and 90 gives
            // 360 − 270 = 90.
            mediaRecorder.setOrientationHint(360 - cameraInfo.orientation * 3 % 360);
            try {
                // On failure both recorder and camera are freed, so a later take needs startCamera
                // to run first.
                mediaRecorder.prepare();
                success = true;
            } catch (Exception e) {
                DebugLog.d("IllegalStateException preparing MediaRecorder: " + e.getMessage());
                releaseMediaRecorder();
                releaseCamera();
            }
        }
        return success;
    }

    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            // stop is called only after more than 2000 ms; shorter takes, such as failure paths
            // right after start, are only reset and released.
            if (System.currentTimeMillis() - startRecordTime > 2000) {
                mediaRecorder.stop();
            }
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            if (camera != null) {
                // Relocks the camera that prepareVideoRecorder unlocked, so this code can use it
                // again.
                camera.lock();
            }
        }
    }

    /**
     * Variant that puts the file in a MyCameraApp folder under the public Pictures directory.
     */
    private static File getOutputMediaFile(int type) {
        return getOutputMediaFile(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp"), type);
    }

    private static File getOutputMediaFile(File mediaStorageDir, int type) {
        File mediaFile = null;
        // Returns null when the folder is missing and cannot be made, or when type is neither
        // image nor video.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            DebugLog.d("MyCameraApp failed to create directory");
        } else {
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                        "IMAGE.jpg");
            } else if (type == MEDIA_TYPE_VIDEO) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                        "VIDEO.mp4");
            } else {
                return mediaFile;
            }
            // Removing an old file with the fixed name leaves room for the new one.
            if (mediaFile.exists()) {
                mediaFile.delete();
            }
        }

        return mediaFile;
    }

    private void calculateVideoTimeByTextLength() {

        // Integer division: 20 characters give 20/3 = 6, so 6000 ms; fewer than 6 characters give
        // under 2000 and the default stays.
        int milliseconds = TextUtils.isEmpty(AuthBuilder.textForVideoProof) ? 0 : AuthBuilder.textForVideoProof.length()
                / TEXT_PER_SECOND * 1000;

        videoTimeLimit = milliseconds > videoTimeLimit ? milliseconds : videoTimeLimit;
    }

    private void checkParameter() {
        VideoParameter instance = VideoParameter.getInstance();
        // A link order id takes precedence; only without one is the customer bitmap uploaded.
        if (instance != null) {
            if (instance.getLinkOrderid() != null) {
                linkOrderid = instance.getLinkOrderid();
            } else if (instance.getCustomerBitmap() != null) {
                uploadCostormerPhoto(instance.getCustomerBitmap());
            }
        }
    }

    private void uploadCostormerPhoto(final Bitmap customerBitmap) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        customerBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                TaskManager.getInstance().addTask(this);
            }

            @Override
            protected BaseResponse doInBackground(Void... params) {
                Map<String, String> header = new HashMap<>();
                header.put("header", DeviceUtil.INSTANCE.putParams(mHost).toString());
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first decode reads only the image bounds.
                options.inJustDecodeBounds = true;
                byte[] bytes = Utils.bitmap2Bytes(customerBitmap);
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                // never below 1, so small images do not divide by zero
                int max = Math.max(1, Math.max(options.outHeight / 500, options.outWidth / 500));
                options.inJustDecodeBounds = false;
                options.outHeight /= max;
                options.outWidth /= max;
                // A 2000x1500 image gives max 4 and sample size 4, about 500x375; an 800x600 image
                // gives max 1 but the sample size is still at least 4, about 200x150.
                options.inSampleSize = Math.max(4, max);
                Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                bytes = Utils.bitmap2Bytes(bm);
                // The reduced bitmap is re-encoded before sending.
                return RequestClient.INSTANCE.sendFile(bytes, header);
            }

            @Override
            protected void onPostExecute(BaseResponse baseResponse) {
                super.onPostExecute(baseResponse);
                if (baseResponse.isSuccess()) {
                    SendFileResponse result = new Gson().fromJson(baseResponse.toJson(), SendFileResponse.class);
                    // Keeps the server file name of the customer photo.
                    customerPhotePath = result.filename;
                } else {
                    // A failed customer photo upload returns to the host with code 6 and the
                    // response JSON.
                    mHost.optionBack(6, baseResponse.toJson());
                }
            }
        }.execute();
    }

    @Override
    public void agreeCheng(boolean b) {
        super.agreeCheng(b);
        // Agreement enables recording and hides the mask image; withdrawing it disables the button
        // and shows the mask.
        if (b) {
            start.setText(R.string.super_video_read_tip);
            record.setEnabled(true);
            vieo_mask.setVisibility(View.GONE);
        } else {
            start.setText(R.string.super_no_agree);
            record.setEnabled(false);
            vieo_mask.setVisibility(View.VISIBLE);
        }
    }
}
