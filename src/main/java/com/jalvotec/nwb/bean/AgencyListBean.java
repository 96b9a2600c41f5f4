/*
 * Holds an agency-list response as read-only data: the outer object wraps a DataBean, whose list
 * holds one ListBean per agency. Nothing here sorts or filters the list, and every row field is a
 * String with a getter only.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * postbar/organ_list: the agencies of an area, nearest first.
 */
public class AgencyListBean {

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
            private String id;
            private String img;
            private String title;
            private String content;
            /**
             * distance is text, not a number, so any comparison or arithmetic on it needs parsing
             * first and must allow for null.
             */
            private String distance;

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getDistance() {
                return distance;
            }
        }
    }
}
