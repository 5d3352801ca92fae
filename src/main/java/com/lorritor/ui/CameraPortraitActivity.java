package com.lorritor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritor.R;
import com.lorritor.util.Utils;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Takes a photo of the ID card by hand with the back camera (extra "isFront" says which side to
 * ask for). The photo goes back as JPEG bytes in the extra "bytes" with RESULT_OK: the part inside
 * the on-screen guide, upright, at most 1280 pixels wide.
 */
public class CameraPortraitActivity extends Activity implements SurfaceHolder.Callback {

    private static final int MAX_WIDTH = 1280;

    private Camera camera;
    private int cameraOrientation;
    private View guide;
    private SurfaceView surfaceView;
    private boolean taking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_activity_camera_portrait);
        surfaceView = (SurfaceView) findViewById(R.id.super_camera_surface);
        guide = findViewById(R.id.super_camera_guide);
        TextView tip = (TextView) findViewById(R.id.super_camera_tip);
        tip.setText(getIntent().getBooleanExtra("isFront", true) ? R.string.super_photo_front : R.string.super_photo_back);
        surfaceView.getHolder().addCallback(this);
        findViewById(R.id.super_camera_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        findViewById(R.id.super_camera_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        camera = Utils.openCamera(false, info);
        if (camera == null) {
            Toast.makeText(this, R.string.super_camera_permission_grant_denied, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cameraOrientation = info.orientation;
        try {
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(cameraOrientation);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size picture = largest(parameters.getSupportedPictureSizes());
            if (picture != null) {
                parameters.setPictureSize(picture.width, picture.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                if (best == null || s.width * s.height > best.width * best.height) {
                    best = s;
                }
            }
        }
        return best;
    }

    private void takePicture() {
        if (camera == null || taking) {
            return;
        }
        taking = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                byte[] photo = data != null && data.length > 0 ? cardPhoto(data) : null;
                if (photo == null) {
                    taking = false;
                    Toast.makeText(CameraPortraitActivity.this, R.string.super_photo_failed, Toast.LENGTH_SHORT).show();
                    c.startPreview();
                    return;
                }
                Intent result = new Intent();
                result.putExtra("bytes", photo);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /** The guide's part of the photo, upright and scaled down, as JPEG; null if it can't be read. */
    private byte[] cardPhoto(byte[] jpeg) {
        Bitmap taken = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (taken == null) {
            return null;
        }
        Matrix rotate = new Matrix();
        rotate.postRotate(cameraOrientation);
        Bitmap upright = Bitmap.createBitmap(taken, 0, 0, taken.getWidth(), taken.getHeight(), rotate, true);
        // The preview fills the surface, so the guide's place in the surface is its place in the photo.
        float sx = upright.getWidth() / (float) surfaceView.getWidth();
        float sy = upright.getHeight() / (float) surfaceView.getHeight();
        int left = Math.max(0, Math.round((guide.getLeft() - surfaceView.getLeft()) * sx));
        int top = Math.max(0, Math.round((guide.getTop() - surfaceView.getTop()) * sy));
        int width = Math.min(upright.getWidth() - left, Math.round(guide.getWidth() * sx));
        int height = Math.min(upright.getHeight() - top, Math.round(guide.getHeight() * sy));
        Bitmap card = width > 0 && height > 0 ? Bitmap.createBitmap(upright, left, top, width, height) : upright;
        if (card.getWidth() > MAX_WIDTH) {
            card = Bitmap.createScaledBitmap(card, MAX_WIDTH, card.getHeight() * MAX_WIDTH / card.getWidth(), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }
}
