/*
 * Holds a page of offline course rows: a page count, plus rows that add an address to the shared
 * course row from SpkListBean.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * course/gets of offline courses: a page of course rows with their address.
 */
public class XxkListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int pages;
        /**
         * This DataBean is declared here, not reused from SpkListBean, so the list is typed to the
         * rows that carry an address.
         */
        private List<ListBean> list;

        public int getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean extends SpkListBean.DataBean.ListBean {
            private String address;

            public String getAddress() {
                return address;
            }
        }
    }
}
