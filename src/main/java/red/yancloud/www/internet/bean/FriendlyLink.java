/*
 * Maps the friendly-link reply onto a code, a message and a data object. Unlike the bare-array
 * replies, the list here sits one level deeper, under data.friendlyLink, so callers have to unwrap
 * two objects to reach it.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * Reply of ac=getFriendlyLink: the friendly links.
 */
public class FriendlyLink {
    private String code;
    private String msg;
    /**
     * Null when data is missing, so getData().getFriendlyLink() needs a null check at both steps.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The JSON key must be friendlyLink, matching this field's name.
         */
        private List<FriendlyLinkBean> friendlyLink;

        public List<FriendlyLinkBean> getFriendlyLink() {
            return friendlyLink;
        }

        public void setFriendlyLink(List<FriendlyLinkBean> friendlyLink) {
            this.friendlyLink = friendlyLink;
        }

        /**
         * One link: a display title and the url opened on tap; both stay null if absent.
         */
        public static class FriendlyLinkBean {
            private String title;
            private String url;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
