package com.belsalix.liveapp.model;

/**
 * Error log rows (afinal table, key id); only the table is used, to drop it on upgrade.
 */
public class ErrorLogInfo {
    /**
     * Only the key is needed, since the table exists just to be dropped.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
