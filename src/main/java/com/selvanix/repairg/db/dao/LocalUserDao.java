/*
 * Keeps the logged-in LoginModel as a single row in the database from DbManager.getFinalDb(),
 * reached through one lazily created shared instance.
 */
package com.selvanix.repairg.db.dao;

import com.selvanix.repairg.db.DbManager;
import com.selvanix.repairg.utils.net.model.LoginModel;

import java.util.List;

public class LocalUserDao {
    private static LocalUserDao mDao = null;

    private LocalUserDao() {
    }

    public static synchronized LocalUserDao getInstance() {
        if (mDao == null) {
            mDao = new LocalUserDao();
        }
        return mDao;
    }

    /**
     * 保存用户登录成功信息
     */
    public boolean saveModel(LoginModel model) {
        if (model != null) {
            // Clearing the table before saving keeps at most one login row, which getModel relies
            // on.
            DbManager.getFinalDb().deleteAll(LoginModel.class);
            DbManager.getFinalDb().save(model);
            return true;
        }
        return false;
    }

    public LoginModel getModel() {
        List<LoginModel> listModel = DbManager.getFinalDb().findAll(LoginModel.class);
        // Zero rows or more than one row both yield null, so a caller then sees no login.
        if (listModel == null || listModel.size() != 1)
            return null;
        return listModel.get(0);
    }

    public boolean deleteAllModel() {
        try {
            DbManager.getFinalDb().deleteAll(LoginModel.class);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
