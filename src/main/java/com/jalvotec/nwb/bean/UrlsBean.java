/*
 * Holds a live room's connection data: DataBean wraps one UrlBean, which carries a token and three
 * stream addresses, each as a separate string.
 */
package com.jalvotec.nwb.bean;

/**
 * course/getLiveUrl of a chapter that is live now: the chat token and the stream addresses.
 */
public class UrlsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UrlBean url;

        public UrlBean getUrl() {
            return url;
        }

        public static class UrlBean {
            private String token;
            /**
             * hdl, hls and rtmp are independent, and any of them stays null when absent, so a
             * player choosing one should check it first.
             */
            private String hdl;
            private String hls;
            private String rtmp;

            public String getToken() {
                return token;
            }

            public String getHdl() {
                return hdl;
            }

            public String getHls() {
                return hls;
            }

            public String getRtmp() {
                return rtmp;
            }
        }
    }
}
