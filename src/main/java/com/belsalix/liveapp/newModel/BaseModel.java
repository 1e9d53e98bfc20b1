package com.belsalix.liveapp.newModel;

/**
 * Common part of every server reply: {"status":int,"msg":String,"data":...}; 1001 is success.
 * Subclasses add their own data and read status and msg directly.
 */
public class BaseModel {
    /**
     * Protected so subclasses can read status and msg directly. A status of 1001 means success.
     */
    protected int status;
    protected String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "BaseModel{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                '}';
    }
}
