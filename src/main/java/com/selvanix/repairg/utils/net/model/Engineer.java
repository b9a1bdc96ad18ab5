/*
 * Nearby-engineer entry that NEARBY returns in a list; only its Location can be read.
 */
package com.selvanix.repairg.utils.net.model;

/**
 * 附近的维修师傅
 */
public class Engineer {
    private Location location;

    public Location getLocation() {
        return location;
    }
}
