/*
 * Base activity that registers each instance with ActivityCollector between onCreate and
 * onDestroy. It also offers small helpers for checking a phone number, reading the device model
 * and reading the stored push client id.
 */
package com.alrevio.ifzxh.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alrevio.ifzxh.utils.ActivityCollector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 所有页面的基类：记录当前页面，并在 ActivityCollector 中登记，finishAll() 才能关闭所有页面。
 */
public class BaseActivity extends AppCompatActivity {
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ActivityCollector.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so a later finishAll() no longer sees an activity
        // that is already being destroyed.
        ActivityCollector.getInstance().removeActivity(this);
        super.onDestroy();
    }

    //验证手机号：1 开头的 11 位数字
    public boolean checkPhoneNumber(String phoneNumber) {
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        // matches() tests the whole string. "13800138000" passes, while the ten-digit "1380013800"
        // and "+8613800138000" fail. A null argument throws NullPointerException.
        return matcher.matches();
    }

    //手机型号
    public String getAndroidModel() {
        return Build.MODEL;
    }

    //个推 clientId，DemoIntentService 把它存在 userInfo 里（MyApp.clientId 也从这里读取）
    public String getClientId() {
        // Returns "" while no id has been stored under clientId.
        return getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("clientId", "");
    }
}
