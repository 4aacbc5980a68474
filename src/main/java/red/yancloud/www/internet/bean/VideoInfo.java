/*
 * Holds a reply to ac=getVideo as a code string and a data bean that wraps a single VideoBean.
 * That VideoBean has a title, playurlmu, introduce, thumbnail, orderno and a list of others. Each
 * OthersBean carries only an id and an orderno, so an entry in others has no title or play address
 * of its own. All fields begin null until their setters run, and every bean uses the default
 * constructor.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * Reply of ac=getVideo: the video and its other episodes.
 */
public class VideoInfo {
    /**
     * Only code is kept at the top level; unlike VeteransHome and VideoList there is no msg field.
     */
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private VideoBean video;

        public VideoBean getVideo() {
            return video;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        public static class VideoBean {
            private String title;
            private String playurlmu;
            private String introduce;
            private String thumbnail;
            /**
             * orderno is a string, so comparing episodes by it compares text: "10" sorts before
             * "9" unless it is converted first.
             */
            private String orderno;
            /**
             * Starts null and stays null until setOthers is called, so check it before iterating.
             */
            private List<OthersBean> others;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPlayurlmu() {
                return playurlmu;
            }

            public void setPlayurlmu(String playurlmu) {
                this.playurlmu = playurlmu;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public String getOrderno() {
                return orderno;
            }

            public void setOrderno(String orderno) {
                this.orderno = orderno;
            }

            public List<OthersBean> getOthers() {
                return others;
            }

            public void setOthers(List<OthersBean> others) {
                this.others = others;
            }

            public static class OthersBean {
                private String id;
                /**
                 * Has the same String type as VideoBean.orderno, so the two can be compared with
                 * equals.
                 */
                private String orderno;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getOrderno() {
                    return orderno;
                }

                public void setOrderno(String orderno) {
                    this.orderno = orderno;
                }
            }
        }
    }
}
