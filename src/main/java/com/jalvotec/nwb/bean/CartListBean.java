/*
 * Carries one page of cart rows: data wraps the page numbers and the rows, and each ListBean holds
 * a course's id, type, title, start time, prices and cover, all as text. There are no setters, so
 * a row is read-only here; the two page numbers are the only non-text values.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * order/getCarts: one page of the cart; a row's id is its course's id. Rows also travel to the
 * checkout as JSON.
 */
public class CartListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * current and pages are ints, so if nothing sets them they stay 0, unlike the String
         * fields, which stay null.
         */
        private int current;
        private int pages;
        private List<ListBean> list;

        public int getCurrent() {
            return current;
        }

        public int getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String type;
            private String title;
            private String start_at;
            /**
             * price and old_price are strings, so a total over rows means parsing each one, and a
             * null price has to be handled before that.
             */
            private String price;
            private String old_price;
            private String cover;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getStart_at() {
                return start_at;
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
