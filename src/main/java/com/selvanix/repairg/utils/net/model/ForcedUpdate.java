/*
 * Result of Api.update: upgrade says whether a newer version exists, and forced whether installing
 * it is required.
 */
package com.selvanix.repairg.utils.net.model;

/**
 * 版本检查结果
 */
public class ForcedUpdate {
    private boolean upgrade;
    private boolean forced;

    public boolean isUpgrade() {
        return upgrade;
    }

    public boolean isForced() {
        return forced;
    }
}
