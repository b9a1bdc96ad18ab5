/*
 * Login reply that both afinal and ORMLite map to loginModelTable. _id is the key for both
 * libraries, with ORMLite generating it, while token and mobileNumber are the stored values and
 * have getters only.
 */
package com.selvanix.repairg.utils.net.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.tsz.afinal.database.annotation.sqlite.Id;
import net.tsz.afinal.database.annotation.sqlite.Table;

/**
 * 登录成功返回的信息
 */
@Table(name = "loginModelTable")
@DatabaseTable(tableName = "loginModelTable")
public class LoginModel {
    @Id
    @DatabaseField(generatedId = true)
    private int _id;
    @DatabaseField
    private String token;
    @DatabaseField
    private String mobileNumber;

    public String getToken() {
        return token;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
