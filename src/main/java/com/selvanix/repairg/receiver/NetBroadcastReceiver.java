package com.selvanix.repairg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络监听广播
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    /**
     * onReceive is empty, so no NetEvevt callback is triggered from here.
     */
    @Override
    public void onReceive(Context arg0, Intent arg1) {
    }

    public interface NetEvevt {
        public void onNetChange(int netMobile);
    }
}
