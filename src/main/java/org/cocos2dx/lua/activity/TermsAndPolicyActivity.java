/*
 * Displays a full-screen page with a heading and a web view, both filled from the launching
 * intent. The "title" extra becomes the heading text and the "path" extra is loaded as the web
 * view's URL. Tapping the back image finishes the activity.
 */
package org.cocos2dx.lua.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import goodluck.lucky.money.scratch.win.real.cash.day.R;

public class TermsAndPolicyActivity extends AppCompatActivity {

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_policy);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String title = intent.getStringExtra("title");
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);

        String path = intent.getStringExtra("path");
        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        // JavaScript is enabled and zoom disabled before loadUrl, so both settings apply to the
        // first page load of whatever address the caller passed in path.
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(path);
    }
}
