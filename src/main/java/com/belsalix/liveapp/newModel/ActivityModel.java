/*
 * Models a response whose data is a list of activities, each with an id, a name, an amount, a
 * text, a qrcode address, an int auth value and a list of channel entries holding chid, text and
 * an int type. status and msg come from BaseModel, and test holds one sample response in that
 * shape.
 */
package com.belsalix.liveapp.newModel;

import java.util.List;

public class ActivityModel extends BaseModel {

    /**
     * Traced through the classes below, the sample gives status 1001, an empty msg and one
     * ActivityInfo with activity_id "1", amount "10" and auth 0. Its info list has three
     * ChannelInfo entries, the first two of type 1 and the last of type 2.
     */
    public static final String test = "{\"status\":1001,\"msg\":\"\",\"data\":[{\"activity_id\":\"1\",\"activity\":\"活动一\",\"amount\":\"10\",\"txt\":\"这是活动的描述\",\"info\":[{\"chid\":\"243\",\"txt\":\"这是CCTV1的描述\",\"type\":1},{\"chid\":\"244\",\"txt\":\"这是CCTV2的描述\",\"type\":1},{\"chid\":\"245\",\"txt\":\"欧华联秘书长李明率团访匈参加第20届欧华联大会筹备会议\",\"type\":2}],\"qrcode\":\"http://qr.example:8080/app/v1.5.7/vendor/phpqrcode/images/aep1527675627.png\",\"auth\":0}]}";

    private List<ActivityInfo> data;

    public List<ActivityInfo> getData() {
        return data;
    }

    public void setData(List<ActivityInfo> data) {
        this.data = data;
    }

    /**
     * Prints status, msg and data itself, then appends BaseModel's own toString text after a
     * space.
     */
    @Override
    public String toString() {
        return "ActivityModel{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                "} " + super.toString();
    }

    /**
     * Declared static, unlike the inner classes of InterfaceBackRules, so an instance needs no
     * enclosing ActivityModel and can be built with new ActivityModel.ActivityInfo().
     */
    public static class ActivityInfo {
        private String activity_id;
        private String activity;
        private String amount;
        private String txt;
        private String qrcode;
        /**
         * auth is an int while amount and activity_id stay strings, matching the sample's bare 0
         * against its quoted values.
         */
        private int auth;
        private List<ChannelInfo> info;

        public String getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public String getActivity() {
            return activity;
        }

        public void setActivity(String activity) {
            this.activity = activity;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public int getAuth() {
            return auth;
        }

        public void setAuth(int auth) {
            this.auth = auth;
        }

        public List<ChannelInfo> getInfo() {
            return info;
        }

        public void setInfo(List<ChannelInfo> info) {
            this.info = info;
        }

        @Override
        public String toString() {
            return "ActivityInfo{" +
                    "activity_id='" + activity_id + '\'' +
                    ", activity='" + activity + '\'' +
                    ", amount='" + amount + '\'' +
                    ", txt='" + txt + '\'' +
                    ", qrcode='" + qrcode + '\'' +
                    ", auth=" + auth +
                    ", info=" + info +
                    '}';
        }

        /**
         * Static for the same reason as ActivityInfo, so new
         * ActivityModel.ActivityInfo.ChannelInfo() works without any outer instance.
         */
        public static class ChannelInfo {

            private int chid;
            private String txt;
            private int type;

            public int getChid() {
                return chid;
            }

            public void setChid(int chid) {
                this.chid = chid;
            }

            public String getTxt() {
                return txt;
            }

            public void setTxt(String txt) {
                this.txt = txt;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            @Override
            public String toString() {
                return "ChannelInfo{" +
                        "chid=" + chid +
                        ", txt='" + txt + '\'' +
                        ", type=" + type +
                        '}';
            }
        }
    }
}
