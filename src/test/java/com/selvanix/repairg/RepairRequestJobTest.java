/*
 * Drives the repair-request flow through the real screens under Robolectric and checks what the
 * test server holds afterwards. The first test walks home, item tag, address pick, time wheel, two
 * photos and submit, then compares the stored order and its OSS picture bytes with what was
 * entered. The second feeds address results straight into the request screen to check the order of
 * submit refusals. The third runs TimeView against a fixed clock supplied by an anonymous
 * subclass, and steers its wheels with synthetic touch drags. The helpers share no state beyond
 * the application's started-activity queue, which next() consumes in order.
 */
package com.selvanix.repairg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.fz.you.basetool.utils.JsonUtil;
import com.fz.you.basetool.wheelview.TimeView;
import com.fz.you.basetool.wheelview.views.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvanix.repairg.ui.activity.AddUserRequirementActivity;
import com.selvanix.repairg.ui.activity.CallWorkerActivity;
import com.selvanix.repairg.ui.activity.MainActivity;
import com.selvanix.repairg.ui.activity.MyAddressActivity;
import com.selvanix.repairg.ui.model.AddressInfo;
import com.selvanix.repairg.utils.net.model.RepairItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RepairRequestJobTest extends AppTestBase {

    /** Home -> item tag, picked address, wheel time, two made photos -> unpaid order whose pictures are on OSS. */
    @Test
    public void requestEndsAsUnpaidOrderWithPicturesOnOss() throws Exception {
        // Both files are written before the flow starts so their bytes can later be compared with
        // the uploaded OSS objects.
        File a = picture("a.png", Bitmap.CompressFormat.PNG), b = picture("b.jpg", Bitmap.CompressFormat.JPEG);
        loginAs(SEEDED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SegmentTabLayout tabs = main.findViewById(R.id.tab_view);
        // The tab layout is filled asynchronously, so the home screen is only used once it has
        // children.
        waitFor(() -> tabs.getChildCount() > 0);
        main.findViewById(R.id.tv_requirment).performClick();
        // Each next() pops the most recently started activity intent, so the screen built here is
        // the one the requirement click opened.
        AddUserRequirementActivity req = Robolectric.buildActivity(AddUserRequirementActivity.class, next()).setup().get();
        ((ViewGroup) req.findViewById(R.id.flowtaglayout)).getChildAt(1).performClick();

        req.findViewById(R.id.rl_address).performClick();
        Intent pick = next();
        // The address screen is built from the very intent the request screen started, so its
        // result can be routed back to that request below.
        MyAddressActivity addresses = Robolectric.buildActivity(MyAddressActivity.class, pick).setup().get();
        ListView list = addresses.findViewById(R.id.recycler_view);
        // The list is expected to hold exactly one address for the seeded account before its first
        // row is clicked.
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        // Robolectric does not pass results between separately built activities, so the address
        // screen's result intent is delivered by hand.
        shadowOf(req).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());

        req.findViewById(R.id.tv_time).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        // A large upward drag pushes the hour wheel to its end, which the pattern below expects to
        // be hour 23 of today, with any minute and zero seconds.
        drag(time.findViewById(R.id.wv_hour), -100000);
        time.findViewById(R.id.one_yes).performClick();
        String plan = ((TextView) req.findViewById(R.id.tv_time)).getText().toString();
        assertTrue(plan, plan.matches(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 23:\\d\\d:00"));

        RecyclerView grid = req.findViewById(R.id.recyclerView);
        for (int i = 0; i < 2; i++) {
            // Measure and layout give the RecyclerView child views; without them the grid has
            // nothing to click. Each round clicks the last laid-out child and then idles the
            // looper so the added photo appears before the next round.
            grid.measure(0, 0);
            grid.layout(0, 0, 1000, 1000);
            grid.getChildAt(grid.getChildCount() - 1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After two rounds the adapter is expected to report three items.
        assertEquals(3, grid.getAdapter().getItemCount());
        ((EditText) req.findViewById(R.id.et_content)).setText("洗衣机不排水");
        req.findViewById(R.id.bt_submit).performClick();
        // Submitting opens the worker screen, and the order type is expected to arrive as the
        // string "1".
        Intent call = next();
        assertEquals("1", call.getStringExtra("type"));
        CallWorkerActivity worker = Robolectric.buildActivity(CallWorkerActivity.class, call).setup().get();
        worker.findViewById(R.id.bt_submit).performClick();
        // The worker screen finishes once the order call returns, and a success toast is expected
        // at that point.
        waitFor(worker::isFinishing);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());

        // The order is found by its description rather than by position, so other orders of the
        // seeded account do not matter.
        JsonObject order = server.ordersOf(SEEDED).stream()
                .filter(o -> "洗衣机不排水".equals(o.get("description").getAsString())).findFirst().get();
        assertEquals("not-paid-yet", order.get("orderState").getAsString());
        // The second tag, clicked earlier, is expected to map to repair item 102, and the plan
        // time must equal the text shown on the request screen.
        assertEquals("102", order.get("repairItemId").getAsString());
        assertEquals(plan, order.get("planTime").getAsString());
        assertEquals("浙江省杭州市西湖区文三路100号3幢201室", order.get("address").getAsString());
        assertEquals(SEEDED, order.get("contact").getAsString());
        JsonArray pictures = order.getAsJsonArray("pictures");
        assertEquals(2, pictures.size());
        // Picture names are stored without the bucket folder, so the folder prefix is added here.
        // The order of names follows the order in which the photos were made.
        assertArrayEquals(Files.readAllBytes(a.toPath()), server.ossObject("weixiubang/" + pictures.get(0).getAsString()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), server.ossObject("weixiubang/" + pictures.get(1).getAsString()));
    }

    /** Submit refuses, in order, a missing address, an address without phone and a missing item. */
    @Test
    public void checkDataRefusesMissingAddressPhoneAndItem() {
        // The screen receives one repair item through the intent extra but has none selected,
        // which makes the item check reachable last.
        RepairItem item = JsonUtil.from("{\"id\":\"101\",\"name\":\"空调维修\"}", RepairItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddUserRequirementActivity.class)
                .putExtra("repairItem", new ArrayList<>(Collections.singletonList(item)));
        AddUserRequirementActivity req = Robolectric.buildActivity(AddUserRequirementActivity.class, intent).setup().get();
        View submit = req.findViewById(R.id.bt_submit);
        submit.performClick();
        // With no address at all, the first submit is refused with the address toast.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        req.findViewById(R.id.rl_address).performClick();
        // This intent is reused below as the request code carrier for both address results.
        Intent pick = next();
        // This address has area, street and house number but no mobile number, and is expected to
        // be refused like a missing address.
        String noPhone = "{\"address\":{\"area\":\"西湖区\",\"street\":\"北山街\",\"houseNumber\":\"8号\"}}";
        shadowOf(req).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("addressInfo", JsonUtil.from(noPhone, AddressInfo.class)));
        // Resetting the toast record makes the next assertion prove that a new toast was shown,
        // not that the earlier one is still recorded.
        ShadowToast.reset();
        submit.performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        String full = "{\"mobileNumber\":\"13911110000\",\"address\":{\"area\":\"西湖区\",\"street\":\"北山街\",\"houseNumber\":\"8号\"}}";
        shadowOf(req).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("addressInfo", JsonUtil.from(full, AddressInfo.class)));
        submit.performClick();
        // Once the address has a phone, the refusal moves on to the missing item.
        assertEquals("请选择物品", ShadowToast.getTextOfLatestToast());
        // The address-pick intent was already taken by next(), so any intent left here would mean
        // a refused submit still started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** TimeView offers days as calDays counts them, today's hours and minutes from now, and in December January too; it opens on a clock that moved on since initStart; limitTime on the 1st of a 31-day month offers that month alone. */
    @Test
    public void timeViewRules() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With the clock at 22:35 on the last day of December, confirming without any drag returns
        // the clock time itself.
        assertEquals("2023-12-31 22:35:00", confirm(clock(host, 2023, 12, 31, 22, 35)));
        // A fresh view is built because the first one was already confirmed.
        TimeView december = clock(host, 2023, 12, 31, 22, 35);
        drag(december.findViewById(R.id.wv_year), -100000);
        drag(december.findViewById(R.id.wv_month), -100000);
        // Dragging year and month to their ends must offer January of the next year.
        assertTrue(confirm(december).startsWith("2024-01-"));

        // Each row holds a year, a month and the last day the day wheel is expected to offer in
        // that month.
        int[][] months = {{2024, 2, 29}, {2000, 2, 28}, {2023, 11, 30}};
        for (int[] m : months) {
            TimeView view = clock(host, m[0], m[1], 10, 9, 0);
            drag(view.findViewById(R.id.wv_day), -100000);
            // The day wheel is dragged to its end, and the result must start with that last day;
            // the format puts no zero before the day.
            assertTrue(confirm(view).startsWith(String.format("%d-%02d-%d ", m[0], m[1], m[2])));
        }

        // The array is the live clock read by at(), so changing it later moves the time the view
        // sees.
        int[] now = {2023, 11, 10, 9, 59};
        TimeView late = at(host, now);
        // The view is initialised at 09:59, then the clock moves to 10:00 before show(), and the
        // confirmed time must be the later one.
        late.initStart();
        now[3] = 10;
        now[4] = 0;
        late.show();
        assertEquals("2023-11-10 10:00:00", confirm(late));

        TimeView first = clock(host, 2023, 10, 1, 9, 0);
        // Limited on the 1st of a 31-day month, a drag on the month wheel must leave it on its
        // only item, index 0.
        first.limitTime(0);
        WheelView month = first.findViewById(R.id.wv_month);
        drag(month, -100000);
        assertEquals(0, month.getCurrentItem());
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Writes an 8 by 6 bitmap filled with one colour to the public pictures folder in the given
     * format. A non-empty file is required so the later byte comparison with OSS has content.
     */
    private static File picture(String name, Bitmap.CompressFormat format) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        assertTrue(file.length() > 0);
        return file;
    }

    /** A finger drag of dy pixels over the wheel, then the fling and settling run out. */
    static void drag(View wheel, int dy) {
        // All three events share one down time, with move and up spaced over a second. Idling the
        // paused main looper for five seconds lets the fling and settling run to the end.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * Builds a view on a fixed clock and runs initStart before show, the order the view is used in
     * here.
     */
    private static TimeView clock(Activity host, int year, int month, int day, int hour, int min) {
        TimeView view = at(host, new int[]{year, month, day, hour, min});
        view.initStart();
        view.show();
        return view;
    }

    /** A TimeView whose clock reads now: year, month, day, hour, minute. */
    private static TimeView at(Activity host, int[] now) {
        // Each getter reads the shared array on every call, so writes to the array after creation
        // change what the view reports.
        return new TimeView(host) {
            @Override
            public int getYear() {
                return now[0];
            }

            @Override
            public int getMonth() {
                return now[1];
            }

            @Override
            public int getDay() {
                return now[2];
            }

            @Override
            public int getHour() {
                return now[3];
            }

            @Override
            public int getMin() {
                return now[4];
            }
        };
    }

    private static String confirm(TimeView view) {
        // A one-element array holds the result because the lambda cannot assign a local variable.
        // The value is only set if the listener is called during the click, otherwise null is
        // returned.
        String[] time = new String[1];
        view.setGetTimeListener((result, flag) -> time[0] = result);
        view.findViewById(R.id.one_yes).performClick();
        return time[0];
    }
}
