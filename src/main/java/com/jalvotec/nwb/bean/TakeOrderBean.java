/*
 * Holds the order numbers created by one order request and their summed price as text, read-only
 * through getData().
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * order/create: the new orders' numbers and their total.
 */
public class TakeOrderBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is a list, so one request can yield several order numbers.
         */
        private List<String> order_list;
        private String price_sum;

        public List<String> getOrder_list() {
            return order_list;
        }

        public String getPrice_sum() {
            return price_sum;
        }
    }
}
