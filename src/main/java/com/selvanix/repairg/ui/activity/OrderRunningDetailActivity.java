/*
 * Shows a running repair order. It loads the order by the id passed in the intent, fills a bottom
 * panel with the receiving worker's profile, and sets a title and notice text from the order
 * status. When the order carries the worker's location, the Baidu map is centred there with a
 * marker and a floating label giving the straight-line distance to the order's location. The
 * loaded version and the worker's phone are kept in fields so the cancel, message and call buttons
 * can use them later; until the order loads they are still null.
 */
package com.selvanix.repairg.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fz.you.basetool.model.StatusBean;
import com.fz.you.basetool.utils.ManagerUtil;
import com.fz.you.basetool.utils.glide.GlideUtil;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.impl.CancelOrderInterface;
import com.selvanix.repairg.ui.base.BaseActivity;
import com.selvanix.repairg.utils.ApkUtil;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.Location;
import com.selvanix.repairg.utils.net.model.WXOrder;

import org.greenrobot.eventbus.EventBus;

public class OrderRunningDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = OrderRunningDetailActivity.class
            .getSimpleName();

    private ImageView iv_return;
    private ImageView iv_workerhead, bt_sendmessage, bt_callphone;

    private Button bt_cancel;

    private TextView tv_title, tv_level, tv_workdername, tv_historylist,
            tv_intro;
    private LinearLayout ll_home_bottom;
    private String workerPhone;
    private TextView tv_right;

    private TextView text_config;
    /**
     * Order version as text, filled from the loaded order and passed to the cancel flow; null
     * until getOrderDetail succeeds.
     */
    private String version;

    private MapView mapView;
    private BaiduMap map;
    /**
     * The order's own location, set in setViewData and read by showInfoWindow to measure how far
     * away the worker is.
     */
    private LatLng userLocation;
    private InfoWindow mInfoWindow;
    private String orderId;

    @Override
    public void init() {
        App.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_order_running_detail);
        mapView = (MapView) findViewById(R.id.mapview);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_home_bottom = (LinearLayout) findViewById(R.id.ll_home_bottom);

        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_historylist = (TextView) findViewById(R.id.tv_historylist);
        tv_workdername = (TextView) findViewById(R.id.tv_workdername);
        iv_workerhead = (ImageView) findViewById(R.id.iv_workerhead);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        bt_sendmessage = (ImageView) findViewById(R.id.bt_sendmessage);
        bt_callphone = (ImageView) findViewById(R.id.bt_callphone);
        tv_right = (TextView) findViewById(R.id.tv_right);
        text_config =
                ManagerUtil.findViewById(TEXT_VIEW, this, R.id.text_config);

        // The map field has to be set here because setViewData can later call initLocation, which
        // draws on it.
        initBaiduMap();
    }

    @Override
    public void initListener() {
        iv_return.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        bt_sendmessage.setOnClickListener(this);
        bt_callphone.setOnClickListener(this);
        tv_right.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // The title starts empty and stays empty when the order status is anything other than
        // codes 2, 3 or 4.
        tv_title.setText("");
        orderId = getIntent().getStringExtra("orderId");
        tv_right.setText("投诉");
        // The complaint entry is hidden, although initListener still attaches its click listener.
        tv_right.setVisibility(View.GONE);
        getOrderDetail(orderId);
    }

    /**
     * Fetches the order asynchronously and touches views only in the success callback, so a failed
     * request or a null order changes nothing on screen.
     */
    private void getOrderDetail(final String orderId) {
        Api.getOrder(orderId, new ApiCallBack<WXOrder>() {
            @Override
            public void success(WXOrder wxOrder) {
                if (wxOrder != null) {
                    // Saved for the cancel button, which sends it along with the order id.
                    version = "" + wxOrder.getVersion();
                    setViewData(wxOrder);
                    String orderState = wxOrder.getOrderState();
                    // The notice is made visible before the status check, so for any code other
                    // than 2, 3 or 4 it shows whatever text it already holds.
                    text_config.setVisibility(View.VISIBLE);
                    // ManagerUtil maps the raw state string to a status whose numeric code selects
                    // the title and notice text below.
                    final StatusBean status =
                            ManagerUtil.getStatus(orderState);
                    switch (status.getStatusCode()) {
                        case 2:// 已接单
                            tv_title.setText("师傅已接单");
                            text_config
                                    .setText("维修师傅已接单并将准时为您服务，请您耐心等待。若您有什么疑问，请与维修师傅及时电话沟通。");
                            break;
                        case 3:// 已出发
                            tv_title.setText("师傅已出发");
                            text_config
                                    .setText("维修师傅已出发并将准时为您服务，请您耐心等待。若您在师傅出发后一个小时内取消订单，平台将扣除全部定金。若师傅出发一个小时后，仍未到达维修地点，您可免责取消订单，定金将全部退还。");
                            break;
                        case 4:// 已到达
                            tv_title.setText("师傅已到达");
                            text_config
                                    .setText("维修师傅已到达，我们将全力为您服务。具体维修费用请与维修师傅协商解决，实际维修费用 = 总维修费用 - 已支付定金，总维修费用不包含任何上门费。若因师傅的责任未能完成订单，您需要免责取消订单，但又未能与维修师傅达成一致协议，请点击“申请仲裁”按钮，维修帮将在48小时内为您处理。");
                            break;
                    }
                }
            }

            @Override
            public void failed(String reason) {
            }
        });
    }

    /**
     * Copies the worker profile onto the panel and slides the panel in from the left. userLocation
     * must be assigned before initLocation runs, because showInfoWindow measures the distance from
     * it.
     */
    private void setViewData(WXOrder wxOrder) {
        workerPhone = wxOrder.getOrderReceiverInfo().getMobileNumber();
        ll_home_bottom.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInLeft).playOn(ll_home_bottom);
        tv_workdername
                .setText(wxOrder.getOrderReceiverInfo().getAnonymity());
        tv_level.setText("履约值："
                + wxOrder.getOrderReceiverInfo().getCreditValue());
        tv_historylist.setText("接单数："
                + wxOrder.getOrderReceiverInfo().getCompletedOrderCount());
        tv_intro.setText("简介:"
                + wxOrder.getOrderReceiverInfo().getIntroduction());
        GlideUtil.loadHead(this, wxOrder.getOrderReceiverInfo().getPortrait(),
                iv_workerhead);
        userLocation =
                new LatLng(wxOrder.getLocation().getLatitude(), wxOrder
                        .getLocation().getLongitude());
        // Without an engineer location the map is left untouched, with no marker and no distance
        // label.
        if (wxOrder.getOrderReceiverInfo().getEngineerLocation() != null) {
            initLocation(new LatLng(wxOrder.getOrderReceiverInfo()
                    .getEngineerLocation().getLatitude(), wxOrder
                    .getOrderReceiverInfo().getEngineerLocation()
                    .getLongitude()));
        }

    }

    private void initBaiduMap() {
        map = mapView.getMap();
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        // removes the map logo view
        mapView.removeViewAt(1);
        mapView.setSystemUiVisibility(View.GONE);
    }

    /**
     * Centres the map on the worker at zoom level 20, then adds the marker and the distance label.
     * The label is shown last, after addMarker has cleared the map.
     */
    private void initLocation(LatLng latLng) {
        MapStatus mMapStatus =
                new MapStatus.Builder().target(latLng).zoom(20).build();
        MapStatusUpdate mMapStatusUpdate =
                MapStatusUpdateFactory.newMapStatus(mMapStatus);
        map.setMapStatus(mMapStatusUpdate);
        addMarker(new Location(latLng.longitude, latLng.latitude));
        showInfoWindow(latLng);
    }

    private void showInfoWindow(LatLng latLng) {
        InfoWindow.OnInfoWindowClickListener listener =
                new InfoWindow.OnInfoWindowClickListener() {
                    public void onInfoWindowClick() {
                    }
                };
        TextView tv_distance = new TextView(this);
        tv_distance.setGravity(Gravity.CENTER);
        tv_distance.setTextColor(ContextCompat.getColor(this, R.color.white));
        tv_distance.setPadding(0, 0, 0, 15);
        tv_distance.setBackgroundResource(R.drawable.from);
        // DistanceUtil returns metres, which are divided by 1000 and formatted to two decimals:
        // 1534.7 m becomes 1.5347 and is shown as 1.53.
        double dis =
                DistanceUtil.getDistance(latLng, userLocation);
        String distance = "距离您" + String.format("%.2f", dis / 1000) + "Km";
        tv_distance.setText(distance);
        // The label view is turned into a bitmap and anchored at the worker's position on the map.
        mInfoWindow =
                new InfoWindow(
                        BitmapDescriptorFactory.fromView(tv_distance), latLng,
                        -47, listener);
        map.showInfoWindow(mInfoWindow);
    }

    private void addMarker(Location latLng) {
        // Clearing first removes earlier overlays, so repeated calls leave a single worker marker.
        map.clear();
        BitmapDescriptor bd =
                BitmapDescriptorFactory.fromResource(R.mipmap.worker_icon);

        LatLng workerA =
                new LatLng(latLng.getLatitude(), latLng.getLongitude());
        // 在地图上添加Marker，并显示
        MarkerOptions oo =
                new MarkerOptions().position(workerA).icon(bd).zIndex(9)
                        .draggable(true);
        oo.animateType(MarkerOptions.MarkerAnimateType.grow);
        map.addOverlay(oo);
    }

    @Override
    public void onClick(View view) {
        // The checks are separate ifs, but a clicked view can equal at most one of these fields.
        if (view == iv_return) {
            finish();
        }
        if (view == bt_cancel) {
            // On a successful cancel, the string "cancelOrderSuccess" is posted on the default
            // EventBus so subscribers elsewhere can react, and then this screen closes.
            ApkUtil.cancelOrder(this, orderId, version,
                    new CancelOrderInterface() {
                        @Override
                        public void onCancel() {
                            EventBus.getDefault().post("cancelOrderSuccess");
                            finish();
                        }
                    });
        }

        if (view == bt_sendmessage) {
            // The smsto: URI opens a messaging app with the worker's number filled in.
            Uri uri = Uri.parse("smsto:" + workerPhone);
            Intent intentMessage = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intentMessage);
        }

        if (view == bt_callphone) {
            // callPhone comes from BaseActivity.
            callPhone(workerPhone);
        }
    }

    @Override
    protected void onDestroy() {
        // The MapView is torn down before the superclass teardown runs.
        mapView.onDestroy();
        super.onDestroy();
    }

}
