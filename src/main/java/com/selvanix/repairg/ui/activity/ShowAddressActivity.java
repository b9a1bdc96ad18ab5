/*
 * Lets the user pick an address on a map and returns it to the caller. The location client reports
 * device fixes to MyLocationListenner, and the first fix centers the map and starts a reverse
 * geocode. Every later pan, list tap or re-center also goes through searchLocation, and the async
 * answer in onGetReverseGeoCodeResult refills the nearby-place list and the address line. dataList
 * is shared with the adapter and is changed in place, so notifyDataSetChanged is enough. The OK
 * button hands back only the text of tv_currentaddress.
 */
package com.selvanix.repairg.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.ui.adapter.NearByAddressAdapter;
import com.selvanix.repairg.ui.base.BaseActivity;
import com.selvanix.repairg.utils.net.model.Location;

import java.util.ArrayList;
import java.util.List;

public class ShowAddressActivity extends BaseActivity implements View.OnClickListener, OnGetPoiSearchResultListener,
        OnGetGeoCoderResultListener {

    private MapView mapView;
    private ListView lv_address;
    private LocationClient mLocClient;
    private MyLocationListenner myListener = new MyLocationListenner();
    private BaiduMap map;
    /**
     * Stays true until the first fix is handled; the current-location button sets it back so the
     * next fix recenters the map and re-queries the address.
     */
    boolean isFirstLoc = true;
    private TextView tv_address;
    private TextView tv_currentaddress;
    private TextView tv_searchaddress;
    private ImageView iv_return;
    private ImageView iv_curretn_location;
    private TextView tv_ok;
    private NearByAddressAdapter mAdapter;
    private Location lt;
    private String loucationCity;
    private EditText et_detail;
    private String street;
    /**
     * The same list object is held by mAdapter, so it must only be cleared and refilled, never
     * reassigned.
     */
    private List<PoiInfo> dataList;
    /**
     * Reverse geocoder created in initBaiduMap; searchLocation uses it, so initBaiduMap must run
     * before any list tap or map move.
     */
    private GeoCoder mSearch = null;
    private PoiSearch mPoiSearch = null;
    private String repairAddress;

    @Override
    public void init() {
        App.getInstance().addActivity(this);

    }

    @Override
    public void initView() {

        setContentView(R.layout.activity_show_address);
        mapView = (MapView) findViewById(R.id.mapview);
        et_detail = (EditText) findViewById(R.id.et_detailaddress);
        lv_address = (ListView) findViewById(R.id.lv_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_currentaddress = (TextView) findViewById(R.id.tv_currentaddress);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_searchaddress = (TextView) findViewById(R.id.tv_searchaddress);
        iv_curretn_location = (ImageView) findViewById(R.id.iv_curretn_location);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        initBaiduMap();
        initListView();
    }

    private void initListView() {
        // Starts empty; the list fills only when a reverse geocode succeeds.
        dataList = new ArrayList<>();
        mAdapter = new NearByAddressAdapter(this, dataList);
        lv_address.setAdapter(mAdapter);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //设置选中position
                mAdapter.setCheckposition(i);
                // The check position is an index into dataList, so it refers to a different place
                // once a new result replaces the list.
                mAdapter.notifyDataSetChanged();
                //设置地址
                street = dataList.get(i).name;
                tv_currentaddress.setText(street);
                // The place name shows only until the reverse geocode of its location answers,
                // which replaces it with that answer's address and reloads the list around that
                // point.
                searchLocation(dataList.get(i).location);


            }
        });
    }

    /**
     * Asynchronous: nothing is returned here, and the result arrives in onGetReverseGeoCodeResult.
     * It is called on a list tap, at the end of each map move and on the first fix.
     */
    private void searchLocation(LatLng latLng) {
        //请求目标地址的周边信息
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    @Override
    public void initListener() {
        iv_return.setOnClickListener(this);
        tv_searchaddress.setOnClickListener(this);
        iv_curretn_location.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    /**
     * Map view, geocoder and location setup share this path; onDestroy releases the same objects,
     * so it needs this method to have run.
     */
    private void initBaiduMap() {
        map = mapView.getMap();
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        mapView.removeViewAt(1);
        initLocatioin();
    }

    private void initLocatioin() {
        //开启定位图层
        map.setMyLocationEnabled(true);
        //POI
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // 定位初始化
        mLocClient = new LocationClient(this);
        // Fixes arrive in myListener, which writes to the map and views of this activity.
        mLocClient.registerLocationListener(myListener);
        mapView.setSystemUiVisibility(View.GONE);
        map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Takes the point under the map center, so the chosen address follows whatever
                // spot the user drags into the middle.
                LatLng ptCenter = map.getMapStatus().target;
                searchLocation(ptCenter);

            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Fixes come back in bd09ll coordinates, which are passed straight to the map and geocoder
        // without conversion.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);//获取详细地址
        option.setIsNeedLocationDescribe(true);//获取语义化结果，如在哪附近
        // Repeats a fix every 60000 ms (60 s); each one moves the location marker, but only a fix
        // with isFirstLoc set recenters the map.
        option.setScanSpan(60000);
        option.setIsNeedLocationPoiList(true);
        mLocClient.setLocOption(option);
        // Fixes start arriving in MyLocationListenner.onReceiveLocation once the client is
        // started.
        mLocClient.start();
    }


    @Override
    public void onClick(View view) {
        if (view == iv_return) {
            finish();
        }
        if (view == iv_curretn_location) {
            // Does nothing if the client was never started; otherwise the requested fix is treated
            // as a first fix again.
            if (mLocClient != null && mLocClient.isStarted()) {
                isFirstLoc = true;
                mLocClient.requestLocation();
            }
        }
        if (view == tv_ok) {
            Intent intent = new Intent();
            // Whatever the line holds is returned: the device address, a tapped place name or a
            // reverse-geocode address; et_detail is not included.
            intent.putExtra("address", tv_currentaddress.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * 地理编码：地址到经纬度
     *
     * @param geoCodeResult
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // Moves the map to the geocoded point and shows the matched address; this is the forward
        // direction, from address text to coordinates.
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(geoCodeResult.getLocation());
        map.animateMapStatus(u);
        Toast.makeText(ShowAddressActivity.this, geoCodeResult.getAddress(),
                Toast.LENGTH_LONG).show();
    }

    /**
     * 反求编码：经纬度到地址
     *
     * @param reverseGeoCodeResult
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

        // On a missing or failed answer the old list and address stay as they were.
        if (reverseGeoCodeResult == null
                || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(ShowAddressActivity.this, "抱歉，未能找到结果",
                    Toast.LENGTH_LONG).show();
        } else {
            List<PoiInfo> nearBys = new ArrayList<>();
            // A spot without nearby places answers no list; the list is then emptied.
            if (reverseGeoCodeResult.getPoiList() != null) {
                nearBys = reverseGeoCodeResult.getPoiList();
            }
            dataList.clear();
            dataList.addAll(nearBys);
            mAdapter.notifyDataSetChanged();
            tv_currentaddress.setText(reverseGeoCodeResult.getAddress());
            // Clears overlays on the map, then jumps without animation to the answered location.
            map.clear();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(reverseGeoCodeResult.getLocation());
            map.setMapStatus(mapStatusUpdate);

        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        Log.e("poi", poiResult.toString());
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * Releases the map, the location client and both search objects; the client is stopped so no
     * further fix reaches the destroyed views.
     */
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mapView.onDestroy();
        mLocClient.stop();
        map.setMyLocationEnabled(false);
        mPoiSearch.destroy();
        mSearch.destroy();
        super.onDestroy();
    }

    /**
     * 定位SDK监听函数
     */
    private class MyLocationListenner implements BDLocationListener {

        /**
         * Called for every fix, both the repeating ones and those from requestLocation.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that arrive with no location, or with no map view, are dropped.
            if (location == null || mapView == null) {
                return;
            }

            // Keeps the latest coordinates and city; the city label changes on every fix.
            lt = new Location();
            lt.setLatitude(location.getLatitude());
            lt.setLongitude(location.getLongitude());
            loucationCity = location.getCity();
            tv_address.setText(loucationCity);
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            map.setMyLocationData(locData);
            map.getUiSettings().setScrollGesturesEnabled(true);
            // Only the first fix after start or after a re-center request sets the address text,
            // zooms to level 18 and queries nearby places.
            if (isFirstLoc) {
                isFirstLoc = false;
                tv_currentaddress.setText(location.getAddrStr());
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                searchLocation(ll);
            }
        }
    }
}
