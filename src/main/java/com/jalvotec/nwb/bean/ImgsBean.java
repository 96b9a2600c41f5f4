package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * postbar/upload_mult: the URLs of the uploaded images, in order.
 */
public class ImgsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> url;

        public List<String> getUrl() {
            return url;
        }
    }
}
