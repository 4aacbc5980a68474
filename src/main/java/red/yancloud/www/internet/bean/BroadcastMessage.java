/*
 * Maps the event-news reply onto a code string and a list of news items by matching JSON keys to
 * field names. Every value, including id and addtime, is kept as a String, so the caller converts
 * it to a number or date when needed.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * Reply of ac=getEventNews: a page of event news; data is a bare array.
 */
public class BroadcastMessage {
    private String code;
    /**
     * Null when the reply has no data key; an empty JSON array gives an empty list instead.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One news item; a key the JSON omits leaves its field null.
     */
    public static class DataBean {
        private String id;
        private String title;
        private String addtime;
        private String thumbnail;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }
    }
}
