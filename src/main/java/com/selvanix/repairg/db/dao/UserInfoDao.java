/*
 * Stores the current UserInfo as a single row in the database from DbManager.getFinalDb(), through
 * one lazily created shared instance.
 */
package com.selvanix.repairg.db.dao;

import com.selvanix.repairg.db.DbManager;
import com.selvanix.repairg.ui.model.UserInfo;

import java.util.List;

public class UserInfoDao {
    private static UserInfoDao mDao = null;

    private UserInfoDao() {
    }

    public static synchronized UserInfoDao getInstance() {
        if (mDao == null) {
            mDao = new UserInfoDao();
        }
        return mDao;
    }

    /**
     * 保存用户信息
     */
    public boolean saveModel(UserInfo model) {
        if (model != null) {
            // Old rows are removed first, so the table holds only the newest profile.
            DbManager.getFinalDb().deleteAll(UserInfo.class);
            DbManager.getFinalDb().save(model);
            return true;
        }
        return false;
    }

    public UserInfo getModel() {
        List<UserInfo> listModel = DbManager.getFinalDb().findAll(UserInfo.class);
        // Any count other than exactly one row, such as zero or two, gives null.
        if (listModel == null || listModel.size() != 1)
            return null;
        return listModel.get(0);
    }

    public boolean deleteAllModel() {
        try {
            DbManager.getFinalDb().deleteAll(UserInfo.class);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
