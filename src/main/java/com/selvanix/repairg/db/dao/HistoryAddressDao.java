/*
 * Persists searched History entries through the database returned by DbManager.getFinalDb(),
 * behind one lazily created shared instance. Unlike the user DAOs, saving never clears old rows,
 * so history accumulates until deleteAllModel runs.
 */
package com.selvanix.repairg.db.dao;

import com.selvanix.repairg.db.DbManager;
import com.selvanix.repairg.ui.model.History;

import java.util.List;

/**
 * 历史搜索地址
 */
public class HistoryAddressDao {
    private static HistoryAddressDao mDao = null;

    private HistoryAddressDao() {
    }

    public static synchronized HistoryAddressDao getInstance() {
        if (mDao == null) {
            mDao = new HistoryAddressDao();
        }
        return mDao;
    }

    /**
     * 保存历史搜索地址
     */
    public boolean saveModel(History model) {
        // A null model is not saved and reports false.
        if (model != null) {
            DbManager.getFinalDb().save(model);
            return true;
        }
        return false;
    }

    public List<History> getModel() {
        List<History> listModel = DbManager.getFinalDb().findAll(History.class);
        // Null from findAll is passed on as null, and an empty list is returned as is.
        if (listModel == null) {
            return null;
        }
        return listModel;
    }

    public boolean deleteAllModel() {
        try {
            DbManager.getFinalDb().deleteAll(History.class);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
