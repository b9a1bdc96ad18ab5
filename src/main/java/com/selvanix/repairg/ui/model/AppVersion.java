/*
 * Holds update information: a download URL, a version code stored as text, and a force-update
 * flag.
 */
package com.selvanix.repairg.ui.model;

public class AppVersion {
    public String downloadUrl;
    public String version_code;
    public boolean force_update;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Parses the stored text and returns 0 instead of throwing when it is not an integer. For
     * example, "12" gives 12, while "1.2" or null gives 0, because parseInt throws
     * NumberFormatException for null as well.
     */
    public int getVersion_code() {
        try {
            return Integer.parseInt(version_code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public boolean isForce_update() {
        return force_update;
    }

    public void setForce_update(boolean force_update) {
        this.force_update = force_update;
    }
}
