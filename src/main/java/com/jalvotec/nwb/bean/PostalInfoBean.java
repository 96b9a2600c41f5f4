package com.jalvotec.nwb.bean;

/**
 * user/getProposeInfo: the withdrawable earnings and the least amount one may withdraw.
 */
public class PostalInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String profit;
        private String astrict;

        public String getProfit() {
            return profit;
        }

        public String getAstrict() {
            return astrict;
        }
    }
}
