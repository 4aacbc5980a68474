/*
 * Holds a reply to ac=getMedia as a tree of beans. code and msg sit at the top, then data with
 * page info, a list of menus that each own a list of childrens, and a list of videos that each
 * have an optional favorite. PageBean, MenusBean, ChildrensBean and VideoBean have only
 * all-argument constructors, so each must be built with every value given. FavoriteBean and the
 * two outer classes keep the default constructor and are filled through setters. ChildrensBean is
 * also the element type that VideoTypeData stores for a category's children.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * Reply of ac=getMedia. VideoListActivity builds it by hand from the fastjson tree: page info, menus
 * (with children) and the videos.
 */
public class VideoList {
    /**
     * code and msg are kept as strings; nothing here tests them.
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
        /**
         * page, menus and video start null; DataBean has only the default constructor, so they are
         * filled through its setters.
         */
        private PageBean page;
        private List<MenusBean> menus;
        private List<VideoBean> video;

        public PageBean getPage() {
            return page;
        }

        public void setPage(PageBean page) {
            this.page = page;
        }

        public List<MenusBean> getMenus() {
            return menus;
        }

        public void setMenus(List<MenusBean> menus) {
            this.menus = menus;
        }

        public List<VideoBean> getVideo() {
            return video;
        }

        public void setVideo(List<VideoBean> video) {
            this.video = video;
        }

        public static class PageBean {
            /**
             * count, page and limit are strings while totalPage and firstRow are ints, so the
             * string ones must be parsed before any arithmetic.
             */
            private String count;
            private int totalPage;
            private String page;
            private String limit;
            /**
             * firstRow is taken as given; this class does not derive it from page and limit.
             */
            private int firstRow;

            /**
             * Takes all five values in field order. For example, PageBean("25", 3, "1", "10", 0)
             * sets count "25", totalPage 3, page "1", limit "10" and firstRow 0. count, page and
             * limit share the String type, so swapping them still compiles.
             */
            public PageBean(String count, int totalPage, String page, String limit, int firstRow) {
                this.count = count;
                this.totalPage = totalPage;
                this.page = page;
                this.limit = limit;
                this.firstRow = firstRow;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public int getTotalPage() {
                return totalPage;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }

            public String getPage() {
                return page;
            }

            public void setPage(String page) {
                this.page = page;
            }

            public String getLimit() {
                return limit;
            }

            public void setLimit(String limit) {
                this.limit = limit;
            }

            public int getFirstRow() {
                return firstRow;
            }

            public void setFirstRow(int firstRow) {
                this.firstRow = firstRow;
            }
        }

        public static class MenusBean {
            private String id;
            private String title;
            /**
             * childrens holds the caller's list itself, not a copy, so later changes to that list
             * show here.
             */
            private List<ChildrensBean> childrens;

            /**
             * There is no no-argument constructor, and a null childrens is accepted as is.
             */
            public MenusBean(String id, String title, List<ChildrensBean> childrens) {
                this.id = id;
                this.title = title;
                this.childrens = childrens;
            }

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
             * Carries only an id and a title; VideoTypeData keeps lists of these for each strip
             * entry.
             */
            public static class ChildrensBean {
                private String id;
                private String title;

                public ChildrensBean(String id, String title) {
                    this.id = id;
                    this.title = title;
                }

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
         * Has thirteen fields, and every one except favorite is a string.
         */
        public static class VideoBean {
            private String id;
            private String title;
            private String thumbnail;
            private String introduce;
            private String content;
            private String addtime;
            /**
             * fileaddress is the raw string as passed in; no host is prefixed here.
             */
            private String fileaddress;
            private String tag;
            private String daoyancon;
            private String chupintime;
            private String company;
            private String yuyan;
            /**
             * favorite may be null; nothing here supplies a default FavoriteBean.
             */
            private FavoriteBean favorite;

            /**
             * Arguments follow the field order, and twelve of them are String, so swapped
             * arguments compile and only show up later as wrong text.
             */
            public VideoBean(String id, String title, String thumbnail, String introduce, String content, String addtime,
                             String fileaddress, String tag, String daoyancon, String chupintime, String company, String yuyan,
                             FavoriteBean favorite) {
                this.id = id;
                this.title = title;
                this.thumbnail = thumbnail;
                this.introduce = introduce;
                this.content = content;
                this.addtime = addtime;
                this.fileaddress = fileaddress;
                this.tag = tag;
                this.daoyancon = daoyancon;
                this.chupintime = chupintime;
                this.company = company;
                this.yuyan = yuyan;
                this.favorite = favorite;
            }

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

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public String getFileaddress() {
                return fileaddress;
            }

            public void setFileaddress(String fileaddress) {
                this.fileaddress = fileaddress;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getDaoyancon() {
                return daoyancon;
            }

            public void setDaoyancon(String daoyancon) {
                this.daoyancon = daoyancon;
            }

            public String getChupintime() {
                return chupintime;
            }

            public void setChupintime(String chupintime) {
                this.chupintime = chupintime;
            }

            public String getCompany() {
                return company;
            }

            public void setCompany(String company) {
                this.company = company;
            }

            public String getYuyan() {
                return yuyan;
            }

            public void setYuyan(String yuyan) {
                this.yuyan = yuyan;
            }

            public FavoriteBean getFavorite() {
                return favorite;
            }

            public void setFavorite(FavoriteBean favorite) {
                this.favorite = favorite;
            }

            /**
             * Unlike its enclosing beans, this class keeps the default constructor and is filled
             * through its setters.
             */
            public static class FavoriteBean {
                private String id;
                private String title;
                private String model;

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

                public String getModel() {
                    return model;
                }

                public void setModel(String model) {
                    this.model = model;
                }
            }
        }
    }
}
