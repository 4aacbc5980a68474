/*
 * Holds one topic's detail page: a code and a DataBeanXXX that bundles the topic title and three
 * sections. The three section classes share one shape, a title, a typeid and an item list, but
 * each has its own item class, DataBean, DataBeanX and DataBeanXX, with the same five string
 * fields. Because the item classes are distinct types, a list from one section cannot be passed
 * where another section's list is wanted without copying each item. Any section left unset reads
 * as null from its getter.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * Reply of ac=getSubjectTheme: the topic title (sort) and its three optional sections, each with a title,
 * a typeid and its items.
 */
public class SpecialTopicContent {
    private String code;
    /**
     * The field is typed DataBeanXXX, so getData() returns the container, not a DataBean item.
     */
    private DataBeanXXX data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBeanXXX getData() {
        return data;
    }

    public void setData(DataBeanXXX data) {
        this.data = data;
    }

    /**
     * Each of the four parts can be null on its own, so a screen showing the sections has to test
     * each getter before reading title, typeid or data.
     */
    public static class DataBeanXXX {
        /**
         * sort is an object holding only a title; it carries no ordering value.
         */
        private SortBean sort;
        private TanbensuyuanBean tanbensuyuan;
        private MingjiajiexiBean mingjiajiexi;
        private WenxiancaokanBean wenxiancaokan;

        public SortBean getSort() {
            return sort;
        }

        public void setSort(SortBean sort) {
            this.sort = sort;
        }

        public TanbensuyuanBean getTanbensuyuan() {
            return tanbensuyuan;
        }

        public void setTanbensuyuan(TanbensuyuanBean tanbensuyuan) {
            this.tanbensuyuan = tanbensuyuan;
        }

        public MingjiajiexiBean getMingjiajiexi() {
            return mingjiajiexi;
        }

        public void setMingjiajiexi(MingjiajiexiBean mingjiajiexi) {
            this.mingjiajiexi = mingjiajiexi;
        }

        public WenxiancaokanBean getWenxiancaokan() {
            return wenxiancaokan;
        }

        public void setWenxiancaokan(WenxiancaokanBean wenxiancaokan) {
            this.wenxiancaokan = wenxiancaokan;
        }

        public static class SortBean {
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * The three section getters on DataBeanXXX are the only way to reach each section; nothing
         * here links one section to another.
         */
        public static class TanbensuyuanBean {
            private String title;
            private String typeid;
            /**
             * The list is returned by reference, so adding to what getData() returns changes the
             * section itself; it stays null until setData runs.
             */
            private List<DataBean> data;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTypeid() {
                return typeid;
            }

            public void setTypeid(String typeid) {
                this.typeid = typeid;
            }

            public List<DataBean> getData() {
                return data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            /**
             * This is the only item class with declared constructors. Declaring the five-argument
             * one removes Java's implicit no-argument constructor, so the empty one written out
             * here is what keeps new DataBean() compiling for code that fills an item through
             * setters.
             */
            public static class DataBean {
                private String title;
                private String id;
                private String addtime;
                private String thumbnail;
                /**
                 * introduce and the other item fields are plain strings with no length or format
                 * check.
                 */
                private String introduce;

                public DataBean() {
                }

                /**
                 * Parameters come in the order title, id, addtime, thumbnail, introduce, and all
                 * five are String, so the types catch no mix-up: new DataBean("12", "Intro", ...)
                 * compiles and puts "12" in title and "Intro" in id.
                 */
                public DataBean(String title, String id, String addtime, String thumbnail, String introduce) {
                    this.title = title;
                    this.id = id;
                    this.addtime = addtime;
                    this.thumbnail = thumbnail;
                    this.introduce = introduce;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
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

                public String getIntroduce() {
                    return introduce;
                }

                public void setIntroduce(String introduce) {
                    this.introduce = introduce;
                }
            }
        }

        /**
         * Same shape as TanbensuyuanBean, but its list holds DataBeanX, which has only the
         * implicit empty constructor.
         */
        public static class MingjiajiexiBean {
            private String title;
            private String typeid;
            private List<DataBeanX> data;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTypeid() {
                return typeid;
            }

            public void setTypeid(String typeid) {
                this.typeid = typeid;
            }

            public List<DataBeanX> getData() {
                return data;
            }

            public void setData(List<DataBeanX> data) {
                this.data = data;
            }

            /**
             * Holds the same five strings as DataBean; converting between the two means copying
             * field by field, for example through DataBean's five-argument constructor.
             */
            public static class DataBeanX {
                private String title;
                private String id;
                private String addtime;
                private String thumbnail;
                private String introduce;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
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

                public String getIntroduce() {
                    return introduce;
                }

                public void setIntroduce(String introduce) {
                    this.introduce = introduce;
                }
            }
        }

        /**
         * The third section, shaped like the other two, with items of type DataBeanXX.
         */
        public static class WenxiancaokanBean {
            private String title;
            private String typeid;
            /**
             * As in the other sections, an unset data list stays null; nothing here replaces it
             * with an empty list.
             */
            private List<DataBeanXX> data;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTypeid() {
                return typeid;
            }

            public void setTypeid(String typeid) {
                this.typeid = typeid;
            }

            public List<DataBeanXX> getData() {
                return data;
            }

            public void setData(List<DataBeanXX> data) {
                this.data = data;
            }

            /**
             * The same five strings again. No constructor is declared, so only the implicit
             * no-argument one exists and values go in through the setters.
             */
            public static class DataBeanXX {
                private String title;
                private String id;
                private String addtime;
                private String thumbnail;
                private String introduce;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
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

                public String getIntroduce() {
                    return introduce;
                }

                public void setIntroduce(String introduce) {
                    this.introduce = introduce;
                }
            }
        }
    }
}
