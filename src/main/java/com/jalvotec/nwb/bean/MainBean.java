/*
 * Holds the home page in one response: data groups banners as RotationBean, categories as
 * CategoryBean and the posts under PostbarBean. The list getters return the stored lists, so
 * changing a returned list changes the bean. The post rows reuse PostListBean's row type, so code
 * written for those rows also takes these.
 */
package com.jalvotec.nwb.bean;

import java.util.List;

/**
 * postbar/index: the home page's banners, post categories and one page of posts.
 */
public class MainBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RotationBean> rotation;
        private List<CategoryBean> category;
        private PostbarBean postbar;

        public List<RotationBean> getRotation() {
            return rotation;
        }

        public List<CategoryBean> getCategory() {
            return category;
        }

        public PostbarBean getPostbar() {
            return postbar;
        }

        /**
         * Each banner pairs an img with a url; neither is checked, so a null or empty url reaches
         * the caller as is.
         */
        public static class RotationBean {
            private String id;
            private String img;
            private String url;

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * CategoryBean has the same three fields as CateBean's entries but is a separate type, so
         * one cannot be passed where the other is expected.
         */
        public static class CategoryBean {
            private String id;
            private String title;
            private String img;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }
        }

        /**
         * PostbarBean holds only the list, with no page count, unlike the paged beans in this
         * package.
         */
        public static class PostbarBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            /** A post row, as in the category lists. */
            public static class ListBean extends PostListBean.DataBean.ListBean {
            }
        }
    }
}
