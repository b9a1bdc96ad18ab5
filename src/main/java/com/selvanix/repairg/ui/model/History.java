/*
 * Saved search with a name and an address, mapped by afinal annotations to historyTable with _id
 * as the key. New entries are made with the two-argument constructor.
 */
package com.selvanix.repairg.ui.model;

import net.tsz.afinal.database.annotation.sqlite.Id;
import net.tsz.afinal.database.annotation.sqlite.Table;

/**
 * 历史搜索地址
 */
@Table(name = "historyTable")
public class History {
    @Id
    private int _id;
    private String name;
    private String address;

    public History() {
    }

    public History(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
