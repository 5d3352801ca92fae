/*
 * A loading dialog with the dialog_loading layout that a touch outside never closes. Its dismiss
 * does nothing unless the dialog is showing, so it can be called repeatedly.
 */
package com.alrevio.ifzxh.widget;

import android.app.Dialog;
import android.content.Context;

import com.alrevio.ifzxh.R;

/**
 * 网络请求时的加载对话框
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context) {
        super(context, R.style.LoadDialog);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }

    //页面销毁时也会调用，没有显示时什么都不做
    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
