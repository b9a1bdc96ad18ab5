/*
 * Creates the app's repairg.db FinalDb on first call, against the App instance, and returns that
 * single instance afterwards; the method is synchronized, so concurrent first calls share one.
 */
package com.selvanix.repairg.db;

import com.selvanix.repairg.application.App;

import net.tsz.afinal.FinalDb;

/**
 * 应用的 FinalDb 数据库（repairg.db）
 */
public class DbManager {
    private static FinalDb finalDb;

    /**
     * 第一次使用时在 App 上创建
     */
    public static synchronized FinalDb getFinalDb() {
        if (finalDb == null) {
            finalDb = FinalDb.create(App.getInstance(), "repairg.db");
        }
        return finalDb;
    }
}
