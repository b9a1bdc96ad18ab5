/*
 * ORMLite open helper that creates one table per entity class passed to its constructor. On a
 * version change it drops all of those tables and then calls onCreate to build them again, so
 * stored rows do not survive an upgrade.
 */
package com.selvanix.repairg.ui.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite 数据库基类：为给定的实体类建表，升级时删表重建
 */
public class BaseDBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Both callbacks walk this array in order, so it must be non-null.
     */
    private final Class<?>[] classes;

    public BaseDBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                        int databaseVersion, Class<?>[] classes) {
        super(context, databaseName, factory, databaseVersion);
        this.classes = classes;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> clazz : classes) {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            }
        } catch (SQLException e) {
            // The SQLException is wrapped in an unchecked exception because these overrides cannot
            // declare it.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> clazz : classes) {
                // The true flag ignores errors, so a table that never existed in the earlier
                // version does not stop the upgrade.
                TableUtils.dropTable(connectionSource, clazz, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }
}
