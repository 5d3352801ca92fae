/*
 * Shows the referral success screen with ButterKnife-bound views. onCreate binds them and then
 * calls initData, which sets the title and registers this activity for the close button and back
 * bar, both of which just finish.
 */
package com.alrevio.ifzxh.ui.activity.referrer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.base.BaseActivity;

/**
 * 推荐成功. Close and back both finish, like RefFailActivity.
 */
public class RefSuccessActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.btn_success_close)
    Button btn_success_close;
    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;
    @BindView(R.id.ll_refferer_back)
    LinearLayout ll_refferer_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referrer_success);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, since initData uses the bound fields.
        initData();
    }

    public void initData() {
        btn_success_close.setOnClickListener(this);
        ll_refferer_back.setOnClickListener(this);
        tv_toolbar_title.setText(R.string.referrer_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close and back lead to the same result, since both finish and return to the previous
            // screen.
            case R.id.btn_success_close:
                finish();
                break;
            case R.id.ll_refferer_back:
                finish();
                break;
        }
    }
}
