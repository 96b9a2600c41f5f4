/*
 * Holds a course's detail as a DataBean, with its teacher, chapter list and attachment list nested
 * inside. SpkDetailBean and XxkDeiailBean each declare a DataBean extending this one, and the
 * offline one adds an agency id and an address, so a field added here reaches all three course
 * details. Only the collection status has a setter, so it can be changed in place after the detail
 * arrives; every other value is read-only.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * course/get of a live course. The answer has the same fields for every course type, so the
 * video and offline course beans build on this one.
 */
public class ZbkDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Apart from setIs_collection, this level has only getters, so every field stays null unless
     * it is filled from outside.
     */
    public static class DataBean {
        private String id;
        private String title;
        private String desc;
        private String content;
        private String cover;
        private String price;
        private String old_price;
        private String start_at;
        private String category_name;
        private String grade;
        /**
         * is_collection and user_auth are strings, not booleans, so any check has to compare text
         * against the values the answer uses.
         */
        private String is_collection;
        private String user_auth;
        private String video;
        private String banner;
        private TeacherBean teacher;
        /**
         * chapter and attachment stay null when absent. Their getters return the stored lists
         * themselves, so changing a returned list changes this bean.
         */
        private List<ChapterBean> chapter;
        private List<AttachmentBean> attachment;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getContent() {
            return content;
        }

        public String getCover() {
            return cover;
        }

        public String getPrice() {
            return price;
        }

        public String getOld_price() {
            return old_price;
        }

        public String getStart_at() {
            return start_at;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getGrade() {
            return grade;
        }

        public String getIs_collection() {
            return is_collection;
        }

        /**
         * Nothing keeps this setter in step with any other field.
         */
        public void setIs_collection(String is_collection) {
            this.is_collection = is_collection;
        }

        public String getUser_auth() {
            return user_auth;
        }

        public String getVideo() {
            return video;
        }

        public String getBanner() {
            return banner;
        }

        public TeacherBean getTeacher() {
            return teacher;
        }

        public List<ChapterBean> getChapter() {
            return chapter;
        }

        public List<AttachmentBean> getAttachment() {
            return attachment;
        }

        /**
         * Read-only, and getTeacher() stays null unless a teacher is filled in, so callers need a
         * null check.
         */
        public static class TeacherBean {
            private String headimg;
            private String name;
            private String info;

            public String getHeadimg() {
                return headimg;
            }

            public String getName() {
                return name;
            }

            public String getInfo() {
                return info;
            }
        }

        /**
         * A chapter: time is a video's length, start_time a live or offline lesson's start.
         */
        public static class ChapterBean {
            /**
             * All chapter fields are text, including time and start_time, so formatting or
             * comparing them needs a parse.
             */
            private String id;
            private String img;
            private String title;
            private String time;
            private String start_time;

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public String getTime() {
                return time;
            }

            public String getStart_time() {
                return start_time;
            }
        }

        /**
         * An attachment holds only an id and a title; nothing here stores where to fetch it from.
         */
        public static class AttachmentBean {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
