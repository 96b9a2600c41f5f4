package com.jalvotec.nwb.bean;

/**
 * course/get of an offline course: the fields of every course (see ZbkDetailBean) plus its
 * agency and address.
 */
public class XxkDeiailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends ZbkDetailBean.DataBean {
        private String organ_id;
        private String address;

        public String getOrgan_id() {
            return organ_id;
        }

        public String getAddress() {
            return address;
        }
    }
}
