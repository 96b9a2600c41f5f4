/*
 * Holds the service contact as tel, title and logo strings under data. tel stays text, so leading
 * zeros and separators survive as sent.
 */
package com.jalvotec.nwb.bean;

/**
 * common/customer_service: the service phone number, a title and a logo.
 */
public class KfBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String tel;
        private String title;
        private String logo;

        public String getTel() {
            return tel;
        }

        public String getTitle() {
            return title;
        }

        public String getLogo() {
            return logo;
        }
    }
}
