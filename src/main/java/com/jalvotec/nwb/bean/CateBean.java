/*
 * Holds the post categories as a bare list under data, each entry carrying id, title and img
 * strings; unlike the paged beans in this package there is no page wrapper.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * postbar/get_postbar_category: the post categories.
 */
public class CateBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String img;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }
    }
}
