/*
 * Base for the SDK's fragments: it binds each fragment to its SuperActivity host, sends permission
 * results either to a denial dialog that ends the host or to the onPermissionSucceed hook, and
 * cancels shared background tasks on destroy. It also manages the "read and agree" agreement line
 * in the layout, and offers a reflective probe of a Camera's permission flag and a string lookup
 * that cannot throw.
 */
package com.lorritor.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lorritor.R;
import com.lorritor.net.TaskManager;
import com.lorritor.module.BaseResponse;
import com.lorritor.util.PermissionTool;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {

    protected static final int PERMISSION_REQUEST_CODE = 100;
    protected SuperActivity mHost;
    static final int ORIENTATION_PORTRAIT = 1;
    static int mPreviewWidth = 0;
    static int mPreviewHeight = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException for any host that is not a SuperActivity; every later
        // use of mHost relies on it.
        mHost = (SuperActivity) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whatever the shared TaskManager holds, which includes the AsyncTask that
        // ConfirmFragment.updateOcrInfo registers.
        TaskManager.getInstance().cancelAll();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            //requestCode=100 为了授权权限
            String deniedPermission = PermissionTool.hasDeniedPermission(permissions, grantResults);
            if (deniedPermission != null) {
                showPermissionDeniedDialog(deniedPermission);
            } else {
                onPermissionSucceed();
            }
        }
    }


    public void showPermissionDeniedDialog(String deniedPermission) {
        PermissionTool.showPermissionDeniedDialog(getActivity(), deniedPermission, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //用户授权失败或者退出,直接把结果返回给来源渠道
                Log.e("faceAuthSimple", "cloase @ showPermissionDeniedDialog");
                // The dialog's button ends the flow: the host receives code -1 with a BaseResponse
                // built from AUTHORITY_FAILD as JSON, then finishes.
                BaseResponse baseResponse = new BaseResponse(BaseResponse.ResponseError.AUTHORITY_FAILD);
                mHost.optionBack(-1, baseResponse.toJson());
                mHost.finish();
            }
        });
    }

    /* 权限申请成功,给子类回调 */
    public void onPermissionSucceed() {
    }

    public void agreeCheng(boolean isGray){
        setAgreeText(isGray);
    }
    public void hideAgreeLayout(){
        // getView() is null before onCreateView and after the view is destroyed, so this and
        // setAgreeText must only run while the view exists.
        this.getView().findViewById(R.id.agree_layout).setVisibility(View.GONE);
    }
    public void showAgree(View view) {
        // The host flag is cleared right after showing, so the agreement line is revealed once
        // until the host sets the flag again.
        if (mHost.isShowAgree()) {
            view.findViewById(R.id.agree_layout).setVisibility(View.VISIBLE);
            TextView textView = view.findViewById(R.id.tv_agree);
            textView.setText(Html.fromHtml("<font color='gray' size='20'>" +
                    "我已阅读并同意" +
                    "</font><font color='#12addd' size='15'>" +
                    "《用户协议》" +
                    "</font>"));
            mHost.setShowAgree(false);
        }
    }

    public void setAgreeText(boolean isGray) {
        TextView textView = this.getView().findViewById(R.id.tv_agree);
        // Only the leading text's colour changes (gray when true, white otherwise); the agreement
        // title keeps the same colour in both.
        if (isGray) {
            textView.setText(Html.fromHtml("<font color='gray' size='20'>" +
                    "我已阅读并同意" +
                    "</font><font color='#12addd' size='15'>" +
                    "《用户协议》" +
                    "</font>"));
        } else {
            textView.setText(Html.fromHtml("<font color='#ffffff' size='20'>" +
                    "我已阅读并同意" +
                    "</font><font color='#12addd' size='15'>" +
                    "《用户协议》" +
                    "</font>"));
        }
    }

    public boolean isHasPermission(Camera camera) {
        boolean isHasPersmission = true;
        try {
            Class<?> clazz = camera.getClass();
            // Reads the Camera's private mHasPermission field; a missing field, refused access, or
            // a null value (whose unboxing throws) all land in the catch and leave the result
            // true.
            Field field = clazz.getDeclaredField("mHasPermission");
            field.setAccessible(true);
            isHasPersmission = (Boolean) field.get(camera);
        } catch (Exception e) {
            //如果异常等反射获取失败,则走常规流程
        }
        return isHasPersmission;
    }

    /* 获取String的异常处理 */
    public String getStringSafely(int resid) {
        try {
            // getString throws when the fragment is not attached or the id is unknown; both cases
            // yield "".
            return getString(resid);
        } catch (Exception e) {
            return "";
        }
    }

}
