package com.jalvotec.nwb.bean;

/**
 * common/user_agreement, private_policy, introduce, recharge_agree and about_us: an HTML text.
 */
public class BlockBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
