/*
 * Runs a login screen based on a phone number and an SMS code. initView binds a new LoginViewModel
 * to the layout. The send-code button calls getLoginCode, which checks the phone number held in
 * LoginViewModel's static phone field, starts the button's countdown and requests a code; the
 * validation id that comes back is stored on the bound view model. Login completion arrives as a
 * LoginSuccessEvent on EventBus, which is received only between onStart and onStop; the handler
 * stores the token, opens MainActivity and closes this screen. The user-agreement link opens
 * AboutUsActivity.
 */
package com.selvanix.repairg.ui.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fz.you.basetool.utils.net.OkGoUtil;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.databinding.ActivityLoginBinding;
import com.selvanix.repairg.ui.base.BaseActivity;
import com.selvanix.repairg.ui.model.LoginInfo;
import com.selvanix.repairg.ui.viewmodel.LoginViewModel;
import com.selvanix.repairg.ui.widget.SendValidateButton;
import com.selvanix.repairg.utils.ToastUtil;
import com.fz.you.basetool.utils.event.LoginSuccessEvent;
import com.selvanix.repairg.utils.net.Api;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_return;
    private SendValidateButton sendValidateButton;
    private TextView tv_userDeal;
    private ActivityLoginBinding binding;

    /**
     * 初始化布局前准备数据
     */
    @Override
    public void init() {
        App.getInstance().addActivity(this);
    }

    /**
     * 登录成功事件订阅
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // The token is stored in OkGoUtil before MainActivity is started, so it is already set
        // when the next screen begins.
        OkGoUtil.setToken(event.getToken());
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }

    /**
     * 初始化布局
     */
    @Override
    public void initView() {
        // DataBindingUtil both inflates the layout and sets it as the content view. The view model
        // created here is reached later through binding.getLogin() in the SMS callback.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        LoginInfo loginInfo = new LoginInfo();
        LoginViewModel loginViewModel = new LoginViewModel(this, loginInfo);
        binding.setLogin(loginViewModel);

        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        sendValidateButton = (SendValidateButton) findViewById(R.id.bt_sendcode);
        tv_userDeal = (TextView) findViewById(R.id.tv_userDeal);

        // Must come after the findViewById that sets sendValidateButton; otherwise the setters
        // would be called on null.
        initSendValidateButton();
        tv_title.setText("登录");
    }

    /**
     * 初始化验证码按钮
     */
    private void initSendValidateButton() {
        sendValidateButton.setmEnableString(getResources().getString(R.string.get_verification_code));
        sendValidateButton.setmListener(new SendValidateButton.SDSendValidateButtonListener() {

            @Override
            public void onClickSendValidateButton() {
                requestValidateCode();
            }

            @Override
            public void onTick() {
            }
        });
    }

    /**
     * 请求验证码
     */
    private void requestValidateCode() {
        getLoginCode();
    }

    /**
     * 从API获取数据
     */
    public void getLoginCode() {
        // The phone number is read from a static field, so it is shared by all LoginViewModel
        // instances; both null and empty count as missing for TextUtils.isEmpty.
        if (TextUtils.isEmpty(LoginViewModel.phone.get())) {
            ToastUtil.showToast("请输入手机号码");
            YoYo.with(Techniques.Shake).playOn(findViewById(R.id.et_phone));
        } else {
            // The countdown starts before the request is sent, so it keeps running even when the
            // request fails; in that case only the failure reason is shown.
            sendValidateButton.startTickWork();
            Api.requestSmsValidation(LoginViewModel.phone.get(), new ApiCallBack<String>() {
                @Override
                public void success(String s) {
                    // The returned string is kept as the validation id on the view model bound in
                    // initView.
                    binding.getLogin().setValidationId(s);
                }

                @Override
                public void failed(String reason) {
                    ToastUtil.showToast(reason);
                }
            });
        }
    }

    /**
     * 设置监听
     */
    @Override
    public void initListener() {
        iv_return.setOnClickListener(this);
        tv_userDeal.setOnClickListener(this);
    }

    /**
     * 点击事件监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        if (view == iv_return) {
            finish();
        }
        if (view == tv_userDeal) {
            Intent intent = new Intent();
            // AboutUsActivity receives "用户协议" as the webType extra.
            intent.putExtra("webType", "用户协议");
            intent.setClass(this, AboutUsActivity.class);
            startActivity(intent);
        }
    }


    /**
     * 添加事件总线订阅
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means a LoginSuccessEvent posted while the
        // activity is stopped is not delivered to it.
        EventBus.getDefault().register(this);
    }

    /**
     * 注销事件总线订阅
     */
    @Override
    protected void onStop() {
        // Unregistering before super.onStop mirrors the registration after super.onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
