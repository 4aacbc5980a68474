/*
 * Holds a travel list reply: a code, then a DataBean that groups a two-level menu, a page count
 * and the items. Each top menu may carry its own list of child menus, the one place among these
 * replies where menus nest inside menus. Every accessor only stores or returns a reference, so
 * unset lists come back null and the page count comes back 0. Unlike Really and RedBag, there is
 * no msg field next to code.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * Reply of ac=getTravel: menus (with optional children), page info and the list.
 */
public class RedTravel {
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
        private List<MenusBean> menus;
        private PageBean page;
        private List<ListBean> list;

        public List<MenusBean> getMenus() {
            return menus;
        }

        public void setMenus(List<MenusBean> menus) {
            this.menus = menus;
        }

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

        /**
         * A menu with no children keeps childrens null unless a list was set, so code that walks
         * the tree must test for null before iterating, not just for an empty list.
         */
        public static class MenusBean {
            private String id;
            private String title;
            private List<ChildrensBean> childrens;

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

            public List<ChildrensBean> getChildrens() {
                return childrens;
            }

            public void setChildrens(List<ChildrensBean> childrens) {
                this.childrens = childrens;
            }

            /**
             * Child menus hold only an id and a title and have no childrens list of their own, so
             * the tree is at most two levels deep.
             */
            public static class ChildrensBean {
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

        /**
         * totalPage reads 0 when the page object exists but its count was never set.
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
         * Items here have no introduce field, unlike the other list replies; each holds only id,
         * thumbnail, title and addtime.
         */
        public static class ListBean {
            private String id;
            private String thumbnail;
            private String title;
            private String addtime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }
        }
    }
}
