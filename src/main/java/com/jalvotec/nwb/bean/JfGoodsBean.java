/*
 * Holds one page of the mall's goods: data carries current and pages as ints and a list of rows,
 * each with id, title and img strings, an integral string and num as an int. Rows have getters
 * only.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * integral_mall/get_goods_list: one page of the points mall's goods.
 */
public class JfGoodsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int current;
        private int pages;
        private List<ListBean> list;

        public int getCurrent() {
            return current;
        }

        public int getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String title;
            private String img;
            /**
             * integral is text while num is an int, so arithmetic on integral needs parsing it
             * first.
             */
            private String integral;
            /**
             * num is an int, so if nothing sets it, it reads as 0 rather than null.
             */
            private int num;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public String getIntegral() {
                return integral;
            }

            public int getNum() {
                return num;
            }
        }
    }
}
