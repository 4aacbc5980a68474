/*
 * Holds one list-page reply: an outer code and msg around a DataBean that joins menus, a page
 * count and the item list, each part as its own nested class. The classes only store values, and
 * each getter hands back the same reference its setter stored, so a list read here and changed
 * elsewhere changes here too. Objects and lists start as null and totalPage as 0 until set, so
 * getData() must be checked before reaching into it.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * Reply of ac=getRedsbag: menus, page info and the list.
 */
public class RedBag {
    /**
     * Stored as a string, so it is compared as text, not as a number.
     */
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
        private List<MenusBean> menus;
        private PageBean page;
        /**
         * RedsbagsBean has the same five fields as Really's ReallysBean but is a separate type, so
         * a list of one cannot be handed where the other is expected without copying each item.
         */
        private List<RedsbagsBean> redsbags;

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

        public List<RedsbagsBean> getRedsbags() {
            return redsbags;
        }

        public void setRedsbags(List<RedsbagsBean> redsbags) {
            this.redsbags = redsbags;
        }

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
             * totalPage is a primitive int, so a reply that leaves it unset reads as 0 rather than
             * null.
             */
            private int totalPage;

            public int getTotalPage() {
                return totalPage;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }
        }

        public static class RedsbagsBean {
            private String id;
            private String title;
            private String introduce;
            /**
             * Kept as raw text; no parsing or ordering by time happens in this class.
             */
            private String addtime;
            private String thumbnail;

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

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }
        }
    }
}
