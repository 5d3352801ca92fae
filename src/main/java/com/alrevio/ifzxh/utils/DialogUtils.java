/*
 * Builds a loading dialog from the dialog_loading layout with msg in its text view and returns it
 * unshown; a touch outside never cancels it, and cancelable only decides whether the back key
 * does.
 */
package com.alrevio.ifzxh.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alrevio.ifzxh.R;

public class DialogUtils {
    //加载中对话框，显示 msg
    public static Dialog createLoadingDialog(Activity context, String msg, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.LoadDialog);
        dialog.setContentView(R.layout.dialog_loading);
        TextView tv_loading = (TextView) dialog.findViewById(R.id.tv_loading);
        tv_loading.setText(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
