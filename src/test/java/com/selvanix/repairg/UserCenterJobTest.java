/*
 * Checks the user-center screen against the test server: nickname, gender and avatar edits,
 * logout, and the image uploader's error reports. Each edit is confirmed twice, in the locally
 * cached user info and in the profile the server returns through serverProfile(). setNickname()
 * drives the nickname dialog, and the tests use waitFor around every server round trip because the
 * calls complete asynchronously. The last test calls UploadImageUtil directly with missing inputs
 * and expects no OSS object to be created.
 */
package com.selvanix.repairg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.you.basetool.OSS.UploadImageUtil;
import com.fz.you.basetool.OSS.listener.UploadListener;
import com.fz.you.basetool.utils.net.OkGoUtil;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.ui.activity.LoginActivity;
import com.selvanix.repairg.ui.activity.UserCenterActivity;
import com.selvanix.repairg.ui.model.UserInfo;
import com.selvanix.repairg.utils.net.Api;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterJobTest extends AppTestBase {

    /** A new user sets nickname, gender and a cropped avatar (stored on OSS, named in the server profile, shown from the image host), then logs out. */
    @Test
    public void editProfileAvatarAndLogout() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The 90 by 60 source picture is what the avatar picker finds, and the shown avatar is
        // expected to be 60 wide after cropping.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "me.png"))) {
            Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        loginAs("13933334444");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        TextView nickname = center.findViewById(R.id.tv_nickname);
        // For this new account, the expected default nickname carries the last four digits of its
        // phone number, both on screen and in the cached user info.
        waitFor(() -> "用户4444".equals(nickname.getText().toString()));
        assertEquals("用户4444", App.getInstance().getLocalUserInfo().getAnonymity());

        // The nickname is entered with surrounding spaces and is expected to be saved trimmed.
        setNickname(center, "  小王 ");
        waitFor(() -> "小王".equals(App.getInstance().getLocalUserInfo().getAnonymity()));
        center.findViewById(R.id.rl_selectgender).performClick();
        // The first gender item is expected to store "1" and show the male label.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "1".equals(App.getInstance().getLocalUserInfo().getGender()));
        assertEquals("男", ((TextView) center.findViewById(R.id.tv_gender)).getText().toString());

        center.findViewById(R.id.rl_selectimage).performClick();
        waitFor(() -> !App.getInstance().getLocalUserInfo().getPortrait().isEmpty());
        String portrait = App.getInstance().getLocalUserInfo().getPortrait();
        assertEquals(60, ((BitmapDrawable) ((ImageView) center.findViewById(R.id.image_head)).getDrawable()).getBitmap().getWidth());
        // Exactly one file is expected in the external cache, the cropped avatar, and its bytes
        // must match the OSS object named by the stored portrait.
        File[] saved = RuntimeEnvironment.getApplication().getExternalCacheDir().listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), server.ossObject("weixiubang/" + portrait));
        UserInfo profile = serverProfile();
        assertEquals("小王", profile.getAnonymity());
        assertEquals("1", profile.getGender());
        assertEquals(portrait, profile.getPortrait());
        // A second screen loads the avatar from the image host. A ColorDrawable does not count, so
        // the wait ends only on a loaded image.
        ImageView head = Robolectric.buildActivity(UserCenterActivity.class).setup().get().findViewById(R.id.image_head);
        waitFor(() -> head.getDrawable() != null && !(head.getDrawable() instanceof ColorDrawable));

        center.findViewById(R.id.bt_loginout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !App.getInstance().isLogin());
        assertTrue(center.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    /** A stored "0" shows 女, which is sent as "2"; a blank nickname is sent as 未设置. */
    @Test
    public void genderAndEmptyNameRules() {
        loginAs("13955556666");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        TextView gender = center.findViewById(R.id.tv_gender);
        // The screen shows the female label once the profile fetch for this account completes.
        waitFor(() -> "女".equals(gender.getText().toString()));
        // A nickname of spaces only is expected to be saved as the unset label, and the server
        // profile then carries gender "2".
        setNickname(center, "   ");
        waitFor(() -> "未设置".equals(App.getInstance().getLocalUserInfo().getAnonymity()));
        UserInfo profile = serverProfile();
        assertEquals("未设置", profile.getAnonymity());
        assertEquals("2", profile.getGender());
    }

    /** The profile fetch is refused (session not yet accepted), then gender and nickname saves succeed and are cached. */
    @Test
    public void editsAfterAFailedProfileFetch() {
        // With this token the profile fetch is refused, and the toast marks that the refusal has
        // arrived before the real login.
        OkGoUtil.setToken("0");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        loginAs("13977778888");
        center.findViewById(R.id.rl_selectgender).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Waits until the gender save has produced cached user info, before the nickname is
        // edited.
        waitFor(() -> App.getInstance().getLocalUserInfo() != null);
        setNickname(center, "小李");
        waitFor(() -> "小李".equals(App.getInstance().getLocalUserInfo().getAnonymity()));
        assertEquals("1", App.getInstance().getLocalUserInfo().getGender());
        assertEquals("小李", serverProfile().getAnonymity());
    }

    /** A single upload without a path or of a missing file, and a batch without paths, report errors. */
    @Test
    public void uploadImageUtilErrorPaths() {
        List<String> seen = new ArrayList<>();
        UploadListener listener = new UploadListener() {
            public void onComplete(String picName) {
                seen.add("done " + picName);
            }

            public void onComplete(List<String> picNames) {
                seen.add("done " + picNames);
            }

            public void onProgress(int progress) {
            }

            public void onError(String msg) {
                seen.add(msg);
            }
        };
        // Each call gets invalid input, and the messages are asserted right after without waiting,
        // so these errors must be reported during the calls.
        UploadImageUtil util = new UploadImageUtil(RuntimeEnvironment.getApplication());
        util.upload((String) null, listener);
        util.upload(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.jpg").getPath(), listener);
        util.upload((List<String>) null, listener);
        assertEquals(Arrays.asList("no images", "image not exist", "no images"), seen);
        // None of the failing calls may have put anything on OSS.
        assertTrue(server.ossKeys().isEmpty());
    }

    private static void setNickname(UserCenterActivity center, String name) {
        center.findViewById(R.id.rl_selectnickname).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        // Only the click is made here; callers wait for the saved value themselves.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static UserInfo serverProfile() {
        UserInfo[] got = new UserInfo[1];
        // Fetches the profile straight from the server to check what was saved, not what is
        // cached. A failure is ignored, so got[0] stays null and the wait below does not end on
        // it.
        Api.getAccountProfile(new ApiCallBack<UserInfo>() {
            @Override
            public void success(UserInfo result) {
                got[0] = result;
            }

            @Override
            public void failed(String reason) {
            }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }
}
