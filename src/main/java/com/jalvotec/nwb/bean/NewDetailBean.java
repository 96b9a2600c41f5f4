/*
 * Holds one article as four strings under data: title, author, create_at and content. Nothing is
 * escaped, parsed or checked here, and create_at stays text as sent.
 */
package com.jalvotec.nwb.bean;

/**
 * news/details: one news article (content is HTML).
 */
public class NewDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String author;
        private String create_at;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getCreate_at() {
            return create_at;
        }

        public String getContent() {
            return content;
        }
    }
}
