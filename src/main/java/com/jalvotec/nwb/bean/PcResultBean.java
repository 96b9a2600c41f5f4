/*
 * Holds one evaluation result under data: a score and rand_percent, the words and point_words
 * texts, a list of named percentages and a list of wrong topics. Each wrong topic carries its
 * question text, four option fields, answer and right_answer, and its own list of courses. Nesting
 * runs DataBean to WrongTopicBean to CourseBean, and every list getter returns the stored list.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * postbar/evaluation_result: the user's latest result of an evaluation.
 */
public class PcResultBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * score is text while rand_percent is an int, so only rand_percent can be used in
         * arithmetic without parsing, and it stays 0 if unset.
         */
        private String score;
        private int rand_percent;
        private String words;
        private String point_words;
        private List<PointBean> point;
        private List<WrongTopicBean> wrong_topic;

        public String getScore() {
            return score;
        }

        public int getRand_percent() {
            return rand_percent;
        }

        public String getWords() {
            return words;
        }

        public String getPoint_words() {
            return point_words;
        }

        public List<PointBean> getPoint() {
            return point;
        }

        public List<WrongTopicBean> getWrong_topic() {
            return wrong_topic;
        }

        public static class PointBean {
            private String name;
            /**
             * percent is text, unlike rand_percent; using "40" as a number means parsing it to 40
             * first.
             */
            private String percent;

            public String getName() {
                return name;
            }

            public String getPercent() {
                return percent;
            }
        }

        public static class WrongTopicBean {
            private String title;
            private String vice_title;
            /**
             * There are exactly four option fields, so a fifth choice has no field, and options
             * nothing sets stay null.
             */
            private String option1;
            private String option2;
            private String option3;
            private String option4;
            /**
             * answer and right_answer are two separate strings; nothing here compares them.
             */
            private String answer;
            private String right_answer;
            private List<CourseBean> course;

            public String getTitle() {
                return title;
            }

            public String getVice_title() {
                return vice_title;
            }

            public String getOption1() {
                return option1;
            }

            public String getOption2() {
                return option2;
            }

            public String getOption3() {
                return option3;
            }

            public String getOption4() {
                return option4;
            }

            public String getAnswer() {
                return answer;
            }

            public String getRight_answer() {
                return right_answer;
            }

            public List<CourseBean> getCourse() {
                return course;
            }

            /**
             * CourseBean has no start_at, unlike the cart and order rows, and its price and
             * old_price are text.
             */
            public static class CourseBean {
                private String id;
                private String type;
                private String title;
                private String desc;
                private String price;
                private String old_price;
                private String cover;

                public String getId() {
                    return id;
                }

                public String getType() {
                    return type;
                }

                public String getTitle() {
                    return title;
                }

                public String getDesc() {
                    return desc;
                }

                public String getPrice() {
                    return price;
                }

                public String getOld_price() {
                    return old_price;
                }

                public String getCover() {
                    return cover;
                }
            }
        }
    }
}
