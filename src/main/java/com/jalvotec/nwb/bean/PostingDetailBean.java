/*
 * Holds a topic post's detail: DataBean carries the post, a list of GuessBean rows and one
 * CommentBean, whose list holds ListBean comments, each with its own list of ReplyBean replies.
 * The post's like and collect state, and a comment's like state, status and reply list, have
 * setters, so a screen can change them in place after the detail arrives; all other values are
 * read-only. ListBean and ReplyBean also have full constructors, so comments and replies can be
 * built locally as well as received.
 */
package com.jalvotec.nwb.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * postbar/detail of a topic post, with recommended posts and comments; the vote and material
 * posts use its comment types too.
 */
public class PostingDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Only three setters exist at this level, and all of them are for the post's like and collect
     * state. Every other field stays null unless it is filled from outside.
     */
    public static class DataBean {
        private String title;
        private String nickname;
        private String headimg;
        private String user_id;
        private String read_num;
        private String create_at;
        private String content;
        private String like_num;
        /**
         * Like and collect state are strings, like the counts. No check keeps a count and its
         * status in step, so a like toggle needs both setLike_num and setLike_status.
         */
        private String like_status;
        private String collect_status;
        private List<GuessBean> guess;
        /**
         * This is a single CommentBean, not a list: the comments sit one level further down, so
         * reaching them means calling getComment().getList().
         */
        private CommentBean comment;

        public String getTitle() {
            return title;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getRead_num() {
            return read_num;
        }

        public String getCreate_at() {
            return create_at;
        }

        public String getContent() {
            return content;
        }

        public String getLike_num() {
            return like_num;
        }

        public void setLike_num(String like_num) {
            this.like_num = like_num;
        }

        public String getLike_status() {
            return like_status;
        }

        public void setLike_status(String like_status) {
            this.like_status = like_status;
        }

        public String getCollect_status() {
            return collect_status;
        }

        public void setCollect_status(String collect_status) {
            this.collect_status = collect_status;
        }

        public List<GuessBean> getGuess() {
            return guess;
        }

        public CommentBean getComment() {
            return comment;
        }

        /**
         * A recommended post row is read-only and has no like state, so rows in guess can't be
         * updated in place the way the post itself can.
         */
        public static class GuessBean {
            private String id;
            private String img;
            private String title;
            private String create_at;
            private String comment_num;

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public String getCreate_at() {
                return create_at;
            }

            public String getComment_num() {
                return comment_num;
            }
        }

        public static class CommentBean {
            private List<ListBean> list;

            /**
             * This returns the stored list itself, so any change made to it is seen by every
             * holder of this CommentBean; the list is null when absent.
             */
            public List<ListBean> getList() {
                return list;
            }

            /**
             * A comment. status is the screens' expanded ("1") or collapsed ("0") state of its
             * replies; it and reply start set, since two screens read them before setting them.
             */
            public static class ListBean {
                private String id;
                private String user_id;
                private String parent_id;
                private String content;
                private String create_at;
                private String nickname;
                private String headimg;
                private String comment_like_num;
                private String comment_like_status;
                private String status = "0";
                /**
                 * It starts as a new empty list, so adding a reply to a comment made with the
                 * no-argument constructor needs no null check.
                 */
                private List<ReplyBean> reply = new ArrayList<>();
                private String is_author;

                /**
                 * Only this constructor keeps the field initialisers, so only it guarantees a
                 * non-null reply list and a status of "0".
                 */
                public ListBean() {
                }

                /**
                 * Assigns every field, including status and reply, straight from the arguments, so
                 * the field defaults don't apply. Passing null for reply leaves a comment whose
                 * reply list is null.
                 */
                public ListBean(String id, String user_id, String parent_id, String content, String create_at,
                                String nickname, String headimg, String comment_like_num, String comment_like_status,
                                String status, List<ReplyBean> reply, String is_author) {
                    this.id = id;
                    this.user_id = user_id;
                    this.parent_id = parent_id;
                    this.content = content;
                    this.create_at = create_at;
                    this.nickname = nickname;
                    this.headimg = headimg;
                    this.comment_like_num = comment_like_num;
                    this.comment_like_status = comment_like_status;
                    this.status = status;
                    // The list is stored as given and not copied, so later changes to the caller's
                    // list show up in this comment.
                    this.reply = reply;
                    this.is_author = is_author;
                }

                public String getId() {
                    return id;
                }

                public String getContent() {
                    return content;
                }

                public String getCreate_at() {
                    return create_at;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getHeadimg() {
                    return headimg;
                }

                public String getComment_like_num() {
                    return comment_like_num;
                }

                public void setComment_like_num(String comment_like_num) {
                    this.comment_like_num = comment_like_num;
                }

                public String getComment_like_status() {
                    return comment_like_status;
                }

                public void setComment_like_status(String comment_like_status) {
                    this.comment_like_status = comment_like_status;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public List<ReplyBean> getReply() {
                    return reply;
                }

                /**
                 * Replaces the whole reply list by reference, and a null argument undoes the
                 * empty-list default.
                 */
                public void setReply(List<ReplyBean> reply) {
                    this.reply = reply;
                }

                public String getIs_author() {
                    return is_author;
                }

                /**
                 * A reply has no like state and no replies of its own, so replies nest only one
                 * level below a comment.
                 */
                public static class ReplyBean {
                    private String id;
                    private String user_id;
                    private String parent_id;
                    private String content;
                    private String create_at;
                    private String nickname;
                    private String headimg;

                    public ReplyBean() {
                    }

                    /**
                     * Assigns all seven fields from the arguments in order, with no null checks.
                     */
                    public ReplyBean(String id, String user_id, String parent_id, String content, String create_at,
                                     String nickname, String headimg) {
                        this.id = id;
                        this.user_id = user_id;
                        this.parent_id = parent_id;
                        this.content = content;
                        this.create_at = create_at;
                        this.nickname = nickname;
                        this.headimg = headimg;
                    }

                    public String getContent() {
                        return content;
                    }

                    public String getCreate_at() {
                        return create_at;
                    }

                    public String getNickname() {
                        return nickname;
                    }

                    public String getHeadimg() {
                        return headimg;
                    }
                }
            }
        }
    }
}
