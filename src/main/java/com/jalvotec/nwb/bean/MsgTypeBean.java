/*
 * Holds a bare list of message types, each with a type string, a type_text and one nested
 * LastMessageBean. last_message is a separate object that stays null if nothing sets it, so
 * reading its content needs a null check first.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * message/get_types: the message types the user has, each with its latest message.
 */
public class MsgTypeBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private String type_text;
        private LastMessageBean last_message;

        public String getType() {
            return type;
        }

        public String getType_text() {
            return type_text;
        }

        public LastMessageBean getLast_message() {
            return last_message;
        }

        /**
         * LastMessageBean has no author name, only author_head, unlike the rows in MsgListBean.
         */
        public static class LastMessageBean {
            private String content;
            private String create_at;
            private String author_head;

            public String getContent() {
                return content;
            }

            public String getCreate_at() {
                return create_at;
            }

            public String getAuthor_head() {
                return author_head;
            }
        }
    }
}
