/*
 * Holds the member page: name, avatar and level as strings, three growth numbers as ints, and a
 * list of level rules, each with a title and rule text.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * center/my_member: the member's level, growth value and the level rules.
 */
public class VipBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private String avatar;
        private String level_name;
        /**
         * These are plain ints, so an absent value reads as 0. Dividing one by another truncates:
         * for example, 300 / 500 gives 0, so a progress fraction needs a cast to a floating type
         * before dividing.
         */
        private int my_grow_up;
        private int grow_up;
        private int need_grow_up;
        private List<MemberRuleBean> member_rule;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getLevel_name() {
            return level_name;
        }

        public int getMy_grow_up() {
            return my_grow_up;
        }

        public int getGrow_up() {
            return grow_up;
        }

        public int getNeed_grow_up() {
            return need_grow_up;
        }

        public List<MemberRuleBean> getMember_rule() {
            return member_rule;
        }

        public static class MemberRuleBean {
            private String title;
            private String rule;

            public String getTitle() {
                return title;
            }

            public String getRule() {
                return rule;
            }
        }
    }
}
