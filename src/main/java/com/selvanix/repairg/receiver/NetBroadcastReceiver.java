package com.selvanix.repairg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络监听广播
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    public NetEvevt evevt;

    /**
     * Hands the network type to evevt, or -1 when there is no connected network. The sticky state
     * delivered on registration is no change and is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast()) {
            return;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        evevt.onNetChange(info != null && info.isConnected() ? info.getType() : -1);
    }

    public interface NetEvevt {
        public void onNetChange(int netMobile);
    }
}
