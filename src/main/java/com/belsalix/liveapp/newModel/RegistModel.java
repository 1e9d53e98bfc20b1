/*
 * Maps a reply whose data object, RegistInfo, carries username, a numeric stamp and ip on top of
 * the BaseModel envelope.
 */
package com.belsalix.liveapp.newModel;

public class RegistModel extends BaseModel {
    public static String test = "  {\n" +
            "    \"status\": 1001,\n" +
            "    \"msg\":\"\",\n" +
            "    \"data\": {\n" +
            "      \"username\":\"demo_user\",\n" +
            "      \"stamp\":14015265487\n" +
            "    }\n" +
            "  }";

    private RegistInfo data;

    public RegistInfo getData() {
        return data;
    }

    public void setData(RegistInfo data) {
        this.data = data;
    }

    public static class RegistInfo {
        private String username;
        /**
         * Held as long because the value in test, 14015265487, exceeds the int maximum of
         * 2147483647.
         */
        private long stamp;
        /**
         * ip does not appear in test, so an object filled from that text keeps ip null.
         */
        private String ip;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public long getStamp() {
            return stamp;
        }

        public void setStamp(long stamp) {
            this.stamp = stamp;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }
}
