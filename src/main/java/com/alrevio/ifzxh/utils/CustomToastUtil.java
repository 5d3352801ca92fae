/*
 * Shows a short toast with a custom layout, anchored to the top of the screen and pushed down by a
 * third of the default display's height; on a 1920-pixel-high display the y-offset is 640.
 */
package com.alrevio.ifzxh.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alrevio.ifzxh.R;

public class CustomToastUtil {
    /**
     * Holds only the text view of the latest toast; each call overwrites it.
     */
    private static TextView txtCustomToast;

    public static void showCustomToast(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        txtCustomToast = (TextView) view.findViewById(R.id.txt_custom_toast);
        txtCustomToast.setText(msg);
        Toast customToast = new Toast(context);
        // 要获取屏幕的高度
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // setGravity用来设置Toast显示的位置，相当于xml中的android:gravity或android:layout_gravity
        customToast.setGravity(Gravity.TOP, 0, wm.getDefaultDisplay().getHeight() / 3);
        customToast.setDuration(Toast.LENGTH_SHORT);
        customToast.setView(view);
        customToast.show();
    }
}
