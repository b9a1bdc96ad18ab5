/*
 * Robolectric tests of SMS-code login in LoginActivity. They cover reaching it from the home
 * screen, requesting a code, the send button's countdown, and logging in with the code the stub
 * server recorded. They then check the effects on App, the push service and the already open home
 * drawer. They also cover the local input checks, a wrong code and the back arrow. LoginViewModel
 * keeps phone and password in static fields, so both are reset before every test to keep one
 * test's input out of the next.
 */
package com.selvanix.repairg;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.databinding.ActivityLoginBinding;
import com.selvanix.repairg.ui.activity.AboutUsActivity;
import com.selvanix.repairg.ui.activity.LoginActivity;
import com.selvanix.repairg.ui.activity.MainActivity;
import com.selvanix.repairg.ui.viewmodel.LoginViewModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobTest extends AppTestBase {
    /**
     * Its last four digits, 5678, appear in the default nickname expected after login.
     */
    private static final String PHONE = "13712345678";

    /** The view model's fields are static and outlive a test. */
    @Before
    public void clearSharedFields() {
        LoginViewModel.phone.set(null);
        LoginViewModel.password.set(null);
    }

    /**
     * Consumes one started intent per call; with nothing queued it yields null.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** From the home screen: SMS code, login, token on later requests, home opens, drawer filled; 用户协议 shows the agreement. */
    @Test
    public void logsInBySmsCodeFromTheHomeScreen() {
        // No login has happened here, so the drawer button opens login. The started intent is then
        // used to build LoginActivity, so the real navigation is exercised.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_my).performClick();
        Intent toLogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        Button send = login.findViewById(R.id.bt_sendcode);
        // The button is expected to be disabled straight after the click, before any answer
        // arrives.
        send.performClick();
        assertFalse(send.isEnabled());
        // The binding is taken from the first child of the content frame to read the validation
        // id. The send request's answer stores that id on the view model, and login needs it.
        ActivityLoginBinding binding = DataBindingUtil.getBinding(((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0));
        waitFor(() -> binding.getLogin().getValidationId() != null);
        // Sixty-one seconds of looper time are enough to end the countdown; after that the button
        // is enabled again and shows its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastSmsCode(PHONE));
        login.findViewById(R.id.bt_login).performClick();
        // A successful login finishes the activity and starts MainActivity. The push service must
        // then carry the phone both as account and as alias.
        waitFor(login::isFinishing);
        assertTrue(App.getInstance().isLogin());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(PHONE, PushServiceFactory.getCloudPushService().getAccount());
        assertTrue(PushServiceFactory.getCloudPushService().getAliases().contains(PHONE));
        TextView name = main.findViewById(R.id.tv_name);
        // The home activity created before login updates its drawer with the new user's nickname,
        // built from the phone's last four digits.
        waitFor(() -> "昵    称：用户5678".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_full).getVisibility());

        // A fresh LoginActivity, without the home intent, shows the agreement link. Its intent
        // builds AboutUsActivity, which loads the agreement text and sets its title.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.tv_userDeal).performClick();
        Intent deal = nextStarted();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, deal).setup().get();
        TextView text = about.findViewById(R.id.tv_aboutus);
        waitFor(() -> text.getText().toString().startsWith("维修帮用户服务协议"));
        assertEquals("用户协议", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Empty phone (either button), empty code and no code requested are refused without a request; a wrong code shows the server's message; the back arrow closes. */
    @Test
    public void loginChecksAndAWrongCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button send = login.findViewById(R.id.bt_sendcode);
        View go = login.findViewById(R.id.bt_login);
        send.performClick();
        // The two buttons give different toast texts for the same empty phone, which shows which
        // check fired.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
        go.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        go.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_code)).setText("123456");
        go.performClick();
        // With phone and code filled in but no code ever requested, login is refused locally. The
        // stub has no recorded code for the phone, so nothing was sent.
        assertEquals("请先发送验证码", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode(PHONE));

        send.performClick();
        ActivityLoginBinding binding = DataBindingUtil.getBinding(((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0));
        waitFor(() -> binding.getLogin().getValidationId() != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastSmsCode(PHONE).equals("123456") ? "654321" : "123456");
        go.performClick();
        // The server's refusal message is shown as a toast; the user stays logged out and the
        // screen stays open.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.getInstance().isLogin());
        assertFalse(login.isFinishing());
        login.findViewById(R.id.iv_return).performClick();
        assertTrue(login.isFinishing());
    }
}
