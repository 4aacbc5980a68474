/*
 * Maps a favourites page onto a code and a data object that holds page info and records. Each
 * record mixes the favourite itself, through id, with the item it points to, through contentId and
 * model, plus display fields for the list row. A caller removing a favourite uses id, while
 * opening the item uses contentId together with model. Every record value is a String.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * Reply of ac=myFavorite: a page of the user's favourites; id is the favourite record id.
 */
public class MyCollect {
    private String code;
    /**
     * Null when the reply has no data, so page and records need null checks after it.
     */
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
        private PageBean page;
        /**
         * Empty when the user has no favourites on this page; appending pages until totalPage
         * builds the full list.
         */
        private List<RecordsBean> records;

        public PageBean getPage() {
            return page;
        }

        public void setPage(PageBean page) {
            this.page = page;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * totalPage is an int that defaults to 0 when missing; count is a String and needs parsing
         * before arithmetic, for example "7" becomes 7.
         */
        public static class PageBean {
            private int totalPage;
            private String count;

            public int getTotalPage() {
                return totalPage;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }
        }

        /**
         * Fields not used by a given item type stay null, so a row layout should handle each one
         * missing.
         */
        public static class RecordsBean {
            private String id;
            /**
             * The favourited item's own id, distinct from id; mixing the two would open or delete
             * the wrong thing.
             */
            private String contentId;
            /**
             * Kept as the server's text value; this bean does not interpret it.
             */
            private String model;
            private String content;
            /**
             * Passed through unchanged; it may be null for items with no file.
             */
            private String fileaddress;
            private String title;
            private String introduce;
            /**
             * Kept as text; this bean does no date parsing.
             */
            private String time;
            private String thumbnail;
            /**
             * May be null for items with no author.
             */
            private String author;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContentId() {
                return contentId;
            }

            public void setContentId(String contentId) {
                this.contentId = contentId;
            }

            public String getModel() {
                return model;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getFileaddress() {
                return fileaddress;
            }

            public void setFileaddress(String fileaddress) {
                this.fileaddress = fileaddress;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }
        }
    }
}
