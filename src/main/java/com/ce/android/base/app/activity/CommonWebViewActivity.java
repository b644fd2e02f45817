/*
 * Loads the page named by the intent's URL extra into a full-screen WebView, under a styled action
 * bar whose back button closes the screen.
 */
package com.ce.android.base.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;

/**
 * Shows one web page in the app with its own action bar. Extras: "common_web_view_url" and
 * "common_web_view_action_bar_title".
 */
public class CommonWebViewActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        TextView title = findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(this, title, TextViewUtils.TextViewTypes.ACTION_BAR);
        title.setText(getIntent().getStringExtra("common_web_view_action_bar_title"));
        findViewById(R.id.action_bar_back_image_button).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.common_web_view);
        // The WebView leaves JavaScript off unless it is enabled, so pages that rely on scripts
        // would not work without this line.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links the page follows load inside this WebView rather
        // than being handed to an outside browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("common_web_view_url"));
    }
}
