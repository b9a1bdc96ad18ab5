/*
 * Runs a version check each time the service is started. When the Api.update callback reports an
 * upgrade, it shows a system-level dialog that sends the user to the app's market page. A forced
 * upgrade offers only a confirm button, while an optional one also has cancel. When no upgrade is
 * reported or the request fails, the service stops itself.
 */
package com.selvanix.repairg.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.fz.you.basetool.utils.MarketUtils;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.selvanix.repairg.utils.net.Api;
import com.selvanix.repairg.utils.net.model.ForcedUpdate;

/**
 * 应用升级检查服务，有新版本时引导到应用市场
 */
public class UpdateService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // This is a start-only service, so binding is not supported and null is returned.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command issues a fresh version request.
        getVersion();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Type 0 builds an optional-update dialog with cancel and confirm, and type 1 a forced one
     * with confirm only. Both confirm buttons pass this package name to
     * MarketUtils.launchAppDetail.
     */
    private void showDiaog(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (type) {
            case 0:
                builder.setMessage("维修帮APP版本已升级，是否现在更新？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MarketUtils.launchAppDetail(UpdateService.this.getApplicationContext(), UpdateService.this.getPackageName(),
                                "");
                    }
                });
                break;
            case 1:
                builder.setMessage("维修帮APP版本已升级，需要现在更新。");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MarketUtils.launchAppDetail(UpdateService.this.getApplicationContext(), UpdateService.this.getPackageName(),
                                "");
                    }
                });
                break;
        }
        // The window type must be set on the created dialog before show() is called.
        final AlertDialog alertDialog = builder.create();
        // A dialog shown from a service needs an overlay window.
        alertDialog.getWindow().setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
    }

    public void getVersion() {
        Api.update(this, new ApiCallBack<ForcedUpdate>() {
            @Override
            public void success(ForcedUpdate forcedUpdate) {
                // For example, isUpgrade true with isForced true shows type 1, while isUpgrade
                // false stops the service without a dialog.
                if (forcedUpdate.isUpgrade()) {
                    if (forcedUpdate.isForced())
                        showDiaog(1);
                    else
                        showDiaog(0);
                } else
                    UpdateService.this.stopSelf();
            }

            @Override
            public void failed(String failed) {
                // A failed request also ends the service and shows no dialog.
                UpdateService.this.stopSelf();
            }
        });
    }
}
