/*
 * Opens the xuexin verification page in a WebView with MyApp.userId as a query parameter, and
 * closes the screen once navigation reaches a URL containing "xuexinDone". JavaScript is enabled
 * for the page. Setting a WebViewClient keeps link navigation inside the WebView, so the URL check
 * sees each page start. The back bar simply finishes.
 */
package com.alrevio.ifzxh.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.base.BaseActivity;

/**
 * 学信网认证. Shows the 学信网 page (setting xuexin_url) for the user. When the page reaches a URL
 * containing "xuexinDone" this screen finishes, back to Authenticaton2Activity, which reloads the
 * statuses in onStart.
 */
public class XXAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private WebView wv_xuexin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xx_authentication);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.xuexin_title);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        wv_xuexin = (WebView) findViewById(R.id.wv_xuexin);
        ll_back.setOnClickListener(this);
        wv_xuexin.getSettings().setJavaScriptEnabled(true);
        wv_xuexin.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The check runs when a page starts loading, not when it finishes, so the screen
                // closes before the done page renders. The null guard covers a missing URL.
                if (url != null && url.contains("xuexinDone")) {
                    finish();
                }
            }
        });
        // For user 42 the request is xuexin_url followed by ?userId=42. A null MyApp.userId would
        // be sent as the text null, and the value is not URL-encoded.
        wv_xuexin.loadUrl(getString(R.string.xuexin_url) + "?userId=" + MyApp.userId);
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
