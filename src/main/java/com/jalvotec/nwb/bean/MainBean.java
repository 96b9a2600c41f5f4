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

        public static class PostbarBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String id;
                private String type;
                private String nickname;
                private String title;
                private String create_at;
                private String comment_num;
                private String like_num;
                private String like_status;
                private String is_official;
                private String is_good;
                private String is_hot;
                private String headimg;
                private List<String> images;

                public String getId() {
                    return id;
                }

                public String getType() {
                    return type;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getTitle() {
                    return title;
                }

                public String getCreate_at() {
                    return create_at;
                }

                public String getComment_num() {
                    return comment_num;
                }

                public String getLike_num() {
                    return like_num;
                }

                public void setLike_num(String like_num) {
                    this.like_num = like_num;
                }

                public String getLike_status() {
                    return like_status;
                }

                public void setLike_status(String like_status) {
                    this.like_status = like_status;
                }

                public String getIs_official() {
                    return is_official;
                }

                public String getIs_good() {
                    return is_good;
                }

                public String getIs_hot() {
                    return is_hot;
                }

                public String getHeadimg() {
                    return headimg;
                }

                public List<String> getImages() {
                    return images;
                }
            }
        }
    }
}
