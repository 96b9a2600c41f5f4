package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * course/getChatUsers: the viewers in a live chapter's room (only their number is shown).
 */
public class StudentListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
