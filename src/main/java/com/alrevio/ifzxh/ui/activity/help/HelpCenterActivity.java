/*
 * Shows the help center screen: the layout is set, the toolbar title comes from help_center_title,
 * and the back bar finishes the activity.
 */
package com.alrevio.ifzxh.ui.activity.help;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.base.BaseActivity;

/**
 * 帮助中心: how to pass the phone check (AppleAuthenticationActivity).
 */
public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.help_center_title);
        // The back bar is the only listener registered, so it is the only click onClick receives.
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishing returns to the screen that started this one.
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
