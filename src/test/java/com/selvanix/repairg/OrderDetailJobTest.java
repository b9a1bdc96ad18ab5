/*
 * Robolectric tests of the order detail screens for the seeded user's orders on the stub server,
 * each opened with an orderId extra. OrderRunningDetailActivity covers accepted, departed and
 * arrived orders, and FinishedOrderDetailActivity covers completed ones. The tests check the
 * texts, map marker and info window, the SMS and dial intents, cancellation with its EventBus
 * event, and rating. They reuse the dialog helpers of OrderListJobTest. The next helper consumes
 * one started intent per call.
 */
package com.selvanix.repairg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.lzy.okgo.OkGo;
import com.selvanix.repairg.ui.activity.FinishedOrderDetailActivity;
import com.selvanix.repairg.ui.activity.OrderRunningDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailJobTest extends AppTestBase {

    /** The running detail shows the status, the worker, the distance window on his marker, and texts, dials and cancels. */
    @Test
    public void runningDetailShowsTheWorkerAndActs() {
        loginAs(SEEDED);
        // Order 100004 is expected as departed. Its worker's marker is the first overlay, and the
        // info window shows the distance to the user with two decimals.
        OrderRunningDetailActivity a = open(OrderRunningDetailActivity.class, "100004");
        waitFor(() -> text(a, R.id.tv_workdername).equals("李志强"));
        assertEquals("师傅已出发", text(a, R.id.tv_title));
        assertTrue(text(a, R.id.text_config).startsWith("维修师傅已出发"));
        assertEquals("履约值：95", text(a, R.id.tv_level));
        assertEquals("接单数：214", text(a, R.id.tv_historylist));
        assertEquals("简介:持证电工，水电改造、线路检修经验丰富。", text(a, R.id.tv_intro));
        BaiduMap map = ((MapView) a.findViewById(R.id.mapview)).getMap();
        assertEquals(30.285, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
        assertEquals("距离您1.38Km", ((TextView) map.getInfoWindow().getView()).getText().toString());
        a.findViewById(R.id.bt_sendmessage).performClick();
        Intent sms = next();
        assertEquals(Intent.ACTION_VIEW + " smsto:13900000002", sms.getAction() + " " + sms.getData());
        a.findViewById(R.id.bt_callphone).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL + " tel:13900000002", dial.getAction() + " " + dial.getData());
        // The subscriber is registered before the cancel so it records the String event the screen
        // posts; reason index 1 is then picked and confirmed.
        OrderListJobTest.Events events = new OrderListJobTest.Events();
        EventBus.getDefault().register(events);
        a.findViewById(R.id.bt_cancel).performClick();
        OrderListJobTest.chooseAndConfirm(1);
        waitFor(a::isFinishing);
        assertEquals(Arrays.asList("cancelOrderSuccess"), events.got);
        // The server's fourth order of the seeded user is expected to be this one, now marked
        // canceled.
        assertEquals("canceled", server.ordersOf(SEEDED).get(3).get("orderState").getAsString());
    }

    /** The finished detail shows the engineer and the order's place, posts a rating and dials the engineer. */
    @Test
    public void finishedDetailShowsTheEngineerRatesAndDials() {
        loginAs(SEEDED);
        FinishedOrderDetailActivity a = open(FinishedOrderDetailActivity.class, "100006");
        waitFor(() -> text(a, R.id.tv_workdername).equals("昵     称：赵明"));
        assertEquals("服务指数：90", text(a, R.id.tv_level));
        assertEquals("历史接单：87", text(a, R.id.tv_historylist));
        BaiduMap map = ((MapView) a.findViewById(R.id.mapview)).getMap();
        // The finished detail centres the map on the order's place and puts the info window at
        // that latitude.
        assertEquals(120.1551, map.getMapStatus().target.longitude, 1e-9);
        assertEquals("您的维修地点", ((TextView) map.getInfoWindow().getView()).getText().toString());
        assertEquals(30.2741, map.getInfoWindow().getPosition().latitude, 1e-9);
        a.findViewById(R.id.bt_rating).performClick();
        // The dialog is captured before rating so its closing can be checked once the submit is
        // answered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        OrderListJobTest.rate(2, "很好");
        waitFor(() -> !dialog.isShowing());
        // The posted comment carries the two arrival stars chosen and 5 for service and level,
        // which the rate helper does not touch.
        assertEquals("[{\"orderId\":\"100006\",\"arriveTime\":2,\"service\":5,\"level\":5,\"content\":\"很好\"}]",
                server.comments().toString());
        a.findViewById(R.id.cell_phone).performClick();
        assertEquals("tel:13900000004", next().getData().toString());
    }

    /** Statuses 2 and 4 get their own title, notice and distance (3: above); a refused rating keeps its dialog open. */
    @Test
    public void eachRunningStatusHasItsTextsAndARefusedRatingStaysOpen() {
        loginAs(SEEDED);
        // Each row holds the orderId, title, start of the notice and distance text. For 100003 the
        // distance rounds to 0.00.
        String[][] cases = {{"100003", "师傅已接单", "维修师傅已接单", "距离您0.00Km"},
                {"100005", "师傅已到达", "维修师傅已到达", "距离您2.88Km"}};
        for (String[] c : cases) {
            OrderRunningDetailActivity a = open(OrderRunningDetailActivity.class, c[0]);
            waitFor(() -> text(a, R.id.tv_title).equals(c[1]));
            assertTrue(text(a, R.id.text_config).startsWith(c[2]));
            assertEquals(c[3], ((TextView) ((MapView) a.findViewById(R.id.mapview)).getMap().getInfoWindow().getView()).getText().toString());
        }
        FinishedOrderDetailActivity f = open(FinishedOrderDetailActivity.class, "100005");
        waitFor(() -> text(f, R.id.tv_workdername).equals("昵     称：张海涛"));
        f.findViewById(R.id.bt_rating).performClick();
        OrderListJobTest.rate(4, "");
        // After rating with empty text, the test waits until OkGo has no running calls and idles
        // the main looper, so any reply has been handled. Only then does it check that no comment
        // was stored and the dialog still shows.
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.comments().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds the detail screen with nothing but the orderId extra.
     */
    private static <T extends Activity> T open(Class<T> type, String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("orderId", orderId);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
