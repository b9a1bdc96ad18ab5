/*
 * Opens the page named by the "url" extra inside this activity's WebView, with JavaScript enabled.
 * Setting a plain WebViewClient keeps followed links in the same WebView instead of handing them
 * to a browser app. The return button closes the page.
 */
package com.selvanix.repairg.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.ui.base.BaseActivity;

/**
 * 在页面内打开 "url" 附加参数给出的网页，链接也在本页面内打开
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_return;
    private WebView webview;

    @Override
    public void init() {
        App.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_web_view);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        webview = (WebView) findViewById(R.id.webview);
        tv_title.setText("详情");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initListener() {
        iv_return.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // BaseActivity.onCreate runs initView before initData, so the settings and client are in
        // place before the page loads.
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v == iv_return) {
            finish();
        }
    }
}
