/*
 * Unit-level checks of shared parts: the local DAOs and database helper, token storage and the
 * auth header, parsing of server answers and error text by the two callback types, order-status
 * names, price sums, time formatting and timers, binding adapters and animations. Recorder turns
 * callback outcomes into "success X" and "failed X" strings, and response() builds OkHttp
 * responses in memory, so convertSuccess, onSuccess and onError can be fed directly without a
 * network. The token-profile check is the only one here that calls the stub server.
 */
package com.selvanix.repairg;

import android.content.Context;
import android.databinding.Observable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.androidanimations.library.specials.out.TakingOffAnimator;
import com.fz.you.basetool.security.TokenManager;
import com.fz.you.basetool.utils.JsonUtil;
import com.fz.you.basetool.utils.ManagerUtil;
import com.fz.you.basetool.utils.PickerViewAnimateUtil;
import com.fz.you.basetool.utils.SharedpreferenceUtil;
import com.fz.you.basetool.utils.TimeUtils;
import com.fz.you.basetool.utils.databinding.BindableBoolean;
import com.fz.you.basetool.utils.databinding.DataBindingAdapter;
import com.fz.you.basetool.utils.net.OkGoUtil;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.fz.you.basetool.utils.net.callback.CustomApiCallBack;
import com.j256.ormlite.dao.Dao;
import com.lzy.okgo.OkGo;
import com.selvanix.repairg.db.DbHelper;
import com.selvanix.repairg.db.DbManager;
import com.selvanix.repairg.db.dao.HistoryAddressDao;
import com.selvanix.repairg.db.dao.LocalUserDao;
import com.selvanix.repairg.db.dao.UserInfoDao;
import com.selvanix.repairg.ui.model.History;
import com.selvanix.repairg.ui.model.MessageInfo;
import com.selvanix.repairg.ui.model.UserInfo;
import com.selvanix.repairg.ui.viewmodel.UserEntity;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.LoginModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BasePartsTest extends AppTestBase {
    /**
     * The text both callback types give for a 400 answer, and CustomApiCallBack also for an empty
     * 200 body.
     */
    private static final String FIXED = "服务器走神了 ，请稍后再试";

    /** History keeps every entry, the one-row DAOs answer null for none or several, null is not saved; DbHelper's DAO stores logins. */
    @Test
    public void storageKeepsItsRows() throws Exception {
        HistoryAddressDao history = HistoryAddressDao.getInstance();
        // History keeps entries in the order saved: the second one is read back at index 1 and the
        // count is 2.
        assertTrue(history.saveModel(new History("西湖", "杭州市西湖区")));
        assertTrue(history.saveModel(new History("文三路", "杭州市西湖区文三路")));
        assertFalse(history.saveModel(null));
        assertEquals("文三路", history.getModel().get(1).getName());
        assertEquals(2, history.getModel().size());

        LocalUserDao users = LocalUserDao.getInstance();
        assertNull(users.getModel());
        assertTrue(users.saveModel(login("t1")));
        // Saving twice still leaves one readable row, holding the later login t2. A third login
        // saved straight through FinalDb makes two rows, and the DAO then answers null.
        assertTrue(users.saveModel(login("t2")));
        assertFalse(users.saveModel(null));
        assertEquals("t2", users.getModel().getToken());
        DbManager.getFinalDb().save(login("t3"));
        assertNull(users.getModel());

        UserInfoDao infos = UserInfoDao.getInstance();
        UserInfo info = new UserInfo();
        info.setAnonymity("张先生");
        assertNull(infos.getModel());
        infos.saveModel(info);
        // Saving the same UserInfo twice still leaves a single readable row; a second row added
        // through FinalDb again makes the DAO answer null.
        infos.saveModel(info);
        assertEquals("张先生", infos.getModel().getAnonymity());
        DbManager.getFinalDb().save(info);
        assertNull(infos.getModel());

        // DbHelper's own ORMLite DAO stores a LoginModel with create and reads it back with
        // queryForAll.
        Dao<LoginModel, Integer> dao = new DbHelper(RuntimeEnvironment.getApplication()).getUserDao();
        dao.create(login("t4"));
        assertEquals("t4", dao.queryForAll().get(0).getToken());
    }

    /** The token is kept as JSON under "token", loaded once, read as "bearer x", and sent as the header the server checks. */
    @Test
    public void tokenIsStoredLoadedOnceAndSent() {
        OkGoUtil.setToken("abc");
        // setToken stores the raw token as JSON under "token" and sets the common header with a
        // "bearer " prefix, e.g. abc becomes "bearer abc".
        assertEquals("{\"Authorization\":\"abc\"}", SharedpreferenceUtil.getString("token"));
        assertEquals("bearer abc", OkGo.getInstance().getCommonHeaders().get("Authorization"));
        // Dropping the cached token forces the next read to load from preferences. Changing the
        // stored value afterwards has no effect, because the token is loaded only once.
        TokenManager.getInstance().setCachedToken(null);
        SharedpreferenceUtil.put("token", "{\"Authorization\":\"def\"}");
        assertEquals("bearer def", TokenManager.getInstance().getCachedToken().getAuthorization());
        SharedpreferenceUtil.put("token", "{\"Authorization\":\"ghi\"}");
        assertEquals("bearer def", TokenManager.getInstance().getCachedToken().toString());

        // Recorder is abstract, so an empty anonymous subclass is needed; it also records UserInfo
        // as the type argument of the class's generic superclass.
        Recorder<UserInfo> profile = new Recorder<UserInfo>() {
        };
        // The header still holds a token the stub server never issued, so the profile call fails
        // with the server's login message.
        Api.getAccountProfile(profile);
        waitFor(() -> !profile.got.isEmpty());
        assertEquals("failed 未登录或登录已过期，请重新登录", profile.got.get(0));
        // A token issued by the stub server is accepted, and the profile returns that account's
        // anonymity.
        OkGoUtil.setToken(server.loginToken("13922223333"));
        Recorder<UserInfo> again = new Recorder<UserInfo>() {
        };
        Api.getAccountProfile(again);
        waitFor(() -> !again.got.isEmpty());
        assertEquals("success 用户3333", again.got.get(0));
    }

    /** JsonCallBack reads the envelope, ApiCallBack routes it, and both callbacks fall back to the fixed text, the body or the message. */
    @Test
    public void callbacksReadTheEnvelopeAndFallBack() throws Exception {
        Recorder<String> raw = new Recorder<String>() {
        };
        // convertSuccess unwraps "content"; with String as the type argument, a JSON object comes
        // back as its raw text.
        assertEquals("{\"a\":1}", raw.convertSuccess(response(200, "{\"success\":true,\"content\":{\"a\":1}}")).getContent());
        Recorder<UserInfo> user = new Recorder<UserInfo>() {
        };
        // Null content and empty-string content both parse to null content, while a 204 with an
        // empty body gives no envelope at all.
        assertNull(user.convertSuccess(response(200, "{\"success\":true,\"content\":null}")).getContent());
        assertNull(user.convertSuccess(response(200, "{\"success\":true,\"content\":\"\"}")).getContent());
        assertNull(user.convertSuccess(response(204, "")));
        user.onSuccess(user.convertSuccess(response(200, "{\"success\":true,\"content\":{\"Anonymity\":\"李\"}}")), null, null);
        user.onSuccess(user.convertSuccess(response(200, "{\"success\":false,\"message\":\"验证码错误\"}")), null, null);
        user.onSuccess(user.convertSuccess(response(204, "")), null, null);
        user.onError(null, response(400, "bad"), new Exception());
        user.onError(null, response(500, "坏了"), new Exception());
        user.onError(null, null, new IOException("timeout"));
        // Traced in order: content → its anonymity; success false → its message; null envelope →
        // success with null; 400 → fixed text; 500 → the body; no response → the exception's
        // message.
        assertEquals("[success 李, failed 验证码错误, success null, failed " + FIXED + ", failed 坏了, failed timeout]", user.got.toString());

        List<String> got = new ArrayList<>();
        // CustomApiCallBack reads the whole body as the result type, with no envelope, so reason
        // sits at the top level.
        CustomApiCallBack<MessageInfo> news = new CustomApiCallBack<MessageInfo>() {
            @Override
            public void success(MessageInfo result) {
                got.add("success " + result.getReason());
            }

            @Override
            public void failed(String errMsg) {
                got.add("failed " + errMsg);
            }
        };
        news.onSuccess(news.convertSuccess(response(200, "{\"reason\":\"成功的返回\"}")), null, null);
        news.onSuccess(news.convertSuccess(response(200, "")), null, null);
        news.onError(null, response(400, "bad"), new Exception());
        news.onError(null, response(404, "no such"), new Exception());
        news.onError(null, null, new IOException("timeout"));
        // An empty 200 body and a 400 both give the fixed text; a 404 gives its body; with no
        // response the exception's message is used.
        assertEquals("[success 成功的返回, failed " + FIXED + ", failed " + FIXED + ", failed no such, failed timeout]", got.toString());
    }

    /** getStatus names each group of states, sumPrice keeps the scale, TimeUtils formats and counts down and up through its Handler, restarts after a time-out, and one instance's closeTime stops the shared count. */
    @Test
    public void statusPriceAndTime() throws Exception {
        StringBuilder states = new StringBuilder();
        // An unknown state such as "x" maps to code 0 with a null name, the same code as
        // "created".
        for (String s : new String[]{"created", "paid", "accepted", "late", "arrived", "completed", "canceled", "x"}) {
            states.append(ManagerUtil.getStatus(s).getStatusCode()).append(ManagerUtil.getStatus(s).getStatusName()).append(' ');
        }
        assertEquals("0待支付 1待接单 2已接单 3已出发 4已到达 5已完成 6已取消 0null ", states.toString());
        // 1.20 + 2.3 = 3.50: the sum keeps two decimals, the larger scale of the two inputs.
        assertEquals("3.50", ManagerUtil.sumPrice("1.20", "2.3"));

        // The expected text uses the default time zone, so it matches wherever the test runs; the
        // seconds and milliseconds calls differ only by the factor 1000.
        String expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1494072000000L));
        assertEquals(expected, TimeUtils.timeStamp2DateInSeconds(1494072000L));
        assertEquals(expected, TimeUtils.timeStamp2Date(1494072000000L));
        // A delta of two seconds allows for the clock moving between the two readings.
        assertEquals(System.currentTimeMillis() / 1000, TimeUtils.getTimestampSeconds(), 2);
        assertEquals(new SimpleDateFormat("yyyy").format(new Date()), TimeUtils.getDateTimeByFormat("yyyy"));

        TextView view = new TextView(RuntimeEnvironment.getApplication());
        TimeUtils timer = new TimeUtils();
        // The count starts from "mm:ss" text, so the first tick from "10:00" shows "09:59"; the
        // timer is closed before a new one is made.
        timer.startCountDownTime(view, "10:00");
        waitFor(() -> view.getText().toString().equals("09:59"));
        timer.closeTime();
        timer = new TimeUtils();
        timer.startCountDownTime(view, "00:00");
        waitFor(() -> view.getText().toString().equals("Time out !"));
        // Counting up from "06分59" carries into the minutes and adds the 秒 suffix: the next value
        // is "07分00秒".
        timer.startCountUpTime(view, "06分59");
        waitFor(() -> view.getText().toString().equals("07分00秒"));
        new TimeUtils().closeTime();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper is drained, the text is noted, then a 1.5 s sleep and another drain
        // must leave it unchanged.
        String stopped = view.getText().toString();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stopped, view.getText().toString());
    }

    /** Binding adapters load through Glide only for a URL, show the date and follow the first radio button; the animation runs; only the bottom has slide animations. */
    @Test
    public void bindingAdaptersAndAnimations() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView[] images = new ImageView[5];
        for (int i = 0; i < images.length; i++) {
            images[i] = new ImageView(context);
        }
        String url = "http://weixiubang.oss-cn-hangzhou.aliyuncs.com/head.jpg";
        DataBindingAdapter.loadImage(images[0], "");
        DataBindingAdapter.loadImage(images[1], url);
        DataBindingAdapter.loadRoundImage(images[2], url);
        DataBindingAdapter.loadRoundCornerImage(images[3], url);
        UserEntity.setPortrait(images[4], url);
        for (int i = 0; i < images.length; i++) {
            // Only the empty string gets no Glide request as the view's tag; each of the four URL
            // calls leaves one.
            assertEquals(i >= 1, images[i].getTag() instanceof Request);
        }

        TextView date = new TextView(context);
        // The value is in seconds and is shown as a date only, in yyyy-MM-dd form.
        DataBindingAdapter.loadDatetime(date, 1494072000);
        assertEquals("2017-05-06", date.getText().toString());

        RadioGroup group = new RadioGroup(context);
        RadioButton first = new RadioButton(context);
        RadioButton second = new RadioButton(context);
        group.addView(first);
        group.addView(second);
        BindableBoolean bound = new BindableBoolean();
        // A one-element array, because the anonymous callback can only use an effectively final
        // local.
        int[] changes = new int[1];
        bound.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                changes[0]++;
            }
        });
        DataBindingAdapter.radiobutton(group, bound);
        group.check(first.getId());
        // Checking the first button and then the second each fire one property change on the bound
        // value, giving counts of 1 and 2.
        assertEquals(1, changes[0]);
        group.check(second.getId());
        assertEquals(2, changes[0]);

        View view = new View(context);
        YoYo.with(new TakingOffAnimator()).duration(1000).playOn(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Over 1000 ms the view grows and fades: halfway its scale is above 1.45, and after it
        // ends scaleY is 1.5 and alpha 0.
        assertTrue(view.getScaleX() > 1.45f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1.5f, view.getScaleY(), 1e-3);
        assertEquals(0f, view.getAlpha(), 1e-3);

        // -1 means no animation resource for the top; the bottom gives slide-in or slide-out
        // depending on the flag.
        assertEquals(-1, PickerViewAnimateUtil.getAnimationResource(Gravity.TOP, true));
        assertEquals(R.anim.slide_in_bottom, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true));
        assertEquals(R.anim.slide_out_bottom, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
    }

    /** An ApiCallBack that records "success X" / "failed X" (X: a UserInfo's anonymity or the text). */
    abstract static class Recorder<T> extends ApiCallBack<T> {
        /**
         * Outcomes are appended in call order, so the whole list can be compared as one string.
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void success(T result) {
            // A UserInfo is recorded by its anonymity, anything else by its string form, and null
            // as "null".
            got.add("success " + (result instanceof UserInfo ? ((UserInfo) result).getAnonymity() : result));
        }

        @Override
        public void failed(String errMsg) {
            got.add("failed " + errMsg);
        }
    }

    private static LoginModel login(String token) {
        // The phone number equals SEEDED; only the token differs between calls.
        return JsonUtil.from("{\"token\":\"" + token + "\",\"mobileNumber\":\"13800000000\"}", LoginModel.class);
    }

    private static Response response(int code, String body) {
        // OkHttp's builder needs a request, protocol, code and message before build(), so fixed
        // ones are supplied; only the code and the JSON body vary.
        return new Response.Builder().request(new okhttp3.Request.Builder().url("http://api.repairhost.example/wxb/x").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("m")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }
}
