package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;

/**
 * Stand-in for the Alibaba push SDK's PushServiceFactory (not served by any registry): hands out
 * the one CloudPushService of the process.
 */
public class PushServiceFactory {
    private static final CloudPushService SERVICE = new CloudPushService();

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
