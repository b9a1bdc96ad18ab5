/*
 * Shows a completed repair order: it reads the order id from the launching intent, fetches the
 * order through Api.getOrder, and on success fills the engineer panel and centres a Baidu map on
 * the order location with a labelled info window. The engineer's mobile number from that response
 * is kept in a field so that the phone cell can place a call. The rating button opens a bottom
 * dialog whose three star values and free text are posted with Api.addComment for the same order
 * id. The fields order, version and telephone stay null until the fetch succeeds. The map field
 * must be set by initBaiduMap before the response arrives, because the callback path ends in
 * initLocation, which uses it.
 */
package com.selvanix.repairg.ui.activity;

import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fz.you.basetool.utils.ManagerUtil;
import com.fz.you.basetool.utils.glide.GlideUtil;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.fz.you.basetool.view.RatingBar;
import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.ui.base.BaseActivity;
import com.selvanix.repairg.ui.model.EngineerInfo;
import com.selvanix.repairg.ui.widget.CustomDialog;
import com.selvanix.repairg.utils.ToastUtil;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.WXOrder;

public class FinishedOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private String orderId;
    private TextView tv_intro;
    private TextView tv_title;
    private ImageView iv_return;
    private LinearLayout ll_home_bottom;
    private Button bt_rating;
    private MapView mapView;
    private BaiduMap map;
    private InfoWindow mInfoWindow;
    private ImageView iv_workerhead;
    private TextView tv_historylist;
    private TextView tv_workdername;
    private TextView tv_level;
    private LinearLayout ll_finishedorderdetail;
    private ViewGroup cell_phone;
    private WXOrder order;
    private String telephone;
    private String version;

    /**
     * 初始化布局前准备数据
     */
    @Override
    public void init() {
        // Registers this activity with the App singleton through addActivity.
        App.getInstance().addActivity(this);

    }

    /**
     * 初始化布局
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_finished_order_detail);

        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_home_bottom = (LinearLayout) findViewById(R.id.ll_home_bottom);
        mapView = (MapView) findViewById(R.id.mapview);
        bt_rating = (Button) findViewById(R.id.bt_rating);
        iv_workerhead = (ImageView) findViewById(R.id.iv_workerhead);
        tv_historylist = (TextView) findViewById(R.id.tv_historylist);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        tv_workdername = (TextView) findViewById(R.id.tv_workdername);
        ll_finishedorderdetail = (LinearLayout) findViewById(R.id.ll_finishedorderdetail);
        // The phone cell is looked up through ManagerUtil with the VIEW_GROUP type argument
        // instead of a cast, and onClick matches it by id rather than by reference.
        cell_phone = ManagerUtil.findViewById(VIEW_GROUP,this,R.id.cell_phone);

        ll_home_bottom.setVisibility(View.VISIBLE);
        tv_title.setText("维修完成");
    }

    @Override
    public void initListener() {
        // Requires initView to have run first; otherwise these view fields are still null when the
        // listeners are attached.
        iv_return.setOnClickListener(this);
        bt_rating.setOnClickListener(this);
        cell_phone.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // The same orderId field is later sent with the rating in addComment, so the comment
        // always targets the order shown here.
        orderId = getIntent().getStringExtra("orderId");
        // The map is set up before the request is sent because the success callback reaches
        // initLocation, which calls map.setMapStatus and map.showInfoWindow.
        initBaiduMap();
        getOrderInfo();
    }

    /**
     * 初始化百度地图
     */
    private void initBaiduMap() {
        map = mapView.getMap();
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        mapView.removeViewAt(1);
        mapView.setSystemUiVisibility(View.GONE);
    }

    /**
     * 从api获取数据
     */
    private void getOrderInfo() {
        orderId = getIntent().getStringExtra("orderId");
        Api.getOrder(orderId, new ApiCallBack<WXOrder>() {
            @Override
            public void success(WXOrder o) {
                // A null order leaves the views as inflated; a failed request shows its reason.
                if(null != o){
                    // The version is turned into text by string concatenation, and the whole
                    // response is kept in order.
                    version = o.getVersion()+"";
                    order = o;
                    setViewData(o);
                }

            }

            @Override
            public void failed(String reason) {
                ToastUtil.showToast(reason);
            }
        });
    }

    /**
     * 加载数据,设置工程师信息和订单位置
     *
     * @param o
     */
    private void setViewData(WXOrder o) {
        // Both getOrderReceiverInfo and getLocation are dereferenced without checks, so an order
        // without engineer info or location fails here before the map is touched.
        setWorkerInfo(o.getOrderReceiverInfo());
        //获取订单地址的经纬度
        initLocation(new LatLng(o.getLocation().getLatitude(),o.getLocation().getLongitude()));
    }

    /**
     * 显示工程师信息
     */
    private void setWorkerInfo(EngineerInfo info) {
        // The detail panel slides in from the left each time order data is applied.
        YoYo.with(Techniques.SlideInLeft).playOn(ll_finishedorderdetail);

        // Each value is appended to a fixed caption by concatenation; for example, a credit value
        // of 4.5 is shown as "服务指数：4.5".
        tv_level.setText("服务指数："+info.getCreditValue());
        tv_historylist.setText("历史接单："+info.getCompletedOrderCount());
        tv_workdername.setText("昵     称："+info.getAnonymity());
        tv_intro.setText("感谢您使用维修帮平台，我们会尽最大的努力，以专业、" +
                "快速、高效的态度为您提供最优质的服务。");
        // This is the number that the phone cell dials in onClick; before this line runs,
        // telephone is null.
        telephone = info.getMobileNumber();
        GlideUtil.loadHead(this,info.getPortrait(),iv_workerhead);
    }

    /**
     * 百度地图设置地址位置
     *
     * @param latLng
     */
    private void initLocation(LatLng latLng) {
        // 设置地图中心点和缩放级别
        MapStatus mMapStatus = new MapStatus.Builder().target(latLng)
                .zoom(20.0f).build();
        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        // 改变地图状态
        map.setMapStatus(mMapStatusUpdate);
        //添加地图标记
        showInfoWindow(latLng);
    }


    /**
     * 自定义布局展示地图标记Infowindow
     *
     * @param latLng
     */
    private void showInfoWindow(LatLng latLng) {
        // The InfoWindow constructor used below takes a click listener; this one leaves taps on
        // the label without effect.
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
            }
        };

        // The label is built in code and converted into a bitmap by
        // BitmapDescriptorFactory.fromView, so it is never attached to the activity layout. The 15
        // px bottom padding raises the text within the "from" background.
        TextView tv_distance = new TextView(this);
        tv_distance.setGravity(Gravity.CENTER);
        tv_distance.setTextColor(ContextCompat.getColor(this, R.color.white));
        tv_distance.setPadding(0, 0, 0, 15);
        tv_distance.setBackgroundResource(R.drawable.from);
        String repairAddress = "您的维修地点";
        tv_distance.setText(repairAddress);
        // 设置此覆盖物在地图上的坐标, 偏移一定的位置
        // 创建InfoWindow，并设置点击事件
        mInfoWindow = new InfoWindow(
                BitmapDescriptorFactory.fromView(tv_distance), latLng, -47,
                listener);

        // 在地图中添加该InfoWindow
        map.showInfoWindow(mInfoWindow);

    }

    /**
     * 点击事件监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The three checks are separate ifs, so every check runs on each click, but each one tests
        // a different view, so at most one branch acts.
        if(v == iv_return)
            finish();
        if(v == bt_rating)
            showRatingDialog();
        if(v.getId() == cell_phone.getId())
        {
            // Passes the engineer's number from setWorkerInfo, which is still null if the order
            // has not loaded.
            callPhone(telephone);
        }
    }

    /**
     * 点击评分
     */
    private void showRatingDialog() {
      // A new dialog is inflated from dialog_rating_worder each time the rating button is tapped,
      // so star values are not carried over between openings.
      final   CustomDialog dialog = new CustomDialog(this, R.style.ActionSheetDialogStyle, R.layout.dialog_rating_worder);
        View view = dialog.getCustomView();
      final   RatingBar rating_arrivetime = (RatingBar) view.findViewById(R.id.rating_arrivetime);
      final   RatingBar rating_service = (RatingBar) view.findViewById(R.id.rating_service);
      final   RatingBar rating_level = (RatingBar) view.findViewById(R.id.rating_level);
        Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
        Button bt_submit = (Button) view.findViewById(R.id.bt_submit);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        //取消提示框
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Submit reads the stars in the order arrival time, service and level, plus the typed
        // text, and sends them as the three ratings and the content of addComment.
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postData(rating_arrivetime.getStar(),rating_service.getStar(),rating_level.getStar(),et_content.getText().toString());
                Log.i("starnum:",rating_arrivetime.getStar()+"");
            }
            // postData sits inside the anonymous listener so that it can reach the final dialog.
            // On success the dialog is dismissed; on failure only the reason is shown and the
            // dialog stays open for another try.
            private void postData(int star, int star1, int star2, String s) {
                Api.addComment(orderId, star, star1, star2, s, new ApiCallBack<String>() {
                    @Override
                    public void success(String s) {
                        ToastUtil.showToast("感谢您的评价，我们会做的更好。");
                        dialog.dismiss();
                    }

                    @Override
                    public void failed(String reason) {
                        ToastUtil.showToast(reason);
                    }
                });
            }
        });
        // The window is set to bottom gravity, zero decor padding, full width and content height
        // before show(), so the dialog appears as a sheet along the bottom edge.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

}
