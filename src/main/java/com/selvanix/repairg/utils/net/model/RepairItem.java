/*
 * One repair item, its id and name; Serializable so it can be written out whole.
 */
package com.selvanix.repairg.utils.net.model;

import java.io.Serializable;

/**
 * 维修物品
 */
public class RepairItem implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
