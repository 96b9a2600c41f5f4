package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * center/get_organ and postbar/get_area: a list of picks (id and title).
 */
public class CityListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
