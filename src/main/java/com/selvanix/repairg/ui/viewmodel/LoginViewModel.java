/*
 * Handles the login button through data binding. It checks the phone number, the verification code
 * and the validation id in that order, and only then calls Api.login. On success it binds the
 * phone number to the push service as an account and as an alias, stores the returned model on the
 * App instance, and posts a login event and a user-info event on EventBus. phone, password and
 * imageUrl are static, so all instances and bound layouts share their values.
 */
package com.selvanix.repairg.ui.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.ObservableField;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.ui.model.LoginInfo;
import com.selvanix.repairg.utils.ToastUtil;
import com.fz.you.basetool.utils.event.GetUserInfoEvent;
import com.fz.you.basetool.utils.event.LoginSuccessEvent;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.LoginModel;

import org.greenrobot.eventbus.EventBus;

public class LoginViewModel extends BaseObservable {

    /**
     * Static fields shared by every instance, so text entered under one instance is still there
     * when a new one is created.
     */
    public static ObservableField<String> imageUrl = new ObservableField<>();
    public static ObservableField<String> phone = new ObservableField<>();
    public static ObservableField<String> password = new ObservableField<>();
    /**
     * Has to be set through setValidationId before logging in; if it is null or empty,
     * onLoginClicked stops and asks the user to send the code first.
     */
    private String ValidationId;



    public String getValidationId() {
        return ValidationId;
    }

    public void setValidationId(String validationId) {
        ValidationId = validationId;
    }

    private LoginInfo loginInfo;


    public Context context;

    public LoginViewModel(Context context, LoginInfo loginInfo) {

        this.context = context;
        this.loginInfo = loginInfo;
    }

    public void onLoginClicked(View v) {
        // Checking stops at the first empty value, so at most one toast appears. TextUtils.isEmpty
        // treats null the same as "".
        if (TextUtils.isEmpty(phone.get())) {
            ToastUtil.showToast("请输入手机号");
        } else if (TextUtils.isEmpty(password.get())) {
            ToastUtil.showToast("请输入验证码");
        } else if(TextUtils.isEmpty(ValidationId)) {
            ToastUtil.showToast("请先发送验证码");
        } else {
            // password holds the verification code the user typed, which matches the prompt in the
            // second toast above.
            Api.login(ValidationId,phone.get(), password.get(), new ApiCallBack<LoginModel>() {
                @Override
                public void success(LoginModel loginModel) {
                    // registerAlias reads phone when the response arrives, not when the button was
                    // clicked.
                    registerAlias();//绑定推送
                    App.getInstance().setLocalUserModel(loginModel);//将model信息保存
                    // LoginSuccessEvent carries the token from the response. GetUserInfoEvent is
                    // posted straight after it, in that order.
                    EventBus.getDefault().post(new LoginSuccessEvent(loginModel.getToken()));
                    EventBus.getDefault().post(new GetUserInfoEvent());
                }

                @Override
                public void failed(String reason) {
                    // The failure reason from the API is shown to the user as-is.
                    ToastUtil.showToast(reason);
                }
            });
        }
    }
    /**
     * 绑定
     */
    private void registerAlias() {
        //绑定账号
        PushServiceFactory.getCloudPushService().bindAccount(phone.get(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("添加账号成功",response);
            }

            // Account binding failures are ignored here; only the alias call below logs an error.
            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
        //添加别名
        PushServiceFactory.getCloudPushService().addAlias(phone.get(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("添加别名成功",response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("添加别名失败","errorCode: " + errorCode + ", errorMessage："+errorMessage);
            }
        });
    }
}
