/*
 * Holds one page of classroom videos: data carries the page count and a list of rows, and each row
 * holds a video's id, title, cover, url and its counts. Unlike most rows in this package, a row
 * has three setters, so its counts and like flag can be changed after parsing.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * parent_class/gets: a page of the parent classroom's videos with their views and likes.
 */
public class ClassroomBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * pages is the only paging value; there is no current field here, so the page number must
         * be known from the request side.
         */
        private int pages;
        private List<ListBean> list;

        public int getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String title;
            private String cover;
            private String url;
            private String clicks;
            private String likes;
            private String like_status;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getUrl() {
                return url;
            }

            public String getClicks() {
                return clicks;
            }

            /**
             * clicks and likes are text, so a change is parse, add, format: likes "12" plus one
             * becomes "13"; a null or non-numeric value makes the parse fail.
             */
            public void setClicks(String clicks) {
                this.clicks = clicks;
            }

            public String getLikes() {
                return likes;
            }

            public void setLikes(String likes) {
                this.likes = likes;
            }

            public String getLike_status() {
                return like_status;
            }

            /**
             * Setting like_status does not touch likes, so both setters have to be called for the
             * two to stay in step.
             */
            public void setLike_status(String like_status) {
                this.like_status = like_status;
            }
        }
    }
}
