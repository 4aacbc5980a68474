/*
 * Holds the reply for one book's details as plain nested beans: a code, then a DataBean with the
 * book and an int bookcaseState. The book part carries the fields a shelf entry needs, but with
 * different types from BookEntity: the id is a String and the last chapter is a nested object.
 * Unset fields stay null, or 0 for bookcaseState.
 */
package red.yancloud.www.internet.bean;

/**
 * Reply of ac=infoByBookId: the book and whether it is on the user's shelf (bookcaseState 1).
 */
public class BookInfo {
    /**
     * There is no msg field here, unlike the other reply beans.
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
        private BookBean book;
        /**
         * A missing value reads as 0, which is not 1, so the book counts as off the shelf.
         */
        private int bookcaseState;

        public BookBean getBook() {
            return book;
        }

        public void setBook(BookBean book) {
            this.book = book;
        }

        public int getBookcaseState() {
            return bookcaseState;
        }

        public void setBookcaseState(int bookcaseState) {
            this.bookcaseState = bookcaseState;
        }

        public static class BookBean {
            /**
             * A String, while BookEntity keys on a Long; storing this book needs a parse such as
             * Long.parseLong, which throws NumberFormatException on text that is not a number.
             */
            private String id;
            private String title;
            private String thumbnail;
            private String author;
            /**
             * content has no counterpart field in BookEntity.
             */
            private String content;
            private String firstbookchapterid;
            private String firstbookpdfurl;
            /**
             * Nested object holding only an id; a caller must check it for null before reading
             * that id, since getLastchapter returns null when it is unset.
             */
            private LastchapterBean lastchapter;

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

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getFirstbookchapterid() {
                return firstbookchapterid;
            }

            public void setFirstbookchapterid(String firstbookchapterid) {
                this.firstbookchapterid = firstbookchapterid;
            }

            public String getFirstbookpdfurl() {
                return firstbookpdfurl;
            }

            public void setFirstbookpdfurl(String firstbookpdfurl) {
                this.firstbookpdfurl = firstbookpdfurl;
            }

            public LastchapterBean getLastchapter() {
                return lastchapter;
            }

            public void setLastchapter(LastchapterBean lastchapter) {
                this.lastchapter = lastchapter;
            }

            public static class LastchapterBean {
                private String id;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }
        }
    }
}
