/*
 * Holds the sign-in summary: a total day count, and a week list whose entries each carry a sign
 * status and that day's points.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * center/sign_page: total sign-in days and this week's seven days, Monday first.
 */
public class SignBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String days;
        /**
         * The class doesn't enforce seven entries, so indexing into week relies on the answer
         * having sent all of them.
         */
        private List<WeekBean> week;

        public String getDays() {
            return days;
        }

        public List<WeekBean> getWeek() {
            return week;
        }

        public static class WeekBean {
            private String sign_status;
            private String integral;

            public String getSign_status() {
                return sign_status;
            }

            public String getIntegral() {
                return integral;
            }
        }
    }
}
