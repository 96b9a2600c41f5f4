/*
 * Holds a material post's detail: DataBean extends PostingDetailBean's DataBean with
 * download_status, is_need, integral and a list of attachments, each a title and url. The outer
 * data is typed as this subclass, so these fields need no cast.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * postbar/detail of a material post: the common detail fields plus its attachments and their
 * points price.
 */
public class PostDetail2Bean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PostingDetailBean.DataBean {
        private String download_status;
        private String is_need;
        /**
         * integral is text, so any use as a number needs parsing, and download_status and is_need
         * are strings, not booleans.
         */
        private String integral;
        private List<AttachmentBean> attachment;

        public String getDownload_status() {
            return download_status;
        }

        public String getIs_need() {
            return is_need;
        }

        public String getIntegral() {
            return integral;
        }

        public List<AttachmentBean> getAttachment() {
            return attachment;
        }

        public static class AttachmentBean {
            private String title;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
