/*
 * Holds the recommended course list, where each row is a SpkListBean course row plus a type field
 * that tells rows of different course types apart in one list.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * course/gets with is_rec=1: the recommended courses of every type.
 */
public class StudyRecBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Unlike SpkListBean, this bean keeps no page count.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean extends SpkListBean.DataBean.ListBean {
            private String type;

            public String getType() {
                return type;
            }
        }
    }
}
