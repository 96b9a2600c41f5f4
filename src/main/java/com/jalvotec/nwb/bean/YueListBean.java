package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * user/myBalances: one page of the balance history.
 */
public class YueListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String current;
        private int pages;
        private List<ListBean> list;

        public String getCurrent() {
            return current;
        }

        public int getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String remarks;
            private String create_at;
            private String type;
            private String money;

            public String getRemarks() {
                return remarks;
            }

            public String getCreate_at() {
                return create_at;
            }

            public String getType() {
                return type;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
