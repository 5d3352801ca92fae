package com.alrevio.ifzxh.ui.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alrevio.ifzxh.MainActivity;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.base.BaseActivity;

/**
 * 首次启动引导页。Continuing marks the guide as seen (guideInfo/isFirst, read by LoadingActivity)
 * and opens MainActivity.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_guide_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        btn_guide_start = (Button) findViewById(R.id.btn_guide_start);
        btn_guide_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_guide_start:
                SharedPreferences guidSp = getSharedPreferences("guideInfo", Context.MODE_PRIVATE);
                guidSp.edit().putBoolean("isFirst", false).apply();
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }
}
