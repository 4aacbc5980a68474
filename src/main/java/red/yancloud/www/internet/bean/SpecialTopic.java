/*
 * Holds a topic list reply: a code and a DataBean that groups menus, a page count and the topic
 * items. Each item carries two image fields, thumbnail and img, plus a searchtype string alongside
 * its name and intro. Every accessor just stores or returns a reference, so lists start as null
 * and totalPage starts at 0.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * Reply of ac=getSubject: menus, page info and the topics.
 */
public class SpecialTopic {
    /**
     * code is text, and there is no msg field here, unlike in the Really and RedBag replies.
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
        private List<MenusBean> menus;
        private PageBean page;
        private List<SubjectsBean> subjects;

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

        public List<SubjectsBean> getSubjects() {
            return subjects;
        }

        public void setSubjects(List<SubjectsBean> subjects) {
            this.subjects = subjects;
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

        /**
         * totalPage is an int, so an unset count reads 0, while a page object that was never set
         * reads null from getPage().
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
         * Items are labelled by name, not by title as in the other list replies, so code written
         * for those replies cannot read a title here.
         */
        public static class SubjectsBean {
            private String id;
            private String introduce;
            /**
             * searchtype is kept as a string, and nothing in this class limits it to a fixed set
             * of values.
             */
            private String searchtype;
            private String name;
            private String addtime;
            /**
             * thumbnail and img are separate fields and either can be null on its own, so a caller
             * choosing one image should test each.
             */
            private String thumbnail;
            private String img;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public String getSearchtype() {
                return searchtype;
            }

            public void setSearchtype(String searchtype) {
                this.searchtype = searchtype;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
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

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }
        }
    }
}
