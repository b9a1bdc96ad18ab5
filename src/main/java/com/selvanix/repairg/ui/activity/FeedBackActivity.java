/*
 * Sends the text typed in et_content to the server through Api.addFeedback. The text is trimmed
 * first, and empty or whitespace-only input is rejected with a toast before any request. Success
 * thanks the user and closes the page; failure shows the reason and leaves the text in place for
 * another try.
 */
package com.selvanix.repairg.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.ui.base.BaseActivity;
import com.selvanix.repairg.utils.ToastUtil;
import com.selvanix.repairg.utils.net.Api;

/**
 * 意见反馈：提交输入的文字，成功后关闭
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_return;
    private EditText et_content;
    private Button bt_submit;

    @Override
    public void init() {
        App.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_feed_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        et_content = (EditText) findViewById(R.id.et_content);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        tv_title.setText("意见反馈");
    }

    @Override
    public void initListener() {
        iv_return.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_return) {
            finish();
        }
        if (v == bt_submit) {
            // Trimming makes input like "   " count as empty.
            String content = et_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast("请输入反馈内容");
                return;
            }
            // Only the success callback closes the page; on failure the typed text stays, so
            // submit can be pressed again.
            Api.addFeedback(content, new ApiCallBack<String>() {
                @Override
                public void success(String result) {
                    ToastUtil.showToast("感谢您的反馈");
                    finish();
                }

                @Override
                public void failed(String reason) {
                    ToastUtil.showToast(reason);
                }
            });
        }
    }
}
