/*
 * Robolectric tests that walk the address screens against the stub server and the location and
 * place table set up by AppTestBase. A click that opens another screen is read back with next(),
 * that screen is built by hand from the intent, and its result is handed back with receiveResult,
 * because separately built activities do not return results to each other on their own. Moving the
 * map with setMapStatus starts a new nearby search, and the nearby lists are checked only after
 * waitFor has run the main looper until the server's answer arrives.
 */
package com.selvanix.repairg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.selvanix.repairg.ui.activity.AddAddressActivity;
import com.selvanix.repairg.ui.activity.MyAddressActivity;
import com.selvanix.repairg.ui.activity.SearchAddressActivity;
import com.selvanix.repairg.ui.activity.SelectAddressActivity;
import com.selvanix.repairg.ui.activity.ShowAddressActivity;
import com.selvanix.repairg.ui.model.AddressInfo;
import com.selvanix.repairg.utils.net.model.Location;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.World;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressJobTest extends AppTestBase {
    /**
     * Used both to log in and as the address's phone number, so the picked address can be checked
     * against it.
     */
    private static final String PHONE = "13922223333";

    /** A new user adds a place picked after moving the map (its own district and point), edits its door number, then picks it in picker mode. */
    @Test
    public void addEditAndPickAddresses() {
        // A freshly reset server has no addresses for this phone, so the list screen reports the
        // empty case with a toast.
        loginAs(PHONE);
        MyAddressActivity mine = start(MyAddressActivity.class, null);
        waitFor(() -> "暂无地址".equals(ShadowToast.getTextOfLatestToast()));
        mine.findViewById(R.id.tv_addaddress).performClick();
        // The same intent object is passed to receiveResult later, so the result matches the
        // request that started the screen.
        Intent addIntent = next();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, addIntent).setup().get();
        add.findViewById(R.id.rl_address).performClick();
        Intent selectIntent = next();
        SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class, selectIntent).setup().get();
        ListView nearby = select.findViewById(R.id.lv_address);
        // Two places lie near the starting location. Moving the map to 30.2908, 120.2126 leaves
        // one, whose street is 天城路1号.
        waitFor(() -> nearby.getCount() == 2);
        ((MapView) select.findViewById(R.id.mapview)).getMap()
                .setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.2908, 120.2126)));
        waitFor(() -> nearby.getCount() == 1);
        nearby.performItemClick(null, 0, 0);
        // Forwards the picker's result intent to the add screen, which fills its address field
        // from it.
        shadowOf(add).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("天城路1号", text(add, R.id.et_address));
        type(add, R.id.et_phone, PHONE);
        type(add, R.id.et_doornum, "2单元301");
        add.findViewById(R.id.bt_ok).performClick();
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The result carries no data; the list is expected to refill from the server with the
        // saved row.
        shadowOf(mine).receiveResult(addIntent, Activity.RESULT_OK, null);
        ListView rows = mine.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getCount() == 1);
        // The row joins district, street and door number: 上城区 + 天城路1号 + 2单元301. The district comes
        // from the moved map point, not from the starting location.
        assertEquals("上城区天城路1号2单元301", row(rows, 0, R.id.tv_address));

        rows.performItemClick(null, 0, 0);
        // Tapping a row in the normal mode opens the same add screen filled with that row for
        // editing.
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, next()).setup().get();
        assertEquals("2单元301", text(edit, R.id.et_doornum));
        type(edit, R.id.et_doornum, "5单元502");
        edit.findViewById(R.id.bt_ok).performClick();
        // Unlike the add step, no result is forwarded here; the test only waits until the row ends
        // with the new door number.
        waitFor(() -> row(rows, 0, R.id.tv_address).endsWith("5单元502"));

        // With addressType "clickReturn" the list works as a picker: a tap returns the row as an
        // AddressInfo extra and finishes instead of opening the editor.
        MyAddressActivity picker = start(MyAddressActivity.class, "clickReturn");
        ListView choices = picker.findViewById(R.id.recycler_view);
        waitFor(() -> choices.getCount() == 1);
        choices.performItemClick(null, 0, 0);
        AddressInfo picked = (AddressInfo) shadowOf(picker).getResultIntent().getSerializableExtra("addressInfo");
        assertTrue(picker.isFinishing());
        assertEquals(PHONE, picked.getMobileNumber());
        assertEquals("5单元502", picked.getAddress().getHouseNumber());
        // The picked address still holds the latitude of the moved map point, so the edit changed
        // only the door number.
        assertEquals(30.2908, picked.getLocation().getLatitude(), 1e-9);
    }

    /** 确定 checks phone, then address, then door number. */
    @Test
    public void addAddressChecksPhoneAddressAndDoorNumber() {
        // Built with no intent and no login. Each click on 确定 reports only the first missing
        // field, so the fields are filled one at a time to reach the next check.
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        View ok = add.findViewById(R.id.bt_ok);
        ok.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_phone, PHONE);
        ok.performClick();
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_address).performClick();
        // Stands in for the picker's answer, using the same extra keys the select screen returns:
        // address, street and location.
        shadowOf(add).receiveResult(next(), Activity.RESULT_OK, new Intent().putExtra("address", "西湖区")
                .putExtra("street", "西湖区北山街8号").putExtra("location", new Location(World.LNG, World.LAT)));
        ok.performClick();
        assertEquals("请填写门牌号", ShadowToast.getTextOfLatestToast());
        // A failed check leaves the screen open.
        assertFalse(add.isFinishing());
    }

    /** SelectAddress follows the fix and the map (no list where no place is near); 搜索 finds, picks and saves history that shows, geocodes on tap and clears; 下一步 returns the pick. */
    @Test
    public void selectSearchHistoryAndClear() {
        SelectAddressActivity select = start(SelectAddressActivity.class, null);
        ListView nearby = select.findViewById(R.id.lv_address);
        waitFor(() -> nearby.getCount() == 2);
        // The current-address label shows the full address of the starting location.
        assertEquals("浙江省杭州市西湖区北山街8号", text(select, R.id.tv_currentaddress));
        ((MapView) select.findViewById(R.id.mapview)).getMap()
                .setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.2908, 120.2126)));
        waitFor(() -> nearby.getCount() == 1 && "杭州东站".equals(((PoiInfo) nearby.getItemAtPosition(0)).name));
        ((MapView) select.findViewById(R.id.mapview)).getMap()
                .setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.32, 120.17)));
        // At 30.32, 120.17 no place is near, so the list empties rather than keeping the earlier
        // rows.
        waitFor(() -> nearby.getCount() == 0);
        select.findViewById(R.id.tv_searchaddress).performClick();
        Intent searchIntent = next();
        // The search screen is scoped by the city extra, which here carries 西湖区, the same text
        // later returned as address.
        assertEquals("西湖区", searchIntent.getStringExtra("city"));
        SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class, searchIntent).setup().get();
        type(search, R.id.edittex, "不存在的地方");
        // setText in type() still fires the search's text listeners; a query with no match ends in
        // a 没有结果 toast.
        waitFor(() -> "没有结果".equals(ShadowToast.getTextOfLatestToast()));
        type(search, R.id.edittex, "宝石");
        ListView results = search.findViewById(R.id.seekList);
        waitFor(() -> results.getCount() == 1);
        results.performItemClick(null, 0, 0);
        Intent found = shadowOf(search).getResultIntent();
        assertEquals("宝石山", found.getStringExtra("name"));
        // Handing the search result back recentres the picker: its first nearby place becomes 宝石山
        // and the label shows that place's street address.
        shadowOf(select).receiveResult(searchIntent, Activity.RESULT_OK, found);
        waitFor(() -> "宝石山".equals(((PoiInfo) nearby.getItemAtPosition(0)).name));
        assertEquals("保俶路宝石山", text(select, R.id.tv_currentaddress));
        // 下一步 returns the district as address, the label as street, and the picked point as a
        // Location with longitude 120.1490.
        select.findViewById(R.id.tv_next).performClick();
        Intent fix = shadowOf(select).getResultIntent();
        assertEquals("西湖区", fix.getStringExtra("address"));
        assertEquals("保俶路宝石山", fix.getStringExtra("street"));
        assertEquals(120.1490, ((Location) fix.getSerializableExtra("location")).getLongitude(), 1e-9);

        // A new search screen built from the same intent lists the pick saved earlier and shows
        // the clear control.
        SearchAddressActivity again = Robolectric.buildActivity(SearchAddressActivity.class, searchIntent).setup().get();
        ListView history = again.findViewById(R.id.MApList);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.empty).getVisibility());
        assertEquals("保俶路宝石山", row(history, 0, R.id.poi_value_id));
        history.performItemClick(null, 0, 0);
        // Tapping a history row looks up its address before finishing, so the test waits; the
        // result holds that address and a LatLng with latitude 30.2781.
        waitFor(again::isFinishing);
        LatLng latlng = shadowOf(again).getResultIntent().getParcelableExtra("latlng");
        assertEquals("保俶路宝石山", shadowOf(again).getResultIntent().getStringExtra("address"));
        assertEquals(30.2781, latlng.latitude, 1e-9);

        SearchAddressActivity clear = Robolectric.buildActivity(SearchAddressActivity.class, searchIntent).setup().get();
        clear.findViewById(R.id.empty).performClick();
        assertEquals(View.GONE, clear.findViewById(R.id.MApList).getVisibility());
        // A second new screen still hides the list, so clearing removed the stored history, not
        // just the rows on screen.
        SearchAddressActivity cleared = Robolectric.buildActivity(SearchAddressActivity.class, searchIntent).setup().get();
        assertEquals(View.GONE, cleared.findViewById(R.id.MApList).getVisibility());
    }

    /** ShowAddress: fix, nearby list, check mark on the tapped row, list follows the map (empty where no place is near), 确定 returns the label. */
    @Test
    public void showAddressPicksAndFollowsTheMap() {
        ShowAddressActivity show = start(ShowAddressActivity.class, null);
        ListView nearby = show.findViewById(R.id.lv_address);
        waitFor(() -> nearby.getCount() == 2);
        // The label shows the city of the starting location.
        assertEquals("杭州市", text(show, R.id.tv_address));
        nearby.performItemClick(null, 1, 1);
        // Each row view is rebuilt from the adapter, so the check mark reflects the selected
        // position held by the adapter: row 1 shows it and row 0 does not.
        assertEquals(View.VISIBLE, nearby.getAdapter().getView(1, null, nearby).findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.GONE, nearby.getAdapter().getView(0, null, nearby).findViewById(R.id.iv_check).getVisibility());
        // The tapped place's name shows at once and is replaced by its street address once the
        // lookup answers.
        assertEquals("宝石山", text(show, R.id.tv_currentaddress));
        waitFor(() -> "保俶路宝石山".equals(text(show, R.id.tv_currentaddress)));
        ((MapView) show.findViewById(R.id.mapview)).getMap()
                .setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.32, 120.17)));
        waitFor(() -> nearby.getCount() == 0);
        ((MapView) show.findViewById(R.id.mapview)).getMap()
                .setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.2908, 120.2126)));
        waitFor(() -> nearby.getCount() == 1);
        // After the map moves, the label follows the only nearby place without a tap.
        assertEquals("天城路1号", text(show, R.id.tv_currentaddress));
        show.findViewById(R.id.tv_ok).performClick();
        assertEquals("天城路1号", shadowOf(show).getResultIntent().getStringExtra("address"));
    }

    /**
     * The addressType extra is added only when given, so passing null starts the screen in its
     * default mode. setup() runs the activity through create, start and resume.
     */
    private static <T extends Activity> T start(Class<T> type, String addressType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (addressType != null) {
            intent.putExtra("addressType", addressType);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Each call takes the oldest started intent not yet taken, so calls must follow the order of
     * the clicks; it returns null when none is left.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events; text-change listeners still run.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Builds a fresh row view from the adapter with no recycled view, so it reads what the adapter
     * would show now, whether or not the ListView has laid out its children.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
