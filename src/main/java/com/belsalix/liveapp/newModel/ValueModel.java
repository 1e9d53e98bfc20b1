/*
 * Maps the configuration reply: ValueModel wraps one Config, and Config splits into four parts
 * read through its getters. AppConfig holds app settings, a SpeedConfig comes from the model
 * package, ShareConfig holds rule entries and charge limits, and Country holds a default entry
 * plus a hot list. Every nested class is static, so each part can be built without an outer
 * instance. The only Gson annotation renames one field; under default Gson naming, every other
 * field is matched to the JSON key of its own name, so renaming a field changes which key it
 * reads.
 */
package com.belsalix.liveapp.newModel;

import com.google.gson.annotations.SerializedName;
import com.belsalix.liveapp.model.SpeedConfig;

import java.util.List;

public class ValueModel extends BaseModel {
    /**
     * JSON text laid out like Config. app has speed, watch and isLogin; configuration has
     * RecvWndSize, CacheLen, Crypt, Key, Mode and three delay keys. share has four rule entries
     * and a charge entry, and country has a default entry and six hot entries. heartbeattime and
     * singleChannelViewingTimeLimit do not appear anywhere in it.
     */
    public static String test = "{\n" +
            "\t\"status\": 1001,\n" +
            "\t\"msg\": \"\",\n" +
            "\t\"data\": {\n" +
            "\t\t\"app\": {\n" +
            "\t\t\t\"speed\": \"1.5.6\",\n" +
            "\t\t\t\"watch\": -1,\n" +
            "\t\t\t\"isLogin\": \"0\"\n" +
            "\t\t},\n" +
            "\t\t\"configuration\": {\n" +
            "\t\t\t\"RecvWndSize\": 170,\n" +
            "\t\t\t\"CacheLen\": 100,\n" +
            "\t\t\t\"Crypt\": \"aes-128\",\n" +
            "\t\t\t\"Key\": \"xxx\",\n" +
            "\t\t\t\"Mode\": \"fast3\",\n" +
            "\t\t\t\"epgDelay\": 10,\n" +
            "\t\t\t\"logDelay\": 10,\n" +
            "\t\t\t\"tokenDelay\": 10\n" +
            "\t\t},\n" +
            "\t\t\"share\": {\n" +
            "\t\t\t\"rule\": {\n" +
            "\t\t\t\t\"jffx\": {\n" +
            "\t\t\t\t\t\"score\": 100,\n" +
            "\t\t\t\t\t\"maxscore\": 100\n" +
            "\t\t\t\t},\n" +
            "\t\t\t\t\"jfcf\": {\n" +
            "\t\t\t\t\t\"score\": -10,\n" +
            "\t\t\t\t\t\"maxscore\": 0\n" +
            "\t\t\t\t},\n" +
            "\t\t\t\t\"jfjl\": {\n" +
            "\t\t\t\t\t\"score\": 15,\n" +
            "\t\t\t\t\t\"maxscore\": 0\n" +
            "\t\t\t\t},\n" +
            "\t\t\t\t\"jftx\": {\n" +
            "\t\t\t\t\t\"score\": -10,\n" +
            "\t\t\t\t\t\"maxscore\": 0\n" +
            "\t\t\t\t}\n" +
            "\t\t\t},\n" +
            "\t\t\t\"charge\": {\n" +
            "\t\t\t\t\"score\": 100,\n" +
            "\t\t\t\t\"rmb\": 1,\n" +
            "\t\t\t\t\"minimalmoney\": 30,\n" +
            "\t\t\t\t\"maxmalmoney\": 50\n" +
            "\t\t\t}\n" +
            "\t\t},\n" +
            "\t\t\"country\": {\n" +
            "\t\t\t\"default\": {\n" +
            "\t\t\t\t\"country\": \"美国\",\n" +
            "\t\t\t\t\"abbr\": \"MG\",\n" +
            "\t\t\t\t\"code\": \"1\"\n" +
            "\t\t\t},\n" +
            "\t\t\t\"hot\": [{\n" +
            "\t\t\t\t\"country\": \"越南\",\n" +
            "\t\t\t\t\"abbr\": \"YN\",\n" +
            "\t\t\t\t\"code\": \"84\"\n" +
            "\t\t\t}, {\n" +
            "\t\t\t\t\"country\": \"新加坡\",\n" +
            "\t\t\t\t\"abbr\": \"XJP\",\n" +
            "\t\t\t\t\"code\": \"65\"\n" +
            "\t\t\t}, {\n" +
            "\t\t\t\t\"country\": \"澳大利亚\",\n" +
            "\t\t\t\t\"abbr\": \"ADLY\",\n" +
            "\t\t\t\t\"code\": \"61\"\n" +
            "\t\t\t}, {\n" +
            "\t\t\t\t\"country\": \"加拿大\",\n" +
            "\t\t\t\t\"abbr\": \"JND\",\n" +
            "\t\t\t\t\"code\": \"1\"\n" +
            "\t\t\t}, {\n" +
            "\t\t\t\t\"country\": \"马来西亚\",\n" +
            "\t\t\t\t\"abbr\": \"MLXY\",\n" +
            "\t\t\t\t\"code\": \"60\"\n" +
            "\t\t\t}, {\n" +
            "\t\t\t\t\"country\": \"美国\",\n" +
            "\t\t\t\t\"abbr\": \"MG\",\n" +
            "\t\t\t\t\"code\": \"1\"\n" +
            "\t\t\t}]\n" +
            "\t\t}\n" +
            "\t}\n" +
            "}";

    /**
     * null on a fresh instance. getData hands out this same reference, so callers and the model
     * share one Config.
     */
    private Config data;

    public Config getData() {
        return data;
    }

    public void setData(Config data) {
        this.data = data;
    }

    /**
     * Groups the four parts of data. A part missing from the reply stays null, so callers of
     * getApp, getConfiguration, getShare and getCountry have to allow for null before reading
     * deeper.
     */
    public static class Config {
        private AppConfig app;
        /**
         * SpeedConfig is the only part of Config whose fields are defined outside this file, so
         * the keys under configuration must match that class's fields to be read.
         */
        private SpeedConfig configuration;
        private ShareConfig share;
        private Country country;

        public AppConfig getApp() {
            return app;
        }

        public void setApp(AppConfig app) {
            this.app = app;
        }

        public SpeedConfig getConfiguration() {
            return configuration;
        }

        public void setConfiguration(SpeedConfig configuration) {
            this.configuration = configuration;
        }

        public ShareConfig getShare() {
            return share;
        }

        public void setShare(ShareConfig share) {
            this.share = share;
        }

        public Country getCountry() {
            return country;
        }

        public void setCountry(Country country) {
            this.country = country;
        }

        /**
         * Holds one DefaultBean under the JSON key default and a list of HotBean entries. In test,
         * the default entry equals the last hot entry key for key.
         */
        public static class Country {
            /**
             * default is a reserved word in Java, so no field can take that name. The annotation
             * tells Gson to read and write the key default into defaultX, and defaultX could be
             * renamed without any change to the JSON.
             */
            @SerializedName("default")
            private DefaultBean defaultX;
            /**
             * In test this list has six entries, and code "1" appears on three of them, so code
             * alone does not single out one entry.
             */
            private List<HotBean> hot;

            public DefaultBean getDefaultX() {
                return defaultX;
            }

            public void setDefaultX(DefaultBean defaultX) {
                this.defaultX = defaultX;
            }

            public List<HotBean> getHot() {
                return hot;
            }

            public void setHot(List<HotBean> hot) {
                this.hot = hot;
            }

            /**
             * Has the same three String fields as DefaultBean but is a separate type. A hot entry
             * therefore cannot be assigned to defaultX without copying its fields across.
             */
            public static class HotBean {
                /**
                 * country : 越南
                 * abbr : YN
                 * code : 84
                 */

                private String country;
                private String abbr;
                private String code;

                public String getCountry() {
                    return country;
                }

                public void setCountry(String country) {
                    this.country = country;
                }

                public String getAbbr() {
                    return abbr;
                }

                public void setAbbr(String abbr) {
                    this.abbr = abbr;
                }

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }
            }

            public static class DefaultBean {

                private String country;
                private String abbr;
                private String code;

                public String getCountry() {
                    return country;
                }

                public void setCountry(String country) {
                    this.country = country;
                }

                public String getAbbr() {
                    return abbr;
                }

                public void setAbbr(String abbr) {
                    this.abbr = abbr;
                }

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }
            }
        }

        /**
         * Pairs the four rule entries under rule with the limits under charge. Either stays null
         * when share is present but lacks that key.
         */
        public static class ShareConfig {

            private Rule rule;
            private Charge charge;

            public Rule getRule() {
                return rule;
            }

            public void setRule(Rule rule) {
                this.rule = rule;
            }

            public Charge getCharge() {
                return charge;
            }

            public void setCharge(Charge charge) {
                this.charge = charge;
            }

            /**
             * All four values are int. A fractional number such as 1.5 under any of these keys
             * makes Gson's int reading fail rather than round. Nothing here checks that
             * minimalmoney stays at or below maxmalmoney, which are 30 and 50 in test.
             */
            public static class Charge {

                private int score;
                private int rmb;
                private int minimalmoney;
                private int maxmalmoney;

                public int getScore() {
                    return score;
                }

                public void setScore(int score) {
                    this.score = score;
                }

                public int getRmb() {
                    return rmb;
                }

                public void setRmb(int rmb) {
                    this.rmb = rmb;
                }

                public int getMinimalmoney() {
                    return minimalmoney;
                }

                public void setMinimalmoney(int minimalmoney) {
                    this.minimalmoney = minimalmoney;
                }

                public int getMaxmalmoney() {
                    return maxmalmoney;
                }

                public void setMaxmalmoney(int maxmalmoney) {
                    this.maxmalmoney = maxmalmoney;
                }
            }

            /**
             * Each of the keys jffx, jfcf, jfjl and jftx maps to its own bean class, although all
             * four classes hold just score and maxscore as int. A value from one key cannot stand
             * in for another without copying. Nothing in these classes limits score by maxscore or
             * forbids negative values.
             */
            public static class Rule {
                private JffxBean jffx;
                private JfcfBean jfcf;
                private JfjlBean jfjl;
                private JftxBean jftx;

                public JffxBean getJffx() {
                    return jffx;
                }

                public void setJffx(JffxBean jffx) {
                    this.jffx = jffx;
                }

                public JfcfBean getJfcf() {
                    return jfcf;
                }

                public void setJfcf(JfcfBean jfcf) {
                    this.jfcf = jfcf;
                }

                public JfjlBean getJfjl() {
                    return jfjl;
                }

                public void setJfjl(JfjlBean jfjl) {
                    this.jfjl = jfjl;
                }

                public JftxBean getJftx() {
                    return jftx;
                }

                public void setJftx(JftxBean jftx) {
                    this.jftx = jftx;
                }

                public static class JftxBean {
                    /**
                     * score : -10
                     * maxscore : 0
                     */

                    private int score;
                    private int maxscore;

                    public int getScore() {
                        return score;
                    }

                    public void setScore(int score) {
                        this.score = score;
                    }

                    public int getMaxscore() {
                        return maxscore;
                    }

                    public void setMaxscore(int maxscore) {
                        this.maxscore = maxscore;
                    }
                }

                public static class JfjlBean {
                    /**
                     * score : 15
                     * maxscore : 0
                     */

                    private int score;
                    private int maxscore;

                    public int getScore() {
                        return score;
                    }

                    public void setScore(int score) {
                        this.score = score;
                    }

                    public int getMaxscore() {
                        return maxscore;
                    }

                    public void setMaxscore(int maxscore) {
                        this.maxscore = maxscore;
                    }
                }

                public static class JfcfBean {
                    /**
                     * score : -10
                     * maxscore : 0
                     */

                    private int score;
                    private int maxscore;

                    public int getScore() {
                        return score;
                    }

                    public void setScore(int score) {
                        this.score = score;
                    }

                    public int getMaxscore() {
                        return maxscore;
                    }

                    public void setMaxscore(int maxscore) {
                        this.maxscore = maxscore;
                    }
                }

                public static class JffxBean {
                    /**
                     * score : 100
                     * maxscore : 100
                     */

                    private int score;
                    private int maxscore;

                    public int getScore() {
                        return score;
                    }

                    public void setScore(int score) {
                        this.score = score;
                    }

                    public int getMaxscore() {
                        return maxscore;
                    }

                    public void setMaxscore(int maxscore) {
                        this.maxscore = maxscore;
                    }
                }
            }
        }

        /**
         * speed stays a String because a value with two dots is no number. heartbeattime and
         * singleChannelViewingTimeLimit stay at 0 when the reply omits them, so 0 can mean either
         * absent or sent as 0.
         */
        public static class AppConfig {
            /**
             * speed : 1.5.6
             * watch : -1
             * isLogin : 0
             */

            private String speed;
            /**
             * A signed int, so negative values are kept exactly as sent.
             */
            private int watch;
            /**
             * Declared int although test sends it quoted. Gson's int reading parses the string "0"
             * to 0, while a non-numeric string under this key would make parsing fail.
             */
            private int isLogin;
            private int heartbeattime;

            private int singleChannelViewingTimeLimit;

            public int getSingleChannelViewingTimeLimit() {
                return singleChannelViewingTimeLimit;
            }

            public void setSingleChannelViewingTimeLimit(int singleChannelViewingTimeLimit) {
                this.singleChannelViewingTimeLimit = singleChannelViewingTimeLimit;
            }

            public int getHeartbeattime() {
                return heartbeattime;
            }

            public void setHeartbeattime(int heartbeattime) {
                this.heartbeattime = heartbeattime;
            }

            public String getSpeed() {
                return speed;
            }

            public void setSpeed(String speed) {
                this.speed = speed;
            }

            public int getWatch() {
                return watch;
            }

            public void setWatch(int watch) {
                this.watch = watch;
            }

            public int getIsLogin() {
                return isLogin;
            }

            public void setIsLogin(int isLogin) {
                this.isLogin = isLogin;
            }
        }
    }


}
