package com.selvanix.repairg.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.selvanix.repairg.ui.base.BaseDBHelper;
import com.selvanix.repairg.utils.net.model.LoginModel;

import java.sql.SQLException;

public class DbHelper extends BaseDBHelper {

    private static final String DBNAME = "xiami.db";

    private static final int DBVERSION = 3;

    /**
     * The tables the base helper creates; getUserDao needs LoginModel's.
     */
    private static final Class<?>[] clazz = {
            LoginModel.class
    };

    private Context context;

    public DbHelper(Context context) {
        super(context, DBNAME, null, DBVERSION, clazz);
        this.context = context;
    }

    /**
     * Looks up the DAO through this helper, so no reference counted by OpenHelperManager is taken.
     * Returns null if the DAO cannot be created, because the SQLException is only logged. The cast
     * to D is unchecked.
     */
    public <D extends Dao<T, ?>, T> D get(Class<T> clazz) {
        Dao<T, ?> dao = null;
        try {
            dao = getDao(clazz);
        } catch (SQLException e) {
            Log.e("Dbhelper", e.getMessage());
        }
        return (D) dao;
    }

    public Dao<LoginModel, Integer> getUserDao(){
        return get(LoginModel.class);
    }
}
