/*
 * Robolectric tests of OrderListMainActvity. Its radio group and view pager show one fragment per
 * filter: all at 0, unpaid at 1, waiting at 2 and running at 3. Orders are created or changed
 * through Api calls run by await. The lists are read back from the laid-out rows of the current
 * page with page, names, row and describe. state reads orderState straight from the server's copy
 * of the seeded user's orders. chooseAndConfirm and rate drive the latest dialog and are shared
 * with OrderDetailJobTest. The tall h3000dp screen lets whole lists be laid out, which matters
 * because names and row see only attached children.
 */
package com.selvanix.repairg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.fz.you.basetool.view.RatingBar;
import com.selvanix.repairg.ui.activity.CallWorkerActivity;
import com.selvanix.repairg.ui.activity.FinishedOrderDetailActivity;
import com.selvanix.repairg.ui.activity.OrderListMainActvity;
import com.selvanix.repairg.ui.activity.OrderRunningDetailActivity;
import com.selvanix.repairg.ui.activity.WaitingHandleOrderDetailActivity;
import com.selvanix.repairg.ui.adapter.FragmentAdapter;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.Location;
import com.selvanix.repairg.utils.net.model.Order;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h3000dp")
public class OrderListJobTest extends AppTestBase {

    /** Each tab lists a new user's orders by its filter; cancel, pay, arbitration, rating and completion change seeded orders on the server. */
    @Test
    public void tabsListTheirOrdersAndActionsChangeThemOnTheServer() {
        // A fresh user gets two orders, and the one for item 201 is paid through completeOrder. So
        // the unpaid tab shows only the other order and the waiting tab shows this one.
        loginAs("13911112222");
        await(cb -> Api.addOrder(order("101"), cb));
        String paid = await(cb -> Api.addOrder(order("201"), cb));
        await(cb -> Api.completeOrder(paid, "1", cb));
        // open(1) must check the unpaid button, checking the waiting button must move the pager to
        // 2, and moving the pager to 3 must check the running button. Radio group and pager stay
        // in sync both ways.
        OrderListMainActvity a = open(1);
        RadioGroup radio = a.findViewById(R.id.radio_order);
        ViewPager pager = a.findViewById(R.id.viewpager_order);
        assertEquals(R.id.rb_paying_order, radio.getCheckedRadioButtonId());
        waitFor(() -> names(a).equals(Arrays.asList("空调维修")));
        radio.check(R.id.rb_waiting_order);
        waitFor(() -> pager.getCurrentItem() == 2 && names(a).equals(Arrays.asList("水管维修")));
        pager.setCurrentItem(3);
        assertEquals(R.id.rb_running_order, radio.getCheckedRadioButtonId());
        // This user has no running order, so that page shows its empty view.
        waitFor(() -> page(a).findViewById(R.id.ll_order_empty).getVisibility() == View.VISIBLE);
        pager.setCurrentItem(0);
        waitFor(() -> names(a).equals(Arrays.asList("水管维修", "空调维修")));

        // The seeded user has seven orders, one per status, and the all tab lists every one.
        loginAs(SEEDED);
        OrderListMainActvity all = open(0);
        waitFor(() -> names(all).size() == 7);
        // Cancelling 100002 with reason 0 removes its row and sets the server state to canceled.
        row(all, "水管维修").findViewById(R.id.bt_cancleorder).performClick();
        chooseAndConfirm(0);
        waitFor(() -> !names(all).contains("水管维修") && state("100002").equals("canceled"));
        // On the unpaid 100001 the finish button pays it. The row stays in the all tab and now
        // reads as waiting with just a cancel button.
        row(all, "空调维修").findViewById(R.id.bt_finish).performClick();
        waitFor(() -> state("100001").equals("paid") && describe(row(all, "空调维修")).equals("待接单:取消订单"));
        // Arbitration on the arrived 100005 needs no reason, so -1 is passed. The row leaves the
        // all tab and the server records exactly this id.
        row(all, "开门锁").findViewById(R.id.bt_call_tell).performClick();
        chooseAndConfirm(-1);
        waitFor(() -> !names(all).contains("开门锁") && server.arbitrations().equals(Arrays.asList("100005")));
        row(all, "热水器维修").findViewById(R.id.bt_finish).performClick();
        rate(3, "准时");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[{\"orderId\":\"100006\",\"arriveTime\":3,\"service\":5,\"level\":5,\"content\":\"准时\"}]",
                server.comments().toString());
        ((RadioGroup) all.findViewById(R.id.radio_order)).check(R.id.rb_running_order);
        waitFor(() -> names(all).contains("开门锁"));
        row(all, "开门锁").findViewById(R.id.bt_finish).performClick();
        waitFor(() -> state("100005").equals("completed"));
    }

    /** The all tab shows each status's name and buttons, also on a recycled row; the doing tab shows its own. */
    @Test
    public void rowsShowTheButtonsOfTheirStatus() {
        loginAs(SEEDED);
        OrderListMainActvity a = open(0);
        waitFor(() -> names(a).size() == 7);
        // Built in list order, so the expected list also pins the order of the seven statuses.
        List<String> rows = new ArrayList<>();
        for (String name : names(a)) {
            rows.add(describe(row(a, name)));
        }
        assertEquals(Arrays.asList("待支付:去支付", "待接单:取消订单", "已接单:取消订单", "已出发:取消订单",
                "已到达:申请仲裁 取消订单 确认完成", "已完成:服务评价", "已取消:"), rows);
        // A new holder of view type 0 is bound to position 4 (arrived, three buttons) and then to
        // position 5 (finished). This proves a rebind hides buttons the earlier status left
        // visible.
        RecyclerView list = page(a).findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder recycled = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(recycled, 4);
        list.getAdapter().bindViewHolder(recycled, 5);
        assertEquals("已完成:服务评价", describe(recycled.itemView));
        ((RadioGroup) a.findViewById(R.id.radio_order)).check(R.id.rb_running_order);
        waitFor(() -> names(a).size() == 3);
        assertEquals("已接单:取消订单", describe(row(a, "洗衣机维修")));
        assertEquals("已出发:取消订单", describe(row(a, "电路维修")));
        assertEquals("已到达:申请仲裁 取消订单 确认完成", describe(row(a, "开门锁")));
    }

    /** Row taps open the screen of the order's status (finished rows also rate, unpaid ones pay); the waiting detail shows the order and cancels it. */
    @Test
    public void rowTapsOpenTheScreenOfTheStatus() {
        loginAs(SEEDED);
        OrderListMainActvity a = open(0);
        waitFor(() -> names(a).size() == 7);
        // An unpaid row opens CallWorkerActivity with the whole Order as a serializable extra, so
        // its price is read from it.
        row(a, "空调维修").performClick();
        Intent pay = next();
        assertEquals(CallWorkerActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("50.00", ((Order) pay.getSerializableExtra("order")).getPrice());
        assertEquals(WaitingHandleOrderDetailActivity.class.getName(), tap(a, "水管维修").getComponent().getClassName());
        for (String name : new String[]{"洗衣机维修", "电路维修", "开门锁"}) {
            assertEquals(OrderRunningDetailActivity.class.getName(), tap(a, name).getComponent().getClassName());
        }
        // A finished row tapped in the all tab passes its id as orderId.
        assertEquals("100006", tap(a, "热水器维修").getStringExtra("orderId"));
        // The canceled row starts nothing, so next() returns null.
        row(a, "马桶疏通").performClick();
        assertNull(next());
        ((RadioGroup) a.findViewById(R.id.radio_order)).check(R.id.rb_finished_order);
        waitFor(() -> names(a).size() == 1);
        assertEquals(FinishedOrderDetailActivity.class.getName(), tap(a, "热水器维修").getComponent().getClassName());
        // The comment button of a finished row opens the rating dialog; this rating is expected to
        // be stored as one comment.
        row(a, "热水器维修").findViewById(R.id.comment).performClick();
        rate(5, "");
        waitFor(() -> server.comments().size() == 1);
        ((RadioGroup) a.findViewById(R.id.radio_order)).check(R.id.rb_paying_order);
        waitFor(() -> names(a).size() == 1);
        // From the unpaid tab the tap carries intentType autoPay. The pay button then pays 100001,
        // and the tab empties.
        assertEquals("autoPay", tap(a, "空调维修").getStringExtra("intentType"));
        row(a, "空调维修").findViewById(R.id.bt_gopay).performClick();
        waitFor(() -> names(a).isEmpty() && state("100001").equals("paid"));

        // The waiting detail is opened directly by orderId. Its cancel uses reason index 4, which
        // the server stores as cancelReason.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), WaitingHandleOrderDetailActivity.class).putExtra("orderId", "100002");
        WaitingHandleOrderDetailActivity w = Robolectric.buildActivity(WaitingHandleOrderDetailActivity.class, detail).setup().get();
        waitFor(() -> text(w.findViewById(R.id.tv_name)).equals("水管维修"));
        assertEquals("待接单", text(w.findViewById(R.id.tv_status)));
        assertEquals("下单时间：2024-05-06 15:30", text(w.findViewById(R.id.tv_createtime)));
        assertEquals("问题描述：厨房水管漏水", text(w.findViewById(R.id.tv_description)));
        Events events = new Events();
        EventBus.getDefault().register(events);
        w.findViewById(R.id.bt_cancel).performClick();
        chooseAndConfirm(4);
        waitFor(w::isFinishing);
        assertEquals(Arrays.asList("cancelOrderSuccess"), events.got);
        assertEquals("不想修了", server.ordersOf(SEEDED).stream().filter(o -> o.get("id").getAsString().equals("100002"))
                .findFirst().get().get("cancelReason").getAsString());
    }

    /** A cancel without a chosen reason posts nothing in both dialogs; a stale version is refused with the server's message. */
    @Test
    public void unchosenReasonsAndStaleVersionsChangeNothing() {
        loginAs(SEEDED);
        OrderListMainActvity a = open(0);
        waitFor(() -> names(a).size() == 7);
        // With no reason picked, confirming shows a toast and posts nothing.
        row(a, "水管维修").findViewById(R.id.bt_cancleorder).performClick();
        chooseAndConfirm(-1);
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        // 100001 is paid outside the list, so its row still offers the unpaid action. Pressing it
        // is refused, and the server's message appears as a toast.
        await(cb -> Api.completeOrder("100001", "1", cb));
        row(a, "空调维修").findViewById(R.id.bt_finish).performClick();
        waitFor(() -> "订单已被更新，请刷新后重试".equals(ShadowToast.getTextOfLatestToast()));
        ((RadioGroup) a.findViewById(R.id.radio_order)).check(R.id.rb_running_order);
        waitFor(() -> names(a).size() == 3);
        // The running tab has the same check. The second chooseAndConfirm acts on the latest
        // dialog, still this cancel dialog, and picks reason 1. The state checks show only 100003
        // was canceled while 100002 kept its state.
        row(a, "洗衣机维修").findViewById(R.id.bt_cancleorder).performClick();
        chooseAndConfirm(-1);
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        chooseAndConfirm(1);
        waitFor(() -> names(a).size() == 2);
        assertEquals("paid", state("100002"));
        assertEquals("canceled", state("100003"));
    }

    /** A cancel confirmed while another is pending removes its own row, in the unpaid, all and doing tabs. */
    @Test
    public void pendingCancelsRemoveTheirOwnRows() {
        loginAs("13911112222");
        await(cb -> Api.addOrder(order("101"), cb));
        await(cb -> Api.addOrder(order("201"), cb));
        OrderListMainActvity paying = open(1);
        waitFor(() -> names(paying).size() == 2);
        // The unpaid tab uses bt_cancel, while the all and running tabs use bt_cancleorder.
        cancelBoth(paying, R.id.bt_cancel, "水管维修", "空调维修");
        assertEquals(Arrays.asList(), names(paying));
        loginAs(SEEDED);
        OrderListMainActvity all = open(0);
        waitFor(() -> names(all).size() == 7);
        cancelBoth(all, R.id.bt_cancleorder, "水管维修", "洗衣机维修");
        // After both cancels, the first two rows of the all tab are the next unpaid and running
        // orders, so the later rows moved up.
        assertEquals(Arrays.asList("空调维修", "电路维修"), names(all).subList(0, 2));
        OrderListMainActvity doing = open(3);
        waitFor(() -> names(doing).size() == 2);
        cancelBoth(doing, R.id.bt_cancleorder, "电路维修", "开门锁");
        assertEquals(Arrays.asList(), names(doing));
    }

    /** A refresh after the last unpaid order was paid elsewhere empties the unpaid tab. */
    @Test
    public void refreshAfterPayingElsewhereEmptiesTheUnpaidTab() {
        loginAs(SEEDED);
        OrderListMainActvity a = open(1);
        waitFor(() -> names(a).equals(Arrays.asList("空调维修")));
        // Paying through Api leaves the shown list stale until the refresh below reloads it.
        await(cb -> Api.completeOrder("100001", "1", cb));
        ((XRefreshView) page(a).findViewById(R.id.xrefreshview)).startRefresh();
        waitFor(() -> names(a).isEmpty());
    }

    /** Confirms a cancel on the first row; before that reply is in, picks a reason for the second row's cancel, confirmed after. */
    private static void cancelBoth(OrderListMainActvity a, int button, String first, String second) {
        // rows is taken before either cancel, so both removals are counted from it.
        int rows = names(a).size();
        row(a, first).findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first dialog is driven by hand instead of through chooseAndConfirm, so the main
        // looper is not idled and the cancel's reply is still pending when the second dialog
        // opens.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row(a, second).findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The first reply lands while the second dialog is open. The second confirm must still
        // remove its own row even though the rows have shifted.
        waitFor(() -> names(a).size() == rows - 1);
        // -1 keeps the reason already picked in the second dialog.
        chooseAndConfirm(-1);
        waitFor(() -> names(a).size() == rows - 2);
    }

    /**
     * Records every String posted on the default EventBus, in order, for the tests that register
     * it.
     */
    public static class Events {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            got.add(event);
        }
    }

    /**
     * orderType picks the first tab shown, with 0 to 3 used in these tests.
     */
    private static OrderListMainActvity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListMainActvity.class).putExtra("orderType", type);
        return Robolectric.buildActivity(OrderListMainActvity.class, intent).setup().get();
    }

    /**
     * Returns the view of the fragment behind the pager's current item; it is null until that
     * fragment has a view, which names allows for.
     */
    private static View page(OrderListMainActvity a) {
        ViewPager pager = a.findViewById(R.id.viewpager_order);
        return ((FragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /**
     * Rows without tv_ordername are skipped, and a page with no view yet gives an empty list.
     */
    private static List<String> names(OrderListMainActvity a) {
        List<String> names = new ArrayList<>();
        RecyclerView list = page(a) == null ? null : page(a).findViewById(R.id.recycler_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_ordername);
            if (name != null) {
                names.add(text(name));
            }
        }
        return names;
    }

    /**
     * Returns the first attached row with that name. The AssertionError makes a missing row fail
     * with its name.
     */
    private static View row(OrderListMainActvity a, String name) {
        RecyclerView list = page(a).findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView n = list.getChildAt(i).findViewById(R.id.tv_ordername);
            if (n != null && text(n).equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Status text, then the texts of the visible buttons. */
    private static String describe(View row) {
        StringBuilder s = new StringBuilder(text(row.findViewById(R.id.tv_status)) + ":");
        // Buttons are read in this fixed order and joined by spaces, with no space right after the
        // colon. For example, an arrived row gives 已到达:申请仲裁 取消订单 确认完成 and a canceled row just
        // 已取消:.
        for (int id : new int[]{R.id.bt_call_tell, R.id.bt_cancleorder, R.id.bt_finish}) {
            Button b = row.findViewById(id);
            if (b.getVisibility() == View.VISIBLE) {
                s.append(s.charAt(s.length() - 1) == ':' ? "" : " ").append(b.getText());
            }
        }
        return s.toString();
    }

    /**
     * Clicks the named row and returns the next started intent, or null if the click started
     * nothing.
     */
    private static Intent tap(OrderListMainActvity a, String name) {
        row(a, name).performClick();
        return next();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Picks the reason at index (none for -1) in the latest dialog and presses 确定. */
    static void chooseAndConfirm(int index) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (index >= 0) {
            dialog.getListView().performItemClick(null, index, index);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the main-thread work the confirm posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the latest rating dialog: arrival-time stars, text, submit. */
    static void rate(int stars, String content) {
        // stars counts from 1, so child stars - 1 of the arrival bar is clicked; for example, 3
        // clicks the third star. The latest dialog is looked up again on each line.
        View view = ShadowDialog.getLatestDialog().findViewById(R.id.rating_arrivetime);
        ((RatingBar) view).getChildAt(stars - 1).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText(content);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_submit).performClick();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Always reads the seeded user's orders, whoever is logged in; an unknown id throws from get()
     * on the empty Optional.
     */
    private static String state(String id) {
        return server.ordersOf(SEEDED).stream().filter(o -> o.get("id").getAsString().equals(id))
                .findFirst().get().get("orderState").getAsString();
    }

    /**
     * Every created order shares address, contact, description, plan time and location; only the
     * repair item differs.
     */
    private static Order order(String item) {
        Order order = new Order();
        order.setRepairItemId(item);
        order.setAddress("浙江省杭州市西湖区文三路1号");
        order.setContact("13911112222");
        order.setDescription("需要维修");
        order.setPlanTime("2024-06-01 10:00:00");
        order.setLocation(new Location(120.1551, 30.2741));
        return order;
    }

    /** Runs one Api request and answers its content (or "failed: reason"). */
    private static String await(Consumer<ApiCallBack<String>> request) {
        // The AtomicReference carries the answer from the callback to the waiting condition. null
        // means no answer yet, and a failure becomes non-null text so it also ends the wait.
        AtomicReference<String> got = new AtomicReference<>();
        request.accept(new ApiCallBack<String>() {
            @Override
            public void success(String result) {
                got.set(result);
            }

            @Override
            public void failed(String errMsg) {
                got.set("failed: " + errMsg);
            }
        });
        waitFor(() -> got.get() != null);
        return got.get();
    }
}
