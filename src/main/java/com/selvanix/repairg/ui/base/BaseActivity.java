/*
 * Gives each page a fixed setup order and a hook for network changes. Subclasses override the four
 * init hooks, and onCreate calls them in order so that views exist before listeners are attached
 * and data is loaded. The network receiver is created and registered in onResume and unregistered
 * in onPause, so each registration is paired with one removal.
 */
package com.selvanix.repairg.ui.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvanix.repairg.receiver.NetBroadcastReceiver;

/**
 * 页面基类：onCreate 依次调用 init、initView、initListener、initData；
 * 页面在前台时监听网络变化并回调 onNetChange
 */
public class BaseActivity extends AppCompatActivity implements NetBroadcastReceiver.NetEvevt {
    protected static final Class<ViewGroup> VIEW_GROUP = ViewGroup.class;
    protected static final Class<TextView> TEXT_VIEW = TextView.class;

    private NetBroadcastReceiver netReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume, with this page as its event target, so
        // onNetChange reaches the subclass.
        netReceiver = new NetBroadcastReceiver();
        netReceiver.evevt = this;
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        // Unregisters the receiver registered in the matching onResume.
        unregisterReceiver(netReceiver);
        super.onPause();
    }

    public void init() {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    /**
     * 网络状态变化
     */
    @Override
    public void onNetChange(int netMobile) {
    }

    /**
     * 打开拨号界面并填好号码
     */
    public void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with "tel:" plus the number filled in, without placing the
        // call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
