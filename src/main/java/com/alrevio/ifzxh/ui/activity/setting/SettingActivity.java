/*
 * Settings screen with a title bar, a back row, and two entries: a password-change row and icon
 * that both open ResetPassActivity, and a logout row. Logging out blanks the stored mobile and
 * userId in the "userInfo" preferences, finishes the activities tracked by ActivityCollector,
 * resets the login fields on MyApp and opens MainActivity.
 */
package com.alrevio.ifzxh.ui.activity.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrevio.ifzxh.MainActivity;
import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.base.BaseActivity;
import com.alrevio.ifzxh.ui.activity.auth.ResetPassActivity;
import com.alrevio.ifzxh.utils.ActivityCollector;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "SettingActivity";
    @BindView(R.id.ll_changePasswd)
    LinearLayout ll_changePasswd;

    @BindView(R.id.ll_setting_outLogin)
    LinearLayout ll_setting_outLogin;
    /**
     * 标题栏
     */
    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;
    /**
     * 返回图标和返回上级
     */
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.ll_back)
    LinearLayout ll_back;

    @BindView(R.id.iv_setting_change_pass)
    ImageView iv_setting_change_pass;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // Listeners are attached in initData, so it must run after ButterKnife.bind has filled the
        // view fields; before that they are null.
        initData();
    }

    public void initData() {
        tv_toolbar_title.setText("设置");
        ll_setting_outLogin.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        iv_setting_change_pass.setOnClickListener(this);
        ll_changePasswd.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The icon and its row fall through to the same case, so a tap on either one opens the
            // password reset screen.
            case R.id.iv_setting_change_pass:
            case R.id.ll_changePasswd:
                startActivity(new Intent(SettingActivity.this, ResetPassActivity.class));

               break;

            case R.id.ll_setting_outLogin:
                logOutUser();
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }


    /**
     *注销当前用户
     */
    public void logOutUser() {
        // 将SharedPreferences数据清空
        SharedPreferences sf = getSharedPreferences("userInfo",MODE_PRIVATE);
        //编辑保存的用户信息
        SharedPreferences.Editor editor = sf.edit();
        //为了清楚数据
        editor.putString("mobile","");
        editor.putString("userId","");
        // commit writes synchronously, so the blanked values are stored before the activities are
        // closed and MainActivity starts; its boolean result is not checked.
        editor.commit();
        //关闭所有的Activity
        ActivityCollector.getInstance();
        ActivityCollector.finishAll();

        // 处理ui层的注销逻辑
        MyApp.isLogin = false;
        //清空手机号和用户ID，并回到主界面
        MyApp.mobile ="";
        MyApp.userId ="";
        // The MyApp fields are reset before MainActivity starts, so the new screen sees isLogin
        // false and an empty mobile and userId.
        startActivity(new Intent(SettingActivity.this, MainActivity.class));

    }
}
