/*
 * Holds one page of order rows: data carries current and pages as ints and the list, and each
 * ListBean holds an id, course title and type, start time, address, prices, order_no, status,
 * cover and pay_state, all as text. The row shares many fields with OrderDetailBean but is its own
 * type, and it has an id, which the detail does not.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * order/getOrders and course/getVerifications: one page of order rows.
 */
public class OrderListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * current and pages stay 0 if unset, so a page count of 0 reads the same as a missing one.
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
            /**
             * id is the row's own key; order_no is a separate text field and is not derived from
             * it.
             */
            private String id;
            private String title;
            private String course_type;
            private String start_at;
            private String address;
            private String price;
            private String old_price;
            private String order_no;
            private String status;
            private String cover;
            private String pay_state;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCourse_type() {
                return course_type;
            }

            public String getStart_at() {
                return start_at;
            }

            public String getAddress() {
                return address;
            }

            public String getPrice() {
                return price;
            }

            public String getOld_price() {
                return old_price;
            }

            public String getOrder_no() {
                return order_no;
            }

            public String getStatus() {
                return status;
            }

            public String getCover() {
                return cover;
            }

            public String getPay_state() {
                return pay_state;
            }
        }
    }
}
