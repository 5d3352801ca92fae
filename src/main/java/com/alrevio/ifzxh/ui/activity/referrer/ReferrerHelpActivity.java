/*
 * Shows the referral rules with ButterKnife-bound back bar and close button. The toolbar title is
 * looked up directly rather than bound, and both clicks finish the screen.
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
 * 推荐规则. Close and back both finish.
 */
public class ReferrerHelpActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.btn_referrer_close)
    Button btn_referrer_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referrer_help);
        // The listeners are set after bind because the fields are null until then.
        ButterKnife.bind(this);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.referrer_help_title);
        ll_back.setOnClickListener(this);
        btn_referrer_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cases finish, so back and close behave the same.
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_referrer_close:
                finish();
                break;
        }
    }
}
