/*
 * Holds the order found for a scanned code as four strings under data: order number, course name,
 * price and a nickname. Nothing is parsed or checked here, so the price is text and any field may
 * be null.
 */
package com.jalvotec.nwb.bean;

/**
 * course/getVerification: the order behind a scanned ticket code.
 */
public class CodeDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_no;
        private String course_name;
        private String order_price;
        private String nickname;

        public String getOrder_no() {
            return order_no;
        }

        public String getCourse_name() {
            return course_name;
        }

        public String getOrder_price() {
            return order_price;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
