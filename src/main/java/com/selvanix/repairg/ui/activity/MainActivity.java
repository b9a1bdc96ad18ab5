/*
 * Shows the home screen: a map centred on the device's position, nearby engineers as markers,
 * repair categories as segment tabs, and a navigation drawer with the user's profile and order
 * links. A LocationClient listener receives each fix. It records the city and coordinates,
 * recentres the map and, on the first fix only, asks the server for nearby engineers. Each later
 * pan that ends asks again around the new map centre. The fields loucationCity, lt,
 * repairCategoryList and columnSelectIndex are filled by these callbacks and read by onClick to
 * build intents. Any click while logged out opens LoginActivity instead.
 */
package com.selvanix.repairg.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.fz.you.basetool.constans.SharedConstants;
import com.fz.you.basetool.utils.JsonUtil;
import com.fz.you.basetool.utils.ManagerUtil;
import com.fz.you.basetool.utils.SharedpreferenceUtil;
import com.fz.you.basetool.utils.glide.GlideUtil;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.fz.you.basetool.view.ItemView;
import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.service.UpdateService;
import com.selvanix.repairg.ui.base.BaseActivity;
import com.selvanix.repairg.ui.model.UserInfo;
import com.selvanix.repairg.ui.widget.ColumnHorizontalScrollView;
import com.selvanix.repairg.utils.PhoneUtil;
import com.selvanix.repairg.utils.ToastUtil;
import com.fz.you.basetool.utils.event.GetUserInfoEvent;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.Engineer;
import com.selvanix.repairg.utils.net.model.Location;
import com.selvanix.repairg.utils.net.model.RepairCategory;
import com.selvanix.repairg.utils.net.model.RepairItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request and result codes for started activities; within this class only the CHANGECITY pair
     * is checked, in onActivityResult.
     */
    public static final int CHANNELREQUEST = 1;
    public static final int CHANNELRESULT = 2;
    public static final int CHANGECITYREQUEST_CODE = 3;
    public static final int CHANGECITYRESULT_CODE = 4;
    public static final int ADDREQUIRMENTREQUEST_CODE = 5;
    public static final int ADDREQUIRMENTRESULT_CODE = 6;
    public static final int ADDDETAILADDRESSREQUEST_CODE = 7;
    public static final int ADDDETAILADDRESSRESULT_CODE = 8;
    private String mChannelName = "";
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private ImageView iv_my;
    private ImageView iv_message;
    private ImageView iv_curretn_location;
    private RelativeLayout rl_column, rl_default_bottom;
    private DrawerLayout drawer;
    private TextView tv_address;
    private LinearLayout ll_more_columns, ll_full, ll_home_bottom;
    private MapView mapView;
    private BaiduMap map;
    private LocationClient mLocClient;
    /**
     * Registered with the LocationClient in initLocatioin, so every location fix arrives in its
     * onReceiveLocation.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Class token handed to ManagerUtil.findViewById so the drawer rows come back typed as
     * ItemView.
     */
    private Class<ItemView> ITEMVIEW = ItemView.class;
    /**
     * Gates the nearby-engineer query in the location listener: true until the first fix has
     * queried. The current-location button sets it true again so the next fix queries once more.
     */
    boolean isFirstLoc = true;
    /**
     * Replaced in initData by the list held on App. When that list is empty, getChannelData
     * appends the server's categories into it, and its order sets the tab order.
     */
    private List<RepairCategory> repairCategoryList = new ArrayList<>();

    private SegmentTabLayout segmentTabLayout;
    /**
     * Index into repairCategoryList for the selected tab. It is reset to 0 whenever the tabs are
     * rebuilt, so it starts at the first category.
     */
    private int columnSelectIndex = 0;
    private int mScreenWidth = 0;
    private int mItemWidth = 0;
    private TextView tv_requirment, tv_empty, tv_name, tv_phone, tv_honouragreement;//添加需求
    private ImageView iv_head;
    /**
     * Last fix as a Location; it stays null until the first fix, and onClick passes it as the
     * "location" extra.
     */
    private Location lt;

    private NavigationView navigationView;
    private static final int REQUSTCODE_LOCATION = 100;//地址请求码
    /**
     * City name from the latest fix, handed to CityListActivity as the "address" extra.
     */
    private String loucationCity;

    /**
     * Starts as an empty UserInfo and is replaced from the local cache or the server by
     * getUserInfo.
     */
    private UserInfo userInfo = new UserInfo();


    private ItemView all_order, daifukuan, dai_jiedan, jingxing_zhong, yiwancheng, dizhi, fankui, setting;

    @Override
    public void init() {
        // Registration is paired with the unregister in onDestroy; it lets onSuccess receive
        // GetUserInfoEvent.
        App.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        mScreenWidth = PhoneUtil.getWindowsWidth(this);
        // Integer division of the screen width, e.g. 1080 px / 7 = 154 px.
        mItemWidth = mScreenWidth / 7;
        rl_column = (RelativeLayout) findViewById(R.id.rl_column);
        iv_my = (ImageView) findViewById(R.id.iv_my);
        mapView = (MapView) findViewById(R.id.mapview);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_home_bottom = (LinearLayout) findViewById(R.id.ll_home_bottom);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        iv_message = (ImageView) findViewById(R.id.iv_message);
        rl_default_bottom = (RelativeLayout) findViewById(R.id.rl_default_bottom);
        tv_requirment = (TextView) findViewById(R.id.tv_requirment);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The drawer header is inflated here rather than in the layout, so its views must be
        // looked up on headview, not on the activity.
        View headview = navigationView.inflateHeaderView(R.layout.nav_header_home);
        ll_full = (LinearLayout) headview.findViewById(R.id.ll_full);
        tv_empty = (TextView) headview.findViewById(R.id.tv_empty);

        tv_name = (TextView) headview.findViewById(R.id.tv_name);
        tv_phone = (TextView) headview.findViewById(R.id.tv_phone);
        tv_honouragreement = (TextView) headview.findViewById(R.id.tv_honouragreement);
        iv_head = (ImageView) headview.findViewById(R.id.iv_head);

        iv_curretn_location = (ImageView) findViewById(R.id.iv_curretn_location);
        segmentTabLayout = ManagerUtil.findViewById(SegmentTabLayout.class, this, R.id.tab_view);
        ColorStateList csl = getResources().getColorStateList(R.color.black_light);
        all_order = ManagerUtil.findViewById(ITEMVIEW, headview, R.id.all_order);

        daifukuan = ManagerUtil.findViewById(ITEMVIEW, headview, R.id.daifukuan);
        dai_jiedan = ManagerUtil.findViewById(ITEMVIEW, headview, R.id.dai_jiedan);
        jingxing_zhong = ManagerUtil.findViewById(ITEMVIEW, headview, R.id.jingxing_zhong);
        yiwancheng = ManagerUtil.findViewById(ITEMVIEW, headview, R.id.yi_wancheng);
        dizhi = ManagerUtil.findViewById(ITEMVIEW, headview, R.id.dizhi);
        fankui = ManagerUtil.findViewById(ITEMVIEW, headview, R.id.fankui);

        setting = ManagerUtil.findViewById(ITEMVIEW, headview, R.id.setting);
        navigationView.setItemTextColor(csl);
        // Needs mapView to be found first, since initBaiduMap reads its map at once.
        initBaiduMap();
        // UpdateService is started every time initView runs.
        Intent intent = new Intent(this, UpdateService.class);
        startService(intent);
    }

    @Override
    public void initListener() {
        iv_my.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        fankui.setOnClickListener(this);
        all_order.setOnClickListener(this);
        iv_message.setOnClickListener(this);
        rl_default_bottom.setOnClickListener(this);
        tv_requirment.setOnClickListener(this);
        iv_curretn_location.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        ll_full.setOnClickListener(this);
        daifukuan.setOnClickListener(this);
        dai_jiedan.setOnClickListener(this);
        yiwancheng.setOnClickListener(this);
        jingxing_zhong.setOnClickListener(this);
        dizhi.setOnClickListener(this);
        setting.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Categories already held on App are reused; only an empty list triggers a server fetch,
        // which builds the tabs once it answers.
        repairCategoryList = App.getInstance().getRepairCategoryModel();
        if (repairCategoryList.size() == 0) {
            getChannelData();
        } else {
            initTabColumn();
        }
        // When logged in, the empty-state text is hidden and the profile block shown. setViewData
        // shows them again once user data arrives.
        if (App.getInstance().isLogin()) {
            getUserInfo();
            tv_empty.setVisibility(View.INVISIBLE);
            ll_full.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefers the copy cached on App and asks the server only when there is none. Runs from
     * initData, onResume and the user-info event, so the header refreshes each time.
     */
    private void getUserInfo() {
        if (App.getInstance().getLocalUserInfo() != null) {
            userInfo = App.getInstance().getLocalUserInfo();
            setViewData();
        } else {
            getServerUserInfo();
        }
    }

    /**
     * 设置页面数据
     */
    private void setViewData() {
        // A null nickname shows the "not set" text. For gender, only "1" gives male; any other
        // value, null included, gives female.
        tv_name.setText(userInfo.getAnonymity() == null ? "昵    称：未设置" : "昵    称：" + userInfo.getAnonymity());
        tv_phone.setText("1".equals(userInfo.getGender()) ? "性    别：男" : "性    别：女");
        // The fulfilment value is always shown as 0.
        tv_honouragreement.setText("履约值：0");

        // The portrait path is appended to a fixed image base address and loaded through
        // GlideUtil's head loader.
        GlideUtil.loadHead(this, "http://img.example/files/" + userInfo.getPortrait(), iv_head);
        tv_empty.setVisibility(View.INVISIBLE);
        ll_full.setVisibility(View.VISIBLE);
    }

    /**
     * 从服务端取数据
     */
    private void getServerUserInfo() {
        // On failure, or a null answer, the header keeps whatever it showed before.
        Api.getAccountProfile(new ApiCallBack<UserInfo>() {
            @Override
            public void success(UserInfo o) {
                if (o != null) {
                    userInfo = o;
                    setViewData();
                }
            }

            @Override
            public void failed(String reason) {
            }
        });

    }

    /**
     * Sends the given centre to the nearby query. A null location only shows a toast. A null or
     * empty answer leaves the markers already on the map.
     */
    private void getWorderData(Location location) {
        if (location != null) {
            Api.NEARBY(location, new ApiCallBack<List<Engineer>>() {
                @Override
                public void success(List<Engineer> result) {
                    if (result != null && result.size() != 0) {
                        // One clear per answer, so every engineer of this answer keeps a marker.
                        map.clear();
                        for (int i = 0; i < result.size(); i++) {
                            addMarker(result.get(i).getLocation());
                        }
                    }
                }

                @Override
                public void failed(String reason) {

                }
            });
        } else {
            ToastUtil.showToast("获取定位信息失败");
        }

    }

    /**
     * 获取频道数据
     */
    private void getChannelData() {
        // A non-empty answer is appended to repairCategoryList, stored on App for the next start,
        // and turned into tabs. An empty one is only logged.
        Api.getRepairItemTree(new ApiCallBack<List<RepairCategory>>() {
            @Override
            public void success(List<RepairCategory> o) {
                if (o != null && o.size() != 0) {
                    repairCategoryList.addAll(o);
                    App.getInstance().setRepairCategoryModel(o);
                    initTabColumn();
                } else {
                    Log.i("获取频道信息失败--->>>", "暂无栏目");
                }
            }

            @Override
            public void failed(String reason) {
                Log.i("获取频道信息失败--->>>", reason);
            }
        });
    }

    /**
     * 初始化地图
     */
    private void initBaiduMap() {
        // Both zoom limits are 19, so the user cannot pinch-zoom.
        map = mapView.getMap();//获取百度地图对象.
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        map.setMaxAndMinZoomLevel(19, 19);
        // Removes the MapView's child view at index 1.
        mapView.removeViewAt(1);
        initLocatioin();
        // Returning true marks the click as handled; the toast shows the marker's latitude and
        // longitude.
        map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng latLng = marker.getPosition();
                ToastUtil.showToast("此师傅的经纬度：" + latLng.latitude + "," + latLng.longitude);
                return true;
            }
        });
        map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            // Each pan that ends queries engineers around the new centre. Location takes longitude
            // first, so a centre at lat 30.5, lng 114.3 becomes new Location(114.3, 30.5).
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

                Location location = new Location(mapStatus.target.longitude, mapStatus.target.latitude);
                getWorderData(location);
            }
        });

    }

    /**
     * Coordinates are requested as bd09ll, the type the map uses. The scan span of 60000 ms asks
     * for a new fix about every 60 seconds, and each fix recentres the map. Options must be set
     * before start.
     */
    private void initLocatioin() {
        //开启定位图层
        map.setMyLocationEnabled(true);
        //定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setScanSpan(60000);
        option.setIsNeedLocationPoiList(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 往地图中添加师傅marker
     */
    private void addMarker(Location latLng) {
        // Each call builds a new icon descriptor and adds one draggable marker at z-index 9, above
        // lower overlays.
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.mipmap.worker_icon);
        LatLng workerA = new LatLng(latLng.getLatitude(), latLng.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions().position(workerA).icon(bd).zIndex(9).draggable(true);
        markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
        map.addOverlay(markerOptions);

        // The map holds one drag listener, so each call replaces the previous one; every marker
        // shares it and its toast shows the drop position.
        map.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                ToastUtil.showToast("拖拽结束，新位置：" + marker.getPosition().latitude + ", " + marker.getPosition().longitude);
            }

            @Override
            public void onMarkerDragStart(Marker marker) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 栏目
     */
    private void initTabColumn() {
        // Tab titles follow list order; with categories [A, B], picking tab 1 sets
        // columnSelectIndex to 1, so the requirement button sends B's children.
        List<String> title = new ArrayList<>();
        String[] arrays = new String[]{};
        columnSelectIndex = 0;
        for (RepairCategory item : repairCategoryList) {
            title.add(item.getName());
        }
        // The empty array only supplies the element type; toArray allocates one of the right size.
        String[] names = title.toArray(arrays);
        segmentTabLayout.setTabData(names);
        segmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                columnSelectIndex = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    private void getData(int i) {
        getMapData(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a city change with its matching result code is handled; the chosen "address" extra
        // replaces the shown city.
        switch (requestCode) {
            case CHANGECITYREQUEST_CODE:
                if (resultCode == CHANGECITYRESULT_CODE) {
                    tv_address.setText(data.getStringExtra("address"));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getMapData(int tag) {

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // While logged out, any tapped view opens login and nothing else runs.
        if (!App.getInstance().isLogin()) {
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // These checks are separate ifs rather than else-ifs, so each view is tested against
            // all of them.
            if (view == iv_my) {
                drawer.openDrawer(GravityCompat.START, true);
            }
            if (view == tv_address) {
                intent.setClass(this, CityListActivity.class);
                intent.putExtra("address", loucationCity);
                startActivityForResult(intent, CHANGECITYREQUEST_CODE);
            }
            if (view == iv_message) {
                intent.setClass(this, MessageActivity.class);
                startActivity(intent);
            }
            if (view == tv_requirment) {
                // With no categories loaded there is nothing to index, so the click is ignored
                // rather than calling get on an empty list.
                if (repairCategoryList.size() == 0) {
                    return;
                }
                List<RepairItem> list = repairCategoryList.get(columnSelectIndex).getChildren();
                intent.setClass(this, AddUserRequirementActivity.class);
                // The cast needs the runtime list to be Serializable, or it throws
                // ClassCastException.
                intent.putExtra("repairItem", (Serializable) list);
                intent.putExtra("location", lt);
                startActivity(intent);
            }
            //当前定位
            if (view == iv_curretn_location) {
                if (mLocClient != null && mLocClient.isStarted()) {
                    // Setting the flag makes the requested fix query engineers again; nothing
                    // happens if the client is null or not started.
                    isFirstLoc = true;
                    mLocClient.requestLocation();
                }
            }
            // Both the avatar and the profile block open the user centre.
            if (view == iv_head || view == ll_full) {
                startActivity(new Intent(this, UserCenterActivity.class));
            }
            if (!App.getInstance().isLogin()) {
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
            } else {
                // The order rows open one list screen with orderType 0 all, 1 awaiting payment, 2
                // awaiting acceptance, 3 in progress, 4 finished; the other rows open their own
                // screens.
                if (view.getId() == all_order.getId()) {
                    intent.setClass(this, OrderListMainActvity.class);
                    intent.putExtra("orderType", 0);
                    startActivity(intent);

                } else if (view.getId() == daifukuan.getId()) {
                    intent.setClass(this, OrderListMainActvity.class);
                    intent.putExtra("orderType", 1);
                    startActivity(intent);
                } else if (view.getId() == dai_jiedan.getId()) {
                    intent.setClass(this, OrderListMainActvity.class);
                    intent.putExtra("orderType", 2);
                    startActivity(intent);
                } else if (view.getId() == R.id.jingxing_zhong) {
                    intent.setClass(this, OrderListMainActvity.class);
                    intent.putExtra("orderType", 3);
                    startActivity(intent);
                } else if (view.getId() == R.id.yi_wancheng) {
                    intent.setClass(this, OrderListMainActvity.class);
                    intent.putExtra("orderType", 4);
                    startActivity(intent);

                } else if (view.getId() == R.id.fankui) {
                    intent.setClass(this, FeedBackActivity.class);
                    startActivity(intent);
                } else if (view.getId() == R.id.dizhi) {
                    intent.setClass(this, MyAddressActivity.class);
                    startActivity(intent);
                } else if (view.getId() == R.id.setting) {
                    intent.setClass(this, SettingsActivity.class);
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * 定位监听，收到新位置时更新地址、地图和本地保存的经纬度
     */
    private class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Skips fixes that arrive with no location or no map view.
            if (location == null || mapView == null) {
                return;
            }
            // The city and lt are refreshed on every fix, so the city label and requirement extras
            // follow the latest position.
            loucationCity = location.getCity();
            tv_address.setText(loucationCity);

            //添加需求获取经纬度
            lt = new Location();
            lt.setLatitude(location.getLatitude());
            lt.setLongitude(location.getLongitude());

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Draws the position dot, with accuracy radius taken from the fix.
            map.setMyLocationData(locData);
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Saves latitude, longitude and a JSON Location to shared preferences on every fix.
            SharedpreferenceUtil.put(SharedConstants.LAT, latLng.latitude);
            SharedpreferenceUtil.put(SharedConstants.LNG, latLng.longitude);
            SharedpreferenceUtil.put(SharedConstants.LOCATION, JsonUtil.to(new Location(latLng.longitude, latLng.latitude)));
            // Every fix, including the periodic ones, animates the map back to the device position
            // at zoom 18.
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(18.0f);
            map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // Only the first fix after start, or after the location button, queries engineers;
            // later periodic fixes do not.
            if (isFirstLoc) {
                getWorderData(new Location(latLng.longitude, latLng.latitude));
                isFirstLoc = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the drawer header on every return to the screen, so profile edits elsewhere show
        // up.
        getUserInfo();
        // The MapView's own lifecycle methods are called alongside the activity's resume, pause
        // and destroy.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops the periodic fixes started in initLocatioin and drops the EventBus registration
        // from init.
        mLocClient.stop();
        EventBus.getDefault().unregister(this);

        map.setMyLocationEnabled(false);
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so getUserInfo may touch the header
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccess(GetUserInfoEvent event) {
        getUserInfo();
    }

}
