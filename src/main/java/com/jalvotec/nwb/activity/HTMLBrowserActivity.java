package com.jalvotec.nwb.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;

/**
 * A web page (extra "Url") inside the app; links open in the same view, and the page's title is the screen's.
 */
public class HTMLBrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                actionbar.setCenterText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("Url"));
    }
}
