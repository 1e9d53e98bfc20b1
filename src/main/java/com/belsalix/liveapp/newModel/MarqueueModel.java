/*
 * Maps a reply whose data object, Marqueue, holds a global string, two int settings and a list of
 * Channels entries that each pair a chid with its txt, on top of the BaseModel envelope. The
 * toString methods nest, so printing the model prints the Marqueue and every Channels entry inside
 * it.
 */
package com.belsalix.liveapp.newModel;

import java.util.List;

public class MarqueueModel extends BaseModel {
    /**
     * JSON text whose data has an empty global and four channels entries. chid is a quoted string
     * there while Channels.chid is an int, so whatever fills the objects must convert it, for
     * example "247" to 247. alternate and scrollamount are absent, leaving them at 0.
     */
    public static String test = "{\"status\":1001,\"msg\":\"\",\"data\":{\"global\":\"\",\"channels\":[{\"chid\":\"247\",\"txt\":\"这是频道1的跑马灯信息\"},{\"chid\":\"248\",\"txt\":\"这是频道2的跑马灯信息\"},{\"chid\":\"249\",\"txt\":\"这是频道3的跑马灯信息\"},{\"chid\":\"250\",\"txt\":\"这是频道4的跑马灯信息\"}]}}";
    private Marqueue data;

    public Marqueue getData() {
        return data;
    }

    @Override
    public String toString() {
        // status and msg are not declared in this class, so they come from BaseModel; after them
        // the text of BaseModel's own toString is appended.
        return "MarqueueModel{" +
                "data=" + data +
                ", status=" + status +
                ", msg='" + msg + '\'' +
                "} " + super.toString();
    }

    public void setData(Marqueue data) {
        this.data = data;
    }

    public static class Marqueue {
        private String global;
        private int alternate;

        private int scrollamount;
        private List<Channels> channels;

        public int getAlternate() {
            return alternate;
        }

        public void setAlternate(int alternate) {
            this.alternate = alternate;
        }

        public int getScrollamount() {
            return scrollamount;
        }

        public void setScrollamount(int scrollamount) {
            this.scrollamount = scrollamount;
        }

        public String getGlobal() {
            return global;
        }

        public void setGlobal(String global) {
            this.global = global;
        }

        public List<Channels> getChannels() {
            return channels;
        }

        public void setChannels(List<Channels> channels) {
            this.channels = channels;
        }

        @Override
        public String toString() {
            // Leaves out alternate and scrollamount, so two Marqueue values that differ only in
            // those print the same text.
            return "Marqueue{" +
                    "global='" + global + '\'' +
                    ", channels=" + channels +
                    '}';
        }

        public static class Channels {
            private int chid;
            private String txt;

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

            @Override
            public String toString() {
                return "Channels{" +
                        "chid=" + chid +
                        ", txt='" + txt + '\'' +
                        '}';
            }
        }
    }
}
