/*
 * Holds one page of reviews under data.list: each ListBean has id, content, create_at, likes and
 * like_status as text, and a nested UserBean with headimg and nickname. likes and like_status have
 * setters, so a review row can be changed in place after parsing.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * course/getEvaluate: one page of a course's reviews.
 */
public class PlBean {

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
            private String id;
            private String content;
            private String create_at;
            /**
             * likes is text, so a change means parse, add and format back: "7" plus one gives "8".
             */
            private String likes;
            private String like_status;
            /**
             * user stays null if unset, so its getters need a check on it first.
             */
            private UserBean user;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getCreate_at() {
                return create_at;
            }

            public String getLikes() {
                return likes;
            }

            public void setLikes(String likes) {
                this.likes = likes;
            }

            public String getLike_status() {
                return like_status;
            }

            /**
             * Setting like_status does not touch likes; both setters must be called to keep them
             * in step.
             */
            public void setLike_status(String like_status) {
                this.like_status = like_status;
            }

            public UserBean getUser() {
                return user;
            }

            public static class UserBean {
                private String headimg;
                private String nickname;

                public String getHeadimg() {
                    return headimg;
                }

                public String getNickname() {
                    return nickname;
                }
            }
        }
    }
}
