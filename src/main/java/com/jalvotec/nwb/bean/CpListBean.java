/*
 * Holds a bare list of schools under data, each with id, school_name and school_logo strings;
 * there is no page count, and entries are read-only.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * postbar/evaluation_list: the schools with an evaluation.
 */
public class CpListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String school_name;
        private String school_logo;

        public String getId() {
            return id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getSchool_logo() {
            return school_logo;
        }
    }
}
