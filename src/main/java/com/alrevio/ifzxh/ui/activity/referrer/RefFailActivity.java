/*
 * Failure screen for referrer submission, with the toolbar titled "推荐人". ReferrerActivity opens it
 * when the code is not "200". Both the close button and the back row simply finish it.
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

public class RefFailActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.btn_fail_close)
    Button btn_fail_close;
    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is activity_referrer_default; it must contain the three bound ids, or binding
        // fails.
        setContentView(R.layout.activity_referrer_default);
        ButterKnife.bind(this);
        initData();
    }

    public void initData() {

        btn_fail_close.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_toolbar_title.setText("推荐人");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fail_close:
                finish();
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
