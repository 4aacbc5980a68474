/*
 * Holds one further page of a topic section: a code and a DataBean with the page count and that
 * page's items. There are no menus here, and each item carries id, title, introduce and addtime
 * but no thumbnail. Accessors only store and return references, so unset lists read null and the
 * count reads 0.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * Reply of ac=getSubjectMore: one page of a topic section.
 */
public class SpecialTopicMore {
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
        private PageBean page;
        /**
         * Returned by reference, so a caller that appends the next page to a list it got here also
         * changes this object's list.
         */
        private List<ListBean> list;

        public PageBean getPage() {
            return page;
        }

        public void setPage(PageBean page) {
            this.page = page;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class PageBean {
            /**
             * totalPage is an int and reads 0 when the count was not set, which cannot be told
             * apart from a reply that really reports 0 pages.
             */
            private int totalPage;

            public int getTotalPage() {
                return totalPage;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }
        }

        public static class ListBean {
            private String id;
            private String title;
            private String introduce;
            private String addtime;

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

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }
        }
    }
}
