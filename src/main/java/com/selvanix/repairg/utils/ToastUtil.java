/*
 * Shows a short toast using the application instance from App, so callers need no Context of their
 * own.
 */
package com.selvanix.repairg.utils;

import android.widget.Toast;

import com.selvanix.repairg.application.App;

/**
 * 提示工具
 */
public class ToastUtil {

    public static void showToast(String text) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
