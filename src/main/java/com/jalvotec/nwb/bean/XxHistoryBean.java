/*
 * Holds the courses of one type that the user has bought, as a flat list of ListBean rows with no
 * paging. Each row carries its identifier as data_id rather than id, alongside schedule, place and
 * code details as text.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * user/myStudyRecord: the courses of one type the user has bought.
 */
public class XxHistoryBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String data_id;
            private String type;
            /**
             * Every field is a String, including time_num and status, so any numeric use needs a
             * parse, and that parse fails on null.
             */
            private String status;
            private String title;
            private String desc;
            private String address;
            private String start_at;
            private String time_num;
            private String cover;
            private String code;

            public String getData_id() {
                return data_id;
            }

            public String getType() {
                return type;
            }

            public String getStatus() {
                return status;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getAddress() {
                return address;
            }

            public String getStart_at() {
                return start_at;
            }

            public String getTime_num() {
                return time_num;
            }

            public String getCover() {
                return cover;
            }

            public String getCode() {
                return code;
            }
        }
    }
}
