/*
 * Read-only holder for the agency detail response: one DataBean under data, and only getters.
 * Every value is kept as a string and is returned as it was filled.
 */
package com.jalvotec.nwb.bean;

/**
 * postbar/organ_detail: an agency with its place (lat and lng as numbers in strings).
 */
public class AgencyDetailBean {

    /**
     * Null when nothing was filled under data, so callers check it before reading fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String img;
        private String title;
        private String address;
        /**
         * Kept as a string, in whatever form the response gave.
         */
        private String distance;
        /**
         * Strings, so they must be parsed before any map or distance use.
         */
        private String lat;
        private String lng;
        private String content;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getContent() {
            return content;
        }
    }
}
