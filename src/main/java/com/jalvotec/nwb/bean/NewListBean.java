/*
 * Holds one page of articles: the outer data is a DataBeanX whose own data list holds one DataBean
 * per article, with id, title, author, cover and create_at as text. Reading rows takes
 * getData().getData(), and either step may return null.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * news/getlist: one page of news articles, nested under data.data.
 */
public class NewListBean {

    /**
     * DataBeanX carries only the list, no page count, so the end of the feed cannot be read from
     * this bean.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String id;
            private String title;
            private String author;
            private String cover;
            private String create_at;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getAuthor() {
                return author;
            }

            public String getCover() {
                return cover;
            }

            public String getCreate_at() {
                return create_at;
            }
        }
    }
}
