package com.jalvotec.nwb.bean;

/**
 * course/get of a video course (the fields of every course, see ZbkDetailBean).
 */
public class SpkDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends ZbkDetailBean.DataBean {
    }
}
