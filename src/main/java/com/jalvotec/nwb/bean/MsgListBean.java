/*
 * Holds one page of messages under data.list, each a sender's name and head image, the content and
 * create_at, all text. There is no page count in this bean, so the end of the list cannot be read
 * from it.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * message/getlist: one page of the messages of a type (the client renames the array "data" to "list").
 */
public class MsgListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String author_name;
            private String author_head;
            private String content;
            /**
             * create_at is kept as text; nothing here parses it or orders rows by it.
             */
            private String create_at;

            public String getAuthor_name() {
                return author_name;
            }

            public String getAuthor_head() {
                return author_head;
            }

            public String getContent() {
                return content;
            }

            public String getCreate_at() {
                return create_at;
            }
        }
    }
}
