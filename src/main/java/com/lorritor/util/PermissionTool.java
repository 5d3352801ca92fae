/*
 * Asks for runtime permissions and reacts to refusals. requestPermission asks only for the
 * permissions not yet granted; once the result arrives, hasDeniedPermission finds the first
 * refused one, and showPermissionDeniedDialog explains it and offers the app's settings screen.
 * The static dialogIsShowing flag, shared by every caller, lets only one such dialog show at a
 * time.
 */
package com.lorritor.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v13.app.FragmentCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.lorritor.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionTool {
    /**
     * Public and static, so any code can read or reset it; while it is true
     * showPermissionDeniedDialog returns without building a dialog.
     */
    public static boolean dialogIsShowing = false;

    /**
     * Returns true when a request was sent, so the answer comes later through the fragment's
     * permission callback; false means every permission is already granted or the array is empty,
     * and nothing is requested.
     */
    public static boolean requestPermission(Fragment fragment, String[] permissions, int requestCode) {
        boolean requestPermission = false;
        List<String> deniedPermissionList = new ArrayList<String>(permissions.length);
        for (String permission : permissions) {
            // The fragment must be attached, because its activity is the context for each check.
            boolean denied = ContextCompat.checkSelfPermission(fragment.getActivity(), permission) !=
                    PackageManager.PERMISSION_GRANTED;

            if (denied) {
                deniedPermissionList.add(permission);
            }
        }
        if (deniedPermissionList.size() != 0) {
            FragmentCompat.requestPermissions(fragment, deniedPermissionList.toArray(new String[deniedPermissionList
                    .size()]), requestCode);
            requestPermission = true;
        }

        return requestPermission;
    }

    public static String hasDeniedPermission(String[] permissions, int[] grantResults){
        String deniedPermission = null;
        // Comparing only the shared length keeps mismatched arrays in bounds; empty results, as
        // from an interrupted request, give null.
        int count = Math.min(permissions.length, grantResults.length);
        for (int i = 0; i < count; i++) {
            // the phone state permission is never treated as denied
            if (i < permissions.length && permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                continue;
            }
            // Returns the first refused permission in array order: for CAMERA and RECORD_AUDIO
            // with results GRANTED and DENIED, RECORD_AUDIO is returned.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermission = permissions[i];
                break;
            }
        }
        return deniedPermission;
    }

    public static void showPermissionDeniedDialog(final Activity activity, String deniedPermission
            , final DialogInterface.OnClickListener clickListener){
        // A second call while a dialog is up is dropped, so refusals in a row give one dialog.
        if(!dialogIsShowing) {
            String permissionName = "";

            // deniedPermission must not be null; a permission not listed here leaves the message
            // empty.
            if (deniedPermission.equals(Manifest.permission.CAMERA)) {
                permissionName = activity.getString(R.string.super_camera_permission_grant_denied);
            } else if (deniedPermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionName = activity.getString(R.string.super_write_permission_grant_denied);
            } else if (deniedPermission.equals(Manifest.permission.RECORD_AUDIO)) {
                permissionName = activity.getString(R.string.super_record_permission_grant_denied);
            } else if (deniedPermission.equals(Manifest.permission.READ_PHONE_STATE)) {
                permissionName = activity.getString(R.string.super_phone_permission_grant_denied);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The dialog cannot be cancelled, so back or an outside tap cannot close it. The two
            // buttons reset dialogIsShowing, and so does the dialog's window going with its
            // activity.
            builder.setMessage(permissionName).
                    setCancelable(false).
                    setPositiveButton(R.string.super_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogIsShowing = false;
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package URI for this app makes the details screen open on its own
                            // settings page.
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivity(intent);
                            dialog.cancel();
                        }
                    }).
                    setNegativeButton(R.string.super_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogIsShowing = false;
                            dialog.cancel();
                            // Only the cancel button reaches the caller's listener, with this
                            // dialog and the button's which value; the settings button does not.
                            if(clickListener!=null){
                                clickListener.onClick(dialog,which);
                            }
                        }
                    });
            Log.d("PermissionTool", "openCamerahowPermissionDeniedDialog");
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    dialogIsShowing = false;
                }
            });
            // The flag is set only after show(), and stays set while the dialog's window is there.
            dialogIsShowing = true;
        }
    }
}
