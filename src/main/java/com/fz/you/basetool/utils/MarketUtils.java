package com.fz.you.basetool.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * 跳转应用市场
 */
public class MarketUtils {

    /**
     * 打开应用市场中 appPkg 的详情页，由系统选择市场（调用方的 marketPkg 都为空）。
     */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        // Called from a Service too, so it needs a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("MarketUtils", "no market app: " + e.getMessage());
        }
    }
}
