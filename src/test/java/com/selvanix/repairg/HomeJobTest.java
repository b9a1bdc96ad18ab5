/*
 * Robolectric tests of the home screen, MainActivity. A seeded, logged-in user sees the location,
 * map markers, repair tabs and drawer texts. Each drawer and toolbar control starts its own
 * activity with the expected extras, and a city picked in CityListActivity comes back through a
 * delivered activity result. Without a login, every control leads to LoginActivity instead. The
 * tap helper clicks a view and then consumes the next started intent, so each tap's start must be
 * checked before the next tap. settle advances the main looper and the drawer's scroller by hand.
 */
package com.selvanix.repairg;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.fz.you.basetool.utils.SharedpreferenceUtil;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.service.UpdateService;
import com.selvanix.repairg.ui.activity.AddUserRequirementActivity;
import com.selvanix.repairg.ui.activity.CityListActivity;
import com.selvanix.repairg.ui.activity.FeedBackActivity;
import com.selvanix.repairg.ui.activity.LoginActivity;
import com.selvanix.repairg.ui.activity.MainActivity;
import com.selvanix.repairg.ui.activity.MessageActivity;
import com.selvanix.repairg.ui.activity.MyAddressActivity;
import com.selvanix.repairg.ui.activity.OrderListMainActvity;
import com.selvanix.repairg.ui.activity.SettingsActivity;
import com.selvanix.repairg.ui.activity.UserCenterActivity;
import com.selvanix.repairg.utils.net.model.Location;
import com.selvanix.repairg.utils.net.model.RepairItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import stubserver.World;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobTest extends AppTestBase {

    /**
     * Reads the intent from the head of the application shadow's queue of started activities, so
     * an earlier start that nobody consumed would be read here and fail the class-name check. A
     * click that starts nothing gives null, and then a NullPointerException on getComponent.
     */
    private static Intent tap(Activity a, int id, Class<?> opens) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(opens.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Robolectric does not draw, so the drawer's slide is stepped here. */
    private static void settle(DrawerLayout drawer) {
        // Fifty steps of 20 ms give one second of looper time. computeScroll after each step moves
        // the drawer to wherever its scroller has reached by then.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    /** Logged in with a fix: city, markers, tabs, drawer texts, each tap's screen and extras, the city pick, map moves and the cache. */
    @Test
    public void homeScreenForALoggedInUser() {
        loginAs(SEEDED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting up the activity is expected to start UpdateService; this assertion consumes that
        // service intent.
        assertEquals(UpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        BaiduMap map = ((MapView) main.findViewById(R.id.mapview)).getMap();
        ViewGroup tabs = main.findViewById(R.id.tab_view);
        TextView name = main.findViewById(R.id.tv_name);
        // The tab count, overlay count and filled nickname are checked together because the
        // exact-value asserts below read all three.
        waitFor(() -> tabs.getChildCount() == 3 && map.getOverlays().size() == 4 && name.getText().length() > 0);
        assertEquals("杭州市", ((TextView) main.findViewById(R.id.tv_address)).getText().toString());
        // The coordinates stored in shared preferences must equal the World values as strings, and
        // the stored location text must contain the latitude.
        assertEquals(String.valueOf(World.LAT), SharedpreferenceUtil.getString("lat"));
        assertEquals(String.valueOf(World.LNG), SharedpreferenceUtil.getString("lng"));
        assertTrue(SharedpreferenceUtil.getString("location").contains("30.2741"));
        assertEquals("水电", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("昵    称：张先生", name.getText().toString());
        assertEquals("性    别：男", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("履约值：0", ((TextView) main.findViewById(R.id.tv_honouragreement)).getText().toString());

        // Moving the map centre away from the user's position is expected to leave a single
        // overlay. The current-location button must then restore four overlays and recentre on
        // World.LAT, with the latitude compared exactly.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.4, 120.3)));
        waitFor(() -> map.getOverlays().size() == 1);
        main.findViewById(R.id.iv_curretn_location).performClick();
        waitFor(() -> map.getOverlays().size() == 4 && map.getMapStatus().target.latitude == World.LAT);

        main.findViewById(R.id.iv_my).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back closes the drawer instead of finishing the activity, which is
        // why isFinishing stays false afterwards.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // The five order rows map to orderType 0 to 4 in this array's order; for example,
        // R.id.daifukuan at index 1 must send orderType 1. The default of -1 makes a missing extra
        // fail.
        int[] rows = {R.id.all_order, R.id.daifukuan, R.id.dai_jiedan, R.id.jingxing_zhong, R.id.yi_wancheng};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(i, tap(main, rows[i], OrderListMainActvity.class).getIntExtra("orderType", -1));
        }
        tap(main, R.id.dizhi, MyAddressActivity.class);
        tap(main, R.id.fankui, FeedBackActivity.class);
        tap(main, R.id.setting, SettingsActivity.class);
        // Both the avatar and the whole header row open the user centre.
        tap(main, R.id.iv_head, UserCenterActivity.class);
        tap(main, R.id.ll_full, UserCenterActivity.class);
        tap(main, R.id.iv_message, MessageActivity.class);

        // Selecting the second tab first decides which repair items travel to the requirement
        // screen. Its first item's name and the World longitude are read back from the
        // serializable extras.
        tabs.getChildAt(1).performClick();
        Intent need = tap(main, R.id.tv_requirment, AddUserRequirementActivity.class);
        assertEquals("水管维修", ((List<RepairItem>) need.getSerializableExtra("repairItem")).get(0).getName());
        assertEquals(World.LNG, ((Location) need.getSerializableExtra("location")).getLongitude(), 1e-9);

        // The city screen is built from the very intent the home screen started, so receiveResult
        // can match it as the request. Clicking list row 1 finishes the city screen, and its
        // result code and data are handed back to main.
        Intent pick = tap(main, R.id.tv_address, CityListActivity.class);
        Activity cities = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
        ListView list = cities.findViewById(R.id.lv_city);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(cities.isFinishing());
        shadowOf(main).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("上海市", ((TextView) main.findViewById(R.id.tv_address)).getText().toString());

        // The second MainActivity is checked for three tabs right after setup, without waiting,
        // which relies on the categories already being held by App.
        assertEquals(3, App.getInstance().getRepairCategoryModel().size());
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, ((ViewGroup) second.findViewById(R.id.tab_view)).getChildCount());
    }

    /** Not logged in, every tap on the home screen opens LoginActivity and the drawer header stays empty. */
    @Test
    public void notLoggedInEveryTapOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.tab_view);
        waitFor(() -> tabs.getChildCount() == 3);
        // Each id is tapped and its LoginActivity start consumed before the next one, so all ten
        // starts are checked one by one.
        for (int id : new int[]{R.id.iv_my, R.id.tv_address, R.id.iv_message, R.id.tv_requirment, R.id.iv_curretn_location,
                R.id.all_order, R.id.dizhi, R.id.fankui, R.id.setting, R.id.iv_head}) {
            tap(main, id, LoginActivity.class);
        }
        // The drawer's empty-state view stays visible because no user is loaded.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_empty).getVisibility());
    }
}
