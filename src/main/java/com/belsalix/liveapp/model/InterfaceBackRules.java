/*
 * Holds a response made of an int status, a msg string and a Data payload, where Data splits into
 * a Rule and a Charge. Rule carries four objects of the same shape, each a score and a maxscore
 * string, and Charge carries rmb, score and minimalmoney strings. Every nested type is an inner
 * (non-static) class, so the tree is built from the outside in: outer.new Data(), then data.new
 * Rule() and data.new Charge(), then rule.new Jffx() and so on. All values stay as strings, so any
 * number parsing and null checks fall to the caller.
 */
package com.belsalix.liveapp.model;

import java.io.Serializable;

public class InterfaceBackRules implements Serializable {

    private int status;
    private String msg;
    private Data data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Because Data is an inner class, each instance keeps a hidden reference to the
     * InterfaceBackRules that created it, and default Java serialization writes that enclosing
     * object along with it. The same holds one level further down for Rule, Charge and their own
     * inner classes.
     */
    public class Data implements Serializable {

        private Rule rule;
        private Charge charge;

        public void setCharge(Charge charge) {
            this.charge = charge;
        }

        public Charge getCharge() {
            return charge;
        }

        public void setRule(Rule rule) {
            this.rule = rule;
        }

        public Rule getRule() {
            return rule;
        }

        /**
         * Rule and Charge do not override toString, so each part here shows as its class name, an
         * @ and a hash code rather than its fields, and a part that was never set prints as null.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "rule=" + rule +
                    ", charge=" + charge +
                    '}';
        }

        /**
         * Jffx, Jfcf, Jfjl and Jftx have identical fields and accessors but are separate types, so
         * code that reads one cannot be handed another, and a field added to one is not added to
         * the rest.
         */
        public class Rule implements Serializable {
            private Jfcf jfcf;
            private Jftx jftx;
            private Jfjl jfjl;
            private Jffx jffx;

            public void setJffx(Jffx jffx) {
                this.jffx = jffx;
            }

            public Jffx getJffx() {
                return jffx;
            }

            public void setJfcf(Jfcf jfcf) {
                this.jfcf = jfcf;
            }

            public void setJftx(Jftx jftx) {
                this.jftx = jftx;
            }

            public void setJfjl(Jfjl jfjl) {
                this.jfjl = jfjl;
            }

            public Jfcf getJfcf() {
                return jfcf;
            }

            public Jfjl getJfjl() {
                return jfjl;
            }

            public Jftx getJftx() {
                return jftx;
            }

            public class Jffx implements Serializable {

                private String score;
                private String maxscore;

                public void setScore(String score) {
                    this.score = score;
                }

                public void setMaxscore(String maxscore) {
                    this.maxscore = maxscore;
                }

                public String getScore() {
                    return score;
                }

                public String getMaxscore() {
                    return maxscore;
                }
            }

            public class Jfcf implements Serializable {

                private String score;
                private String maxscore;

                public void setScore(String score) {
                    this.score = score;
                }

                public void setMaxscore(String maxscore) {
                    this.maxscore = maxscore;
                }

                public String getScore() {
                    return score;
                }

                public String getMaxscore() {
                    return maxscore;
                }
            }

            public class Jfjl implements Serializable {

                private String score;
                private String maxscore;

                public void setScore(String score) {
                    this.score = score;
                }

                public void setMaxscore(String maxscore) {
                    this.maxscore = maxscore;
                }

                public String getScore() {
                    return score;
                }

                public String getMaxscore() {
                    return maxscore;
                }
            }

            public class Jftx implements Serializable {

                private String score;
                private String maxscore;

                public void setScore(String score) {
                    this.score = score;
                }

                public void setMaxscore(String maxscore) {
                    this.maxscore = maxscore;
                }

                public String getScore() {
                    return score;
                }

                public String getMaxscore() {
                    return maxscore;
                }
            }
        }

        /**
         * All three charge values are kept as strings exactly as set; nothing here checks that
         * rmb, score or minimalmoney hold numbers.
         */
        public class Charge implements Serializable {

            private String rmb;
            private String score;
            private String minimalmoney;

            public void setRmb(String rmb) {
                this.rmb = rmb;
            }

            public String getRmb() {
                return rmb;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setMinimalmoney(String minimalmoney) {
                this.minimalmoney = minimalmoney;
            }

            public String getScore() {
                return score;
            }

            public String getMinimalmoney() {
                return minimalmoney;
            }


        }
    }
}
