package com.belsalix.liveapp.newModel;

/**
 * Reply of the notice request: one notice with its show limit and period.
 */
public class NoticeModel extends BaseModel {
    private NoticeInfo data;

    public NoticeInfo getData() {
        return data;
    }

    /**
     * notice_show_num holds a number as a string; start_dt and end_dt are
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static class NoticeInfo {
        private String id;
        private String notice_title;
        private String notice_content;
        /**
         * A string holding a number; Integer.parseInt throws on any value that is not a plain
         * integer.
         */
        private String notice_show_num;
        private String android_url;
        /**
         * Both dates are written without a time zone, so the zone comes from whoever parses them.
         */
        private String start_dt;
        private String end_dt;

        public String getId() {
            return id;
        }

        public String getNotice_title() {
            return notice_title;
        }

        public String getNotice_content() {
            return notice_content;
        }

        public String getNotice_show_num() {
            return notice_show_num;
        }

        public String getAndroid_url() {
            return android_url;
        }

        public String getStart_dt() {
            return start_dt;
        }

        public String getEnd_dt() {
            return end_dt;
        }
    }
}
