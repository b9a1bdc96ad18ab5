package com.alibaba.sdk.android.push;

/**
 * Stand-in for the Alibaba push SDK's CommonCallback (not served by any registry): the answer to a
 * push service call.
 */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
