/*
 * Maps the chapter reply onto nested beans: the outer object holds only data, which pairs the
 * current chapter with the book it belongs to. There is no code field, so a failed reply shows up
 * only as a null data or null members. The reader can move backward and forward by taking preCid
 * or nextCid from ChapterBean and requesting that chapter in turn.
 */
package red.yancloud.www.internet.bean;

/**
 * Reply of ac=chapter, parsed with fastjson: one chapter with its neighbour ids ("0" = none) and the book.
 */
public class Chapter {
    /**
     * Stays null when the reply has no data object, so it needs a check before getChapter or
     * getBook.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private ChapterBean chapter;
        private BookBean book;

        public ChapterBean getChapter() {
            return chapter;
        }

        public void setChapter(ChapterBean chapter) {
            this.chapter = chapter;
        }

        public BookBean getBook() {
            return book;
        }

        public void setBook(BookBean book) {
            this.book = book;
        }

        /**
         * Every value is a String, including the ids.
         */
        public static class ChapterBean {
            private String id;
            /**
             * preCid and nextCid are compared as text, for example "0".equals(getNextCid()) to
             * detect the last chapter; a numeric comparison needs a parse first.
             */
            private String preCid;
            private String nextCid;
            private String title;
            /**
             * The chapter body exactly as the server sent it; this bean does no formatting.
             */
            private String content;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPreCid() {
                return preCid;
            }

            public void setPreCid(String preCid) {
                this.preCid = preCid;
            }

            public String getNextCid() {
                return nextCid;
            }

            public void setNextCid(String nextCid) {
                this.nextCid = nextCid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * Only the book's title and content are bound; any other book keys in the reply are
         * dropped when it is parsed.
         */
        public static class BookBean {
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
