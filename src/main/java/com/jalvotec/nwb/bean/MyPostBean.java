/*
 * Holds the user's post rows under data.list; each row is a PostListBean row plus has_new, so it
 * can be passed anywhere that row type is expected.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * center/my_postbar: the user's own post rows, each with its new-comment flag.
 */
public class MyPostBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean extends PostListBean.DataBean.ListBean {
            /**
             * has_new is a String, not a boolean.
             */
            private String has_new;

            public String getHas_new() {
                return has_new;
            }
        }
    }
}
