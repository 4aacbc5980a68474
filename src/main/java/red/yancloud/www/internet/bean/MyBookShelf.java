/*
 * Maps a bookshelf page onto a code and a data object that holds page info and the book records.
 * The caller can request pages one by one until it reaches totalPage and append each records list
 * to its shelf view. Values stay as the server sent them, so count and jindu are Strings while
 * totalPage is an int.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * Reply of ac=bookcase: a page of the user's bookshelf.
 */
public class MyBookShelf {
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
         * An empty list on a later page marks the end of the shelf.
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
         * The two counters have different types: totalPage is bound as an int and defaults to 0 if
         * missing, while count is a String and needs Integer.parseInt, for example "12" becomes
         * 12.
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
         * One shelf book; bookid is the book's id, not a shelf-entry id, so it is what a reader
         * screen would be opened with.
         */
        public static class RecordsBean {
            private String bookid;
            private String thumbnail;
            private String title;
            private String author;
            /**
             * Kept as text exactly as received; this bean does not parse it.
             */
            private String jindu;

            public String getBookid() {
                return bookid;
            }

            public void setBookid(String bookid) {
                this.bookid = bookid;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getJindu() {
                return jindu;
            }

            public void setJindu(String jindu) {
                this.jindu = jindu;
            }
        }
    }
}
