/*
 * Holds the user profile answer as a DataBean with a UserBean and a TipsBean; the adviser sits
 * inside UserBean, not beside it. Only the head image has a setter, so a screen can update the
 * avatar in place while every other value stays as received. Wallet totals are kept as text.
 */
package com.jalvotec.nwb.bean;

/**
 * center/profile: the user's profile and wallet totals, the adviser and a tip.
 */
public class UserInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * user and tips can each be null when absent, so reaching the adviser through
         * getUser().getAdviser() needs both the user and the adviser checked.
         */
        private UserBean user;
        private TipsBean tips;

        public UserBean getUser() {
            return user;
        }

        public TipsBean getTips() {
            return tips;
        }

        public static class UserBean {
            private String nickname;
            private String headimg;
            private String realname;
            private String mobile;
            private String address;
            /**
             * Balance, integral and profit are all strings, so showing them needs no conversion,
             * but summing or comparing them does.
             */
            private String balance;
            private String integral;
            private String profit;
            private AdviserBean adviser;

            public String getNickname() {
                return nickname;
            }

            public String getHeadimg() {
                return headimg;
            }

            /**
             * This is the only setter in this answer, and it replaces the stored text without any
             * check.
             */
            public void setHeadimg(String headimg) {
                this.headimg = headimg;
            }

            public String getRealname() {
                return realname;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAddress() {
                return address;
            }

            public String getBalance() {
                return balance;
            }

            public String getIntegral() {
                return integral;
            }

            public String getProfit() {
                return profit;
            }

            public AdviserBean getAdviser() {
                return adviser;
            }

            /**
             * Read-only; getAdviser() returns null unless an adviser was filled in.
             */
            public static class AdviserBean {
                private String username;
                private String phone;

                public String getUsername() {
                    return username;
                }

                public String getPhone() {
                    return phone;
                }
            }
        }

        public static class TipsBean {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
