/*
 * Help menu screen that sends each row to another activity: feedback, the service agreement, about
 * us, or back. Feedback needs a user id in MyApp; without one, the user is sent to LoginActivity
 * instead.
 */
package com.alrevio.ifzxh.ui.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.base.BaseActivity;
import com.alrevio.ifzxh.ui.activity.auth.LoginActivity;

/**
 * 更多帮助
 */
public class MoreHelpActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ll_advice)
    LinearLayout ll_advice;
    @BindView(R.id.ll_agreement)
    LinearLayout ll_agreement;
    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.ll_about_us)
    LinearLayout ll_about_us;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_help);
        ButterKnife.bind(this);
        initData();
    }

    public void initData() {
        tv_toolbar_title.setText("更多帮助");

        ll_advice.setOnClickListener(this);
        ll_agreement.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_advice://意见反馈
                // TextUtils.isEmpty treats both a null and a zero-length user id as logged out, so
                // either leads to the login screen.
                if (TextUtils.isEmpty(getUserId_2())){
                    // This screen is not finished here, so it stays on the stack beneath the login
                    // screen.
                    startActivity(new Intent(this,LoginActivity.class));
                }else {
                    startActivity(new Intent(this, AdviceActivity.class));
                }
                break;
            case R.id.ll_agreement://用户服务协议
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            case R.id.ll_about_us://关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.ll_back:
                finish();
                break;
        }

    }
    /**
     * Reads the shared MyApp.userId at click time, so a login elsewhere takes effect on the next
     * tap.
     */
    public String getUserId_2() {
        return MyApp.userId;
    }
}
