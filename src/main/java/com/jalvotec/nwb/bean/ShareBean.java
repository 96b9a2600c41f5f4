/*
 * Holds an evaluation result's display values, all as read-only strings reached through getData(),
 * which stays null when the answer has no data.
 */
package com.jalvotec.nwb.bean;

/**
 * postbar/evaluation_share: what the result poster shows.
 */
public class ShareBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String avatar;
        /**
         * Score and percent are text, so showing them needs no conversion, but comparing them
         * needs a parse.
         */
        private String score;
        private String rand_percent;
        private String evaluation_name;

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getScore() {
            return score;
        }

        public String getRand_percent() {
            return rand_percent;
        }

        public String getEvaluation_name() {
            return evaluation_name;
        }
    }
}
