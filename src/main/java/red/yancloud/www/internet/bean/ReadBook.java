/*
 * Maps a book or journal listing page onto nested beans: the outer object holds only data, which
 * carries page info and the books of the current page. There is no code field, so a failed request
 * shows up as null data or a null books list. Callers page through the listing until they reach
 * totalPage, appending each page's books, and open a book by its id.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * Reply of ac=booklist, parsed with fastjson: a page of books or journals.
 */
public class ReadBook {
    /**
     * Stays null when the reply lacks data, so getData() needs a check before getPage or getBooks.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * page and books are independent; either can be null while the other is present.
     */
    public static class DataBean {
        private PageBean page;
        private List<BooksBean> books;

        public PageBean getPage() {
            return page;
        }

        public void setPage(PageBean page) {
            this.page = page;
        }

        public List<BooksBean> getBooks() {
            return books;
        }

        public void setBooks(List<BooksBean> books) {
            this.books = books;
        }

        /**
         * Bound as an int, so a missing key leaves 0; a caller can stop paging once its page
         * number reaches this value, for example after page 4 of 4.
         */
        public static class PageBean {
            private int totalPage;

            public int getTotalPage() {
                return totalPage;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }
        }

        /**
         * One book or journal entry; every field is a String and stays null when its key is
         * absent.
         */
        public static class BooksBean {
            private String id;
            /**
             * Kept separately from id and passed through as text; this bean does not interpret it.
             */
            private String tid;
            private String publisher;
            private String author;
            /**
             * Kept in the server's text form; this bean does no date conversion.
             */
            private String publicationdate;
            private String thumbnail;
            private String title;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTid() {
                return tid;
            }

            public void setTid(String tid) {
                this.tid = tid;
            }

            public String getPublisher() {
                return publisher;
            }

            public void setPublisher(String publisher) {
                this.publisher = publisher;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getPublicationdate() {
                return publicationdate;
            }

            public void setPublicationdate(String publicationdate) {
                this.publicationdate = publicationdate;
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
        }
    }
}
