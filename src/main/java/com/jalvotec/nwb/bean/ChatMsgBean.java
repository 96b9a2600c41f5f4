/*
 * Holds one chat frame: a top-level msg string beside a DataBean with the sender's details and the
 * content. Every field is a String with a getter only, so the kind of frame is told by the text of
 * msg_type, and no value is checked here.
 */
package com.jalvotec.nwb.bean;

/**
 * A frame of the live-class chat socket: a chat message, or a viewer joining or leaving.
 */
public class ChatMsgBean {

    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * msg_type is the one field naming the frame's kind; fields a frame leaves out stay null.
         */
        private String msg_type;
        private String user_type;
        private String user_id;
        private String nickname;
        private String headimg;
        private String content;
        private String create_at;

        public String getMsg_type() {
            return msg_type;
        }

        public String getUser_type() {
            return user_type;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_at() {
            return create_at;
        }
    }
}
