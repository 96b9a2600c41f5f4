/*
 * Holds a vote post's detail: DataBean extends PostingDetailBean's DataBean, so the common post
 * fields come from there and this class adds vote_type, option_num, vote_num, vote_status,
 * is_show_percent and the option list. The outer data field is typed as this subclass, so the vote
 * fields are reachable without a cast.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * postbar/detail of a vote post: the common detail fields plus the vote and its options.
 */
public class PostDetail1Bean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PostingDetailBean.DataBean {
        private String vote_type;
        /**
         * option_num is an int read on its own; nothing here checks it against the size of option.
         */
        private int option_num;
        private String vote_num;
        private String vote_status;
        private String is_show_percent;
        private List<OptionBean> option;

        public String getVote_type() {
            return vote_type;
        }

        public int getOption_num() {
            return option_num;
        }

        public String getVote_num() {
            return vote_num;
        }

        public String getVote_status() {
            return vote_status;
        }

        public String getIs_show_percent() {
            return is_show_percent;
        }

        public List<OptionBean> getOption() {
            return option;
        }

        public static class OptionBean {
            private String id;
            private String title;
            /**
             * percnet is a double, unlike the other numbers here, which are text or int.
             */
            private double percnet;
            /**
             * Each option has its own vote_status beside the post-level one; the two are separate
             * fields.
             */
            private String vote_status;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public double getPercnet() {
                return percnet;
            }

            public String getVote_status() {
                return vote_status;
            }
        }
    }
}
