/*
 * Runs the operator verification page in a WebView for MyApp.userId. When navigation reaches a URL
 * containing "operatorDone", it opens Authenticaton2Activity with the extra back set to "yes" and
 * finishes. Views are filled by ButterKnife in onCreate, and initView must come after
 * ButterKnife.bind because it uses those fields. The back bar finishes without opening anything.
 */
package com.alrevio.ifzxh.ui.activity.attestation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.base.BaseActivity;
import com.alrevio.ifzxh.ui.activity.Authenticaton2Activity;

/**
 * 运营商认证. Shows the carrier's verification page (setting operator_url) for the user. When the
 * page reaches a URL containing "operatorDone", Authenticaton2Activity is opened with back = "yes",
 * so it waits for the operator status, and this screen finishes.
 */
public class OptorAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;
    @BindView(R.id.wv_optor)
    WebView wv_optor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optor_authentication);
        // bind fills the @BindView fields, so initView called before it would find them null.
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        tv_toolbar_title.setText(R.string.optor_title);
        ll_back.setOnClickListener(this);
        wv_optor.getSettings().setJavaScriptEnabled(true);
        wv_optor.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Matched at page start, so the done page itself is never shown. Any URL
                // containing the marker counts, including one where it appears only in the query.
                if (url != null && url.contains("operatorDone")) {
                    Intent intent = new Intent(OptorAuthenticationActivity.this, Authenticaton2Activity.class);
                    // The value is a String extra, so the receiving screen must read it with the
                    // String getter.
                    intent.putExtra("back", "yes");
                    startActivity(intent);
                    // finish after startActivity removes this screen from the back stack, so going
                    // back from the next screen does not return to the operator page.
                    finish();
                }
            }
        });
        // userId is appended as is, with no URL encoding; a null value becomes the text null.
        wv_optor.loadUrl(getString(R.string.operator_url) + "?userId=" + MyApp.userId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
