/*
 * Reads the app's own versionName from PackageManager, falling back to an empty string when the
 * lookup throws NameNotFoundException.
 */
package com.fz.you.basetool.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备/应用信息
 */
public class PhoneUtil {

    /**
     * 当前应用的 versionName，取不到时返回 ""。
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
