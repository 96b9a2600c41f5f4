package com.jalvotec.nwb.bean;

/**
 * course/downloadFile and course/getVideoUrl: a file's or a video's URL (and its name).
 */
public class GetFileBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        private String title;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
