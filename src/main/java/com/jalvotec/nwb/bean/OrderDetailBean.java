/*
 * Holds one order's detail under data: order fields such as status, pay_state, order_no and the
 * times sit beside the course's own fields, with a nested CourseInfoBean for notice, chapter_num,
 * grade and content. Every value is a String, so amounts, counts and flags all need parsing or
 * string comparison, and each may be null. There are no setters, so the detail is read-only once
 * built.
 */
package com.jalvotec.nwb.bean;

/**
 * order/getOrder: an order with its course and, for an offline course, its ticket code.
 */
public class OrderDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * status and pay_state are separate fields; nothing here ties one to the other, so each is
         * read on its own.
         */
        private String status;
        private String title;
        private String course_type;
        private String start_at;
        private String address;
        /**
         * price and old_price are both text; showing a saving means parsing both, so "129" and
         * "99" give 30.
         */
        private String price;
        private String old_price;
        private String order_no;
        private String cover;
        private String desc;
        /**
         * veri_code is a plain string and stays null if nothing sets it.
         */
        private String veri_code;
        private String course_id;
        private String is_evaluate;
        private String pay_state;
        private String pay_at;
        private String create_at;
        /**
         * course_info is a separate object that stays null when unset, so its getters need a null
         * check on it first.
         */
        private CourseInfoBean course_info;

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getCourse_type() {
            return course_type;
        }

        public String getStart_at() {
            return start_at;
        }

        public String getAddress() {
            return address;
        }

        public String getPrice() {
            return price;
        }

        public String getOld_price() {
            return old_price;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getCover() {
            return cover;
        }

        public String getDesc() {
            return desc;
        }

        public String getVeri_code() {
            return veri_code;
        }

        public String getCourse_id() {
            return course_id;
        }

        public String getIs_evaluate() {
            return is_evaluate;
        }

        public String getPay_state() {
            return pay_state;
        }

        public String getPay_at() {
            return pay_at;
        }

        public String getCreate_at() {
            return create_at;
        }

        public CourseInfoBean getCourse_info() {
            return course_info;
        }

        public static class CourseInfoBean {
            private String notice;
            private String chapter_num;
            private String grade;
            private String content;

            public String getNotice() {
                return notice;
            }

            public String getChapter_num() {
                return chapter_num;
            }

            public String getGrade() {
                return grade;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
