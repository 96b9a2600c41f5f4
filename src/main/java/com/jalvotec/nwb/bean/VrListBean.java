/*
 * Holds one page of VR tours, each with an image, a title and an address as read-only strings.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * postbar/school: one page of VR campus tours.
 */
public class VrListBean {

    /**
     * Here data is itself the list, with no wrapper and no page count, so getData() gives the rows
     * directly and is null when absent.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String img;
        private String title;
        private String url;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
