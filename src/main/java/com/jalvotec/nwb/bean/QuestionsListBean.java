/*
 * Holds an evaluation quiz as two parts reached through DataBean: an EvaluationDetailBean with the
 * answer time, and the list of TopicListBean questions in the order received. All values are
 * read-only here.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * postbar/evaluation_topic_list: an evaluation's time limit and questions.
 */
public class QuestionsListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private EvaluationDetailBean evaluation_detail;
        private List<TopicListBean> topic_list;

        public EvaluationDetailBean getEvaluation_detail() {
            return evaluation_detail;
        }

        public List<TopicListBean> getTopic_list() {
            return topic_list;
        }

        public static class EvaluationDetailBean {
            /**
             * This is an int, so a missing value reads as 0. The unit is not fixed by this class.
             */
            private int answer_time;

            public int getAnswer_time() {
                return answer_time;
            }
        }

        public static class TopicListBean {
            private String id;
            private String title;
            private String vice_title;
            /**
             * There are exactly four option fields rather than a list, so a question holds at most
             * four choices, and any option that isn't sent stays null.
             */
            private String option1;
            private String option2;
            private String option3;
            private String option4;

            public String getId() {
                return id;
            }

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
        }
    }
}
