/*
 * Maps the hot-entry reply onto a code and a bare array of entries. All values are Strings, so the
 * caller parses created_at before formatting it.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * Reply of ac=getHotEntry: hot knowledge-base entries; data is a bare array, created_at is unix seconds.
 */
public class HotSearchEntryMore {
    private String code;
    /**
     * Null if data is missing, empty if there are no entries.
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
     * One hot entry; img and description may be null when the server omits them.
     */
    public static class DataBean {
        private String id;
        private String title;
        private String description;
        private String img;
        /**
         * Seconds, not milliseconds: parse with Long.parseLong and multiply by 1000 before using
         * java.util.Date, for example "1500000000" becomes 1500000000000L.
         */
        private String created_at;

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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }
    }
}
