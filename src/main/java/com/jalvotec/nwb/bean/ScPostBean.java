package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * center/postbar_collection: the user's collected posts, each row with the post id as data_id.
 */
public class ScPostBean {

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
            private String data_id;

            public String getData_id() {
                return data_id;
            }
        }
    }
}
