/*
 * Holds a page of course rows: DataBean gives the page count and the list. ListBean is the shared
 * row shape that StudyRecBean and XxkListBean each extend with one more field.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * course/gets and course/myCollection: a page of course rows.
 */
public class SpkListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Only the page count is kept, not the current page, so the caller has to track which page
         * it asked for.
         */
        private int pages;
        private List<ListBean> list;

        public int getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String title;
            private String desc;
            /**
             * Price and old price are strings, so any comparison between them, such as showing a
             * discount, needs both parsed first.
             */
            private String price;
            private String old_price;
            private String cover;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getPrice() {
                return price;
            }

            public String getOld_price() {
                return old_price;
            }

            public String getCover() {
                return cover;
            }
        }
    }
}
