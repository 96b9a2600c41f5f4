/*
 * Holds two levels of a team: a bare list of DataBean entries under data, each with its own id,
 * nickname, mobile and headimg and a teem_two list of second-level entries. Second-level entries
 * have no id, so only first-level entries can be picked out by id.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * center/my_team: the users I invited, each with the users they invited.
 */
public class MyTeamBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String nickname;
        private String mobile;
        private String headimg;
        private List<TeemTwoBean> teem_two;

        public String getId() {
            return id;
        }

        /**
         * setId is the only setter in this file, so id is the one field that can be changed after
         * parsing.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getHeadimg() {
            return headimg;
        }

        public List<TeemTwoBean> getTeem_two() {
            return teem_two;
        }

        public static class TeemTwoBean {
            private String nickname;
            private String mobile;
            private String headimg;

            public String getNickname() {
                return nickname;
            }

            public String getMobile() {
                return mobile;
            }

            public String getHeadimg() {
                return headimg;
            }
        }
    }
}
