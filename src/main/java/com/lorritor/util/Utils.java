/*
 * Small stateless helpers for cache paths, the soft keyboard, bitmap and byte conversion, shared
 * preferences, connectivity and the legacy Camera API. The two preference methods share one
 * private file named ud_cache, and openCamera relies on getCameraID to pick which camera to open.
 */
package com.lorritor.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;

public class Utils {

    public static String getAppCachePath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return context.getExternalCacheDir().toString();
        } else {
            return context.getCacheDir().toString();
        }
    }

    public static void hideInput(Context context,IBinder binder){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open, and showInput uses
        // SHOW_FORCED, so this call does not close a keyboard opened there.
        imm.hideSoftInputFromWindow(binder,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showInput(Context context,View view){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view,InputMethodManager.SHOW_FORCED);
    }

    public static Bitmap bytes2Bitmap(byte[] b, BitmapFactory.Options options) {
        if (b != null && b.length >= 0) {
            // A null array gives null; bytes that do not decode also give null from BitmapFactory.
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
            return bitmap;
        }
        return null;
    }

    public static byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100; transparency is lost because JPEG has no alpha.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public static void saveSharedPref(Context context, String item, String value) {
        SharedPreferences preferences = context.getSharedPreferences("ud_cache", Activity.MODE_PRIVATE);
        // apply() writes to disk in the background, but the in-memory value changes at once, so
        // getSharedPref sees it straight away.
        preferences.edit().putString(item, value).apply();
    }

    public static String getSharedPref(Context context, String item, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("ud_cache", Activity.MODE_PRIVATE);
        String value = preferences.getString(item, defaultValue);
        return value;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // True as soon as any network reports CONNECTED; a missing service or no
                    // networks gives false.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null when no camera faces the requested way or when opening throws, as when another
     * client holds the camera.
     */
    public static Camera openCamera(boolean front, Camera.CameraInfo info) {
        Camera camera = null;
        int cameraId = getCameraID(front, info);
        if (cameraId >= 0) {
            try {
                camera = Camera.open(cameraId);

            } catch (Exception e) {
                if (null != camera) {
                    try {
                        camera.release();
                    } catch (Exception x) {
                    }
                }
            }
        }
        return camera;
    }

    public static int getCameraID(boolean front, Camera.CameraInfo info) {
        if (info == null) {
            info = new Camera.CameraInfo();
        }
        int cameraCount = Camera.getNumberOfCameras();
        // With a single camera its index 0 is returned whatever front asks for.
        if (cameraCount == 1) {
            Camera.getCameraInfo(0, info);
            return 0;
        } else {
            // first camera facing the requested direction
            for (int i = 0; i < cameraCount; i++) {
                // info is overwritten on each pass, so on return it describes the chosen camera,
                // or the last one checked when none matches.
                Camera.getCameraInfo(i, info);
                if (front ? info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                        : info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return i;
                }
            }
            // Zero cameras also reach here, since the loop never runs.
            return -1;
        }
    }
}
