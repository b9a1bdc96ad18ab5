/*
 * Shows a title taken from the launching intent and fills one text view with text fetched from the
 * server. initView must run before initListener and initData, since both use the views it looks
 * up. initData chooses which Api call to make, and the callback writes the result into tv_aboutus.
 */
package com.selvanix.repairg.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.ui.base.BaseActivity;
import com.selvanix.repairg.utils.net.Api;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView iv_return;
    private TextView tv_aboutus;

    @Override
    public void init() {
        App.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_about_us2);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_aboutus = (TextView) findViewById(R.id.tv_aboutus);
        iv_return = (ImageView) findViewById(R.id.iv_return);
    }

    @Override
    public void initListener() {
        iv_return.setOnClickListener(this);
    }

    @Override
    public void initData() {

        String title = getIntent().getStringExtra("webType");
        tv_title.setText(title);
        // The title also decides what is loaded. Only the exact string "用户协议" loads the service
        // agreement. Any other value falls through to the about-us text, including null when the
        // "webType" extra is missing.
        if ("用户协议".equals(title)) {
            getUserDealData();
        } else {
            getAboutUsData();
        }

    }

    private void getAboutUsData() {
        Api.aboutUs(new ApiCallBack<String>() {
            @Override
            public void success(String result) {
                // A null or empty result leaves the text view as the layout set it. A failure is
                // ignored in the same way, so the screen then shows only the title.
                if (!TextUtils.isEmpty(result)){
                    tv_aboutus.setText(result);
                }
            }

            @Override
            public void failed(String reason) {

            }
        });
    }
    private void getUserDealData() {
        Api.getServiceAgreement(new ApiCallBack<String>() {
            @Override
            public void success(String result) {
                if (!TextUtils.isEmpty(result)){
                    tv_aboutus.setText(result);
                }
            }

            @Override
            public void failed(String reason) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == iv_return) {
            finish();
        }
    }
}
