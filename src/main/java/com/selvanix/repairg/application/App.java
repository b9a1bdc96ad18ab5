/*
 * Application singleton that other code reaches through getInstance. It sets up preferences and
 * the HTTP client at start, and holds shared state: a list of opened activities to close together,
 * the login and user records kept through the DAO singletons, an in-memory repair category list,
 * and a network check.
 */
package com.selvanix.repairg.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fz.you.basetool.utils.SharedpreferenceUtil;
import com.fz.you.basetool.utils.net.OkGoUtil;
import com.selvanix.repairg.R;
import com.selvanix.repairg.db.dao.LocalUserDao;
import com.selvanix.repairg.db.dao.UserInfoDao;
import com.selvanix.repairg.ui.model.UserInfo;
import com.selvanix.repairg.utils.net.model.LoginModel;
import com.selvanix.repairg.utils.net.model.RepairCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化存储与网络，保存打开的页面、登录信息和维修分类缓存
 */
public class App extends Application {
    private static App instance;
    private final List<Activity> activities = new ArrayList<>();
    private List<RepairCategory> repairCategoryModel = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Preferences are initialised first in onCreate because every SharedpreferenceUtil call
        // depends on init having run.
        SharedpreferenceUtil.init(this);
        OkGoUtil.initOkGo(this, getString(R.string.server_base));
    }

    /**
     * 记录打开的页面，exit 时一并关闭
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭所有记录的页面
     */
    public void exit() {
        // Activities are finished in the order they were added; the list is then cleared so a
        // later exit does not finish them again.
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    public boolean isLogin() {
        // Login state depends only on the stored login model, not on the user info record.
        return LocalUserDao.getInstance().getModel() != null;
    }

    public UserInfo getLocalUserInfo() {
        return UserInfoDao.getInstance().getModel();
    }

    public void setLocalUserInfo(UserInfo userInfo) {
        UserInfoDao.getInstance().saveModel(userInfo);
    }

    public void setLocalUserModel(LoginModel model) {
        LocalUserDao.getInstance().saveModel(model);
    }

    /**
     * 退出登录：删除登录信息和用户信息，清空 token
     */
    public void clearLocalModel() {
        LocalUserDao.getInstance().deleteAllModel();
        UserInfoDao.getInstance().deleteAllModel();
        // The client token is reset along with both stored records, so logging out clears all
        // three.
        OkGoUtil.setToken("");
    }

    /**
     * 内存中的维修分类，未加载时为空列表
     */
    public List<RepairCategory> getRepairCategoryModel() {
        return repairCategoryModel;
    }

    public void setRepairCategoryModel(List<RepairCategory> repairCategoryModel) {
        this.repairCategoryModel = repairCategoryModel;
    }

    public boolean isNetConnect() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as disconnected.
        return info != null && info.isConnected();
    }
}
