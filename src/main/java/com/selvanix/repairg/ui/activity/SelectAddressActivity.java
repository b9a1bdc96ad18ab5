/*
 * Lets the user pick a repair address on a Baidu map and hands it back to the caller as a result
 * intent with "address", "street" and "location" extras. A LocationClient fix recentres the map on
 * the first fix or after the locate button. Every finished map move reverse-geocodes the map
 * centre and refills the nearby POI list that the adapter shows. Tapping a list item returns that
 * POI at once. The next button returns the values kept in loucationCity, street and lt. The search
 * button opens SearchAddressActivity, whose result overwrites those values and geocodes again. The
 * geocoder, POI search and location client are created from initView and released in onDestroy.
 */
package com.selvanix.repairg.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.baidu.mapapi.map.Marker;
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
import com.selvanix.repairg.utils.ToastUtil;
import com.selvanix.repairg.utils.net.model.Location;
import com.selvanix.repairg.utils.net.model.RepairItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址
 */
public class SelectAddressActivity extends BaseActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener ,OnGetPoiSearchResultListener{

	private TextView tv_next;// 下一步

	private ImageView iv_return;// 返回

	private MapView mapView;
	private BaiduMap map;// 百度map
	private ListView lv_address;// 附近地址列表
	private TextView tv_address;// 标题
	private ImageView iv_curretn_location;// 当前位置
	private TextView tv_currentaddress;// 当前地址
	private TextView tv_searchaddress;// 搜索地址
	/**
	 * Registered with mLocClient in initLocatioin and unregistered in onDestroy; it runs for the
	 * first fix and then for each 60-second periodic fix.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * While true, the next fix sets the address text, animates the map to zoom 18 and starts a
	 * reverse geocode, then clears the flag; the locate button sets it again, so later periodic
	 * fixes only move the location marker.
	 */
	boolean isFirstLoc = true;// 第一次定位
	/**
	 * Holds the fix's district string; it is returned as "address" by the next button and passed
	 * as "city" to the search screen.
	 */
	private String loucationCity;// 当前位置城市
	/**
	 * Replaced by every fix and by a search result; the next button returns it as "location".
	 */
	private Location lt;// 当前位置坐标
	/**
	 * Every fix, search result and list tap overwrites it, so the next button returns whichever of
	 * these ran last.
	 */
	private String street;// 街道
	private String housenum;// 门牌号
	private List<RepairItem> repairItem = new ArrayList<RepairItem>();
	private String repairAddress;

	/**
	 * Shared with mAdapter and changed in place, so the adapter sees new entries after
	 * notifyDataSetChanged; list taps index into it by position.
	 */
	private List<PoiInfo> dataList;
	private NearByAddressAdapter mAdapter;
	/**
	 * 地址搜索
	 */
	private GeoCoder mSearch = null;
	private LocationClient mLocClient;
	private Marker curentMarker;
	
	private PoiSearch mPoiSearch = null;
	private String keyword="";

	@Override
	public void init() {
		App.getInstance().addActivity(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		setContentView(R.layout.activity_select_address);
		mapView = (MapView) findViewById(R.id.mapview);
		lv_address = (ListView) findViewById(R.id.lv_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_currentaddress = (TextView) findViewById(R.id.tv_currentaddress);
		tv_next = (TextView) findViewById(R.id.tv_next);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_searchaddress = (TextView) findViewById(R.id.tv_searchaddress);
		iv_curretn_location = (ImageView) findViewById(R.id.iv_curretn_location);

		tv_address.setText("选择地址");
		initBaiduMap();
		initListView();
	}

	public void initListView() {
		dataList = new ArrayList<PoiInfo>();
		mAdapter = new NearByAddressAdapter(this, dataList);
		lv_address.setAdapter(mAdapter);
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped POI supplies "street", "address" (its district) and "location".
				street = dataList.get(position).address;
				Intent intent = new Intent();
				intent.putExtra("address", dataList.get(position).area);
				intent.putExtra("street", street);
				intent.putExtra("location", new Location(dataList.get(position).location.longitude,
						dataList.get(position).location.latitude));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Asynchronous; the answer arrives in onGetReverseGeoCodeResult, which replaces the nearby
	 * list.
	 */
	private void searchLocation(LatLng latLng) {
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	@Override
	public void initListener() {
		tv_next.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		tv_searchaddress.setOnClickListener(this);
		iv_curretn_location.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Unchecked cast from the launching intent; the result is null when the caller sent no
		// "repairItem" extra.
		repairItem = (List<RepairItem>) getIntent().getSerializableExtra(
				"repairItem");
	}

	/**
	 * 初始化百度map
	 */
	private void initBaiduMap() {
		map = mapView.getMap();
		// 初始化搜索模块
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
		mapView.showScaleControl(false); // 去掉默认比例
		mapView.showZoomControls(false);// 去掉自带的缩放工具
		mapView.removeViewAt(1);// 去掉百度logo
		initLocatioin();
	}
	/**
	 * 定位的初始化
	 */
	private void initLocatioin() {
		map.setMyLocationEnabled(true);
		// 百度poi检索
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		mLocClient = new LocationClient(this); // 声明LocationClient类
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		mapView.setSystemUiVisibility(View.GONE);
		// Each finished pan, zoom or animation sends the new centre to reverse geocoding, so
		// dragging the map refreshes the nearby address list.
		map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				LatLng ptCenter = map.getMapStatus().target;
				searchLocation(ptCenter);
			}
		});

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		// 60000 ms gives one fix per minute; each fix rewrites lt, loucationCity and street even
		// when the shown text stays the same.
		option.setScanSpan(60000);
		// 可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedLocationPoiList(true);
		// 可选，默认false，设置是否需要POI结果
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs rather than else-ifs; a click matches at most one view, because
		// each comparison is by reference.
		if (v == iv_return) {
			finish();
		}
		if (v == tv_next) {
			// Only the shown text is checked. The returned street and location come from the last
			// fix or search pick, whichever set this text.
			repairAddress = tv_currentaddress.getText().toString().trim();
			if (TextUtils.isEmpty(repairAddress)) {
				ToastUtil.showToast("当前地址为空");
			} else {
				Intent intent = new Intent();
				intent.putExtra("address", loucationCity);
				intent.putExtra("street", street);
				intent.putExtra("location", lt);
				setResult(RESULT_OK, intent);
				finish();
			}

		}

		if (v == tv_searchaddress) {
			Intent intent = new Intent();
			intent.setClass(this, SearchAddressActivity.class);
			intent.putExtra("city", loucationCity);
			// Request code 102 is the only one onActivityResult handles.
			startActivityForResult(intent, 102);
		}
		if (v == iv_curretn_location) {
			// requestLocation is only called on a started client; setting the flag first makes the
			// fix it produces recentre the map and refresh the list.
			if (mLocClient != null && mLocClient.isStarted()) {
				isFirstLoc = true;
				mLocClient.requestLocation();
			}
		}
	}

	/**
	 * 定位启动监听
	 */
	private class MyLocationListenner implements BDLocationListener {
		/**
		 * 百度定位的监听
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mapView == null){
				return;
			}
			lt = new Location();
			lt.setLatitude(location.getLatitude());
			lt.setLongitude(location.getLongitude());
			loucationCity = location.getDistrict();
			// Joined with no separator, so district "A", street "B Rd" and number "5" give "AB
			// Rd5".
			street = loucationCity + location.getStreet()
					+ location.getStreetNumber();
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			map.setMyLocationData(locData);
			// Map dragging is turned on each time a fix arrives.
			map.getUiSettings().setScrollGesturesEnabled(true);
			if (isFirstLoc) {
				isFirstLoc = false;
				tv_currentaddress.setText(location.getAddrStr());
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
				map.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
				searchLocation(ll);
			}
		}

	}

	// 地址检索回调
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(result
				.getLocation());
		map.animateMapStatus(u);
		Toast.makeText(this, result.getAddress(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code leaves the current list and map untouched and shows a
		// toast.
		if (result != null
				&& result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<PoiInfo> nearBys = new ArrayList<PoiInfo>();
			// A spot without nearby places answers no list; the list is then emptied.
			if (result.getPoiList() != null) {
				nearBys = result.getPoiList();
			}
			dataList.clear();
			dataList.addAll(nearBys);
			mAdapter.notifyDataSetChanged();
			// Removes all overlays, then jumps the centre to the geocoded point without animation.
			map.clear();// 销毁所有的覆盖物
			map.setMapStatus(MapStatusUpdateFactory.newLatLng(result
					.getLocation()));
		} else {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();

		}
	}

	@Override
	protected void onDestroy() {
		// Releases the map view, location client, listener, POI search and geocoder created in
		// initBaiduMap and initLocatioin, before the base class runs.
		mapView.onDestroy();
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(myListener);
		map.setMyLocationEnabled(false);
		mPoiSearch.destroy();
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the search screen is handled; it carries a LatLng
		// parcelable under "latlng" and text under "address".
		if (resultCode == RESULT_OK && requestCode == 102) {
			if (data != null) {
				LatLng latlng = data.getParcelableExtra("latlng");
				Log.e("eee", latlng.toString());
				tv_currentaddress.setText(data.getStringExtra("address"));
				street = data.getStringExtra("address");
				// The Location constructor takes longitude first, the same as in the list tap
				// handler.
				lt = new Location(latlng.longitude, latlng.latitude);
				// 执行查询
				searchLocation(latlng);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// POI search results are only logged here.
		Log.e("poi", result.toString());
		
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
		
	}
}
