/*
 * Holds the reply of the all-module search as plain nested beans with no logic: a code and a
 * message, then a DataBean with the menu list, the page info and the hit list. A field never set
 * stays null, or 0 for the int fields, so a reply without data leaves getData returning null.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * Reply of ac=getAllSearch (search across all modules): menus, page info and the hits.
 */
public class AllSearch {
    private String code;
    private String msg;
    /**
     * data stays null until set; the getters below never create an object.
     */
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
        /**
         * Getters return the stored lists themselves, not copies, so changes made by a caller show
         * up in this bean.
         */
        private List<MenusBean> menus;
        private PageBean page;
        private List<AllSearchBean> allSearch;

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

        public List<AllSearchBean> getAllSearch() {
            return allSearch;
        }

        public void setAllSearch(List<AllSearchBean> allSearch) {
            this.allSearch = allSearch;
        }

        /**
         * One menu entry, made of an id and a title, both Strings.
         */
        public static class MenusBean {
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

        public static class PageBean {
            /**
             * count is a String while totalPage is an int; an absent totalPage reads as 0.
             */
            private String count;
            private int totalPage;

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            /**
             * Returned as stored, with no range check, so it can be 0 or negative.
             */
            public int getTotalPage() {
                return totalPage;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }
        }

        /**
         * One search hit: id, title, introduce, addtime and thumbnail are Strings, and only
         * mokuainame is a number.
         */
        public static class AllSearchBean {
            private String id;
            private int mokuainame;
            private String title;
            private String introduce;
            private String addtime;
            /**
             * thumbnail, like addtime, is kept as the raw String without parsing.
             */
            private String thumbnail;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getMokuainame() {
                return mokuainame;
            }

            public void setMokuainame(int mokuainame) {
                this.mokuainame = mokuainame;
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

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }
        }
    }
}
