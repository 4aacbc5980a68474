/*
 * Holds the knowledge-base category tree: a code and msg, a list of top categories, and under each
 * one a list of child categories. Only ChildrenBean implements Parcelable, so a child list can be
 * put into an Android Bundle or Intent while a top-level DataBean cannot.
 */
package red.yancloud.www.internet.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Knowledge-base categories (ac=getZhikuData, allcatalog), built by hand from the fastjson tree; the
 * children are handed to the entry list as Parcelables.
 */
public class RepositorySort {
    private String code;
    private String msg;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        /**
         * parent_id is a String at this level but an int in ChildrenBean, so code comparing the
         * two needs a conversion on one side.
         */
        private String parent_id;
        private int sort;
        private String name;
        private List<ChildrenBean> children;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        public static class ChildrenBean implements Parcelable {
            private int id;
            private int parent_id;
            private int sort;
            private String name;

            /**
             * Android finds a Parcelable's creator through a public static final field named
             * CREATOR; createFromParcel hands off to the Parcel constructor, and newArray returns
             * an array of the given size holding nulls.
             */
            public static final Creator<ChildrenBean> CREATOR = new Creator<ChildrenBean>() {
                @Override
                public ChildrenBean createFromParcel(Parcel in) {
                    return new ChildrenBean(in);
                }

                @Override
                public ChildrenBean[] newArray(int size) {
                    return new ChildrenBean[size];
                }
            };

            /**
             * There is no no-argument constructor, so a child is built either with all four values
             * or from a parcel.
             */
            public ChildrenBean(int id, int parent_id, int sort, String name) {
                this.id = id;
                this.parent_id = parent_id;
                this.sort = sort;
                this.name = name;
            }

            /**
             * Reads follow the order of writeToParcel exactly: id, parent_id, sort, name. Swapping
             * two int reads would not fail, but it would put, for example, the sort value into
             * parent_id.
             */
            protected ChildrenBean(Parcel in) {
                id = in.readInt();
                parent_id = in.readInt();
                sort = in.readInt();
                name = in.readString();
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getParent_id() {
                return parent_id;
            }

            public void setParent_id(int parent_id) {
                this.parent_id = parent_id;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
            @Override
            public int describeContents() {
                // Returning 0 means the parcel carries no file descriptors, which fits because the
                // fields are only ints and a String.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // A new field must be written here and read at the same position in the Parcel
                // constructor, or every value after it shifts.
                dest.writeInt(id);
                dest.writeInt(parent_id);
                dest.writeInt(sort);
                dest.writeString(name);
            }
        }
    }
}
