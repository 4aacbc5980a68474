/*
 * Carries one reply of the chapter catalog as plain nested beans: a code and a message, the page
 * info, and the list of chapters, each with a String id and a title. Fields that are not set stay
 * null, or 0 for totalPage.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * Reply of ac=catalog: one page of a book's chapters.
 */
public class BookCatalog {
    private String code;
    private String msg;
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
        private PageBean page;
        /**
         * The list is returned as stored, not copied, and is null until set.
         */
        private List<ChaptersBean> chapters;

        public PageBean getPage() {
            return page;
        }

        public void setPage(PageBean page) {
            this.page = page;
        }

        public List<ChaptersBean> getChapters() {
            return chapters;
        }

        public void setChapters(List<ChaptersBean> chapters) {
            this.chapters = chapters;
        }

        public static class PageBean {
            private int totalPage;

            /**
             * With no value set, this returns 0, the same as a catalog with no pages.
             */
            public int getTotalPage() {
                return totalPage;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }
        }

        public static class ChaptersBean {
            /**
             * Chapter ids are Strings here, the same type BookEntity uses for its chapter id
             * fields.
             */
            private String id;
            private String title;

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
        }
    }
}
