/*
 * Shows a web page inside the app. onCreate reads the "url" string extra from the starting intent,
 * turns on JavaScript in the WebView and loads that address, and the title bar back button closes
 * the screen.
 */
package com.gardarix.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardarix.course.R;
import com.gardarix.course.base.IActivity;

/**
 * 首页轮播广告的网页
 */
public class AdvWebActivity extends IActivity {

    /**
     * Only the title bar back button is routed here; any other view id falls through the switch
     * and does nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_custom_title_back:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_web);
        setTitleBarTile(getResString(R.string.activity_adv_web_title));
        setTitleBarBackClickListener().setOnClickListener(listener);

        String url = null;
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            url = intent.getExtras().getString("url");
        }

        WebView webView = (WebView) findViewById(R.id.adv_web_view);
        // Without this, scripts on the loaded page do not run.
        webView.getSettings().setJavaScriptEnabled(true);
        //页面内的链接仍在本页面打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
