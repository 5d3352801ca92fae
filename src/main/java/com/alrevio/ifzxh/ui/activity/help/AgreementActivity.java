/*
 * Shows the agreement screen: the layout is set, the toolbar title comes from agreement_title, and
 * the back bar finishes the activity.
 */
package com.alrevio.ifzxh.ui.activity.help;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.base.BaseActivity;

/**
 * 租赁协议. The text is the string resource agreement_content.
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.agreement_title);
        // Read without a cast, so the view's type is inferred from the field.
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back returns to whatever screen opened this one.
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
