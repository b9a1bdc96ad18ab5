/*
 * A named repair category and the repair items listed under it, read through getters only.
 */
package com.selvanix.repairg.utils.net.model;

import java.util.List;

/**
 * 维修分类及其物品
 */
public class RepairCategory {
    private String name;
    private List<RepairItem> children;

    public String getName() {
        return name;
    }

    public List<RepairItem> getChildren() {
        return children;
    }
}
