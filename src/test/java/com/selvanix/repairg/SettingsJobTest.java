/*
 * Tests the settings, update-check and feedback screens against the test server under Robolectric.
 * The settings test seeds a 3072-byte cache file, then follows clearing, the update-service start,
 * the about-us page and logout through the started activity and service queues. The update test
 * starts UpdateService three times with different server versions and tells the cases apart by the
 * latest alert dialog. The feedback test checks the empty-text refusal and that exactly one text
 * reaches the server.
 */
package com.selvanix.repairg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvanix.repairg.application.App;
import com.selvanix.repairg.service.UpdateService;
import com.selvanix.repairg.ui.activity.AboutUsActivity;
import com.selvanix.repairg.ui.activity.FeedBackActivity;
import com.selvanix.repairg.ui.activity.LoginActivity;
import com.selvanix.repairg.ui.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsJobTest extends AppTestBase {

    /**
     * Pops the most recent activity intent recorded by the application, so each call consumes one
     * start.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Version and cache size shown, cache cleared once, update check, about-us text, logout. */
    @Test
    public void settingsScreen() throws IOException {
        loginAs(SEEDED);
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3072 bytes is exactly 3 KB, which the size label is expected to show as "3.00KB"
            // with two decimals.
            out.write(new byte[3072]);
        }
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.tv_catch);
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("3.00KB", size.getText().toString());
        settings.findViewById(R.id.rl_clearcatch).performClick();
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        // After clearing, the label reads "0K" with no decimals, and the seeded file must be gone
        // from disk.
        assertEquals("0K", size.getText().toString());
        assertFalse(cached.exists());
        // A second clear finds nothing and must show the other toast instead of the success one.
        settings.findViewById(R.id.rl_clearcatch).performClick();
        assertEquals("无需清理", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.rl_versionname).performClick();
        // Tapping the version row only starts UpdateService; its outcome is covered by
        // updateDecisions.
        assertEquals(UpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        settings.findViewById(R.id.rl_aboutus).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, nextStarted()).setup().get();
        TextView text = about.findViewById(R.id.tv_aboutus);
        // The about-us text arrives asynchronously, so only its opening is waited for.
        waitFor(() -> text.getText().toString().startsWith("维修帮是一个连接用户与附近维修师傅"));
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());

        settings.findViewById(R.id.bt_loginout).performClick();
        // Logout asks for confirmation first. Idling the looper after the positive button lets the
        // logout steps run, after which both open screens must be finishing and the login screen
        // started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(App.getInstance().isLogin());
        assertTrue(about.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A newer version prompts (optional: 取消 and 确定, 确定 opens the store page), an equal one stops the service, one below the minimum forces. */
    @Test
    public void updateDecisions() {
        // The three server version pairs set here and below match, in order, the optional, equal
        // and forced cases named above.
        server.setLatestVersion(2, 1);
        ServiceController<UpdateService> optional = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("维修帮APP版本已升级，是否现在更新？", shadowOf(prompt).getMessage().toString());
        assertEquals("取消", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.selvanix.repairg", store.getDataString());
        // Accepting the optional prompt opens the store page but must not stop the service.
        assertFalse(shadowOf(optional.get()).isStoppedBySelf());

        server.setLatestVersion(1, 1);
        ServiceController<UpdateService> same = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        waitFor(() -> shadowOf(same.get()).isStoppedBySelf());
        // The equal version must show no new dialog, so the latest dialog is still the earlier
        // prompt.
        assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());

        server.setLatestVersion(3, 2);
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        // Compared against the earlier prompt, so the wait ends only when a new dialog appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("维修帮APP版本已升级，需要现在更新。", shadowOf(forced).getMessage().toString());
        // A forced update hides the cancel button and keeps only the confirm button.
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.VISIBLE, forced.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    /** Empty feedback is refused with a toast; text is posted to the server, thanked and the screen closes. */
    @Test
    public void feedback() {
        loginAs(SEEDED);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.bt_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("地图上师傅太少");
        // The first submit was refused, so the server list below must hold only this text.
        feedback.findViewById(R.id.bt_submit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("[地图上师傅太少]", server.feedbacks().toString());
    }
}
