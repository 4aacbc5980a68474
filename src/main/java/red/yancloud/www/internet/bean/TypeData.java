/*
 * Holds one category strip entry as a title string, an id string and an optional list of RedTravel
 * child categories. The two-argument constructor leaves that list null, so readers of
 * getChildrenBeanList must handle null. The setters can replace any field after construction.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * One entry of a category strip (TypeRecyclerAdapter): its title, its id and, for RedTravel, its child
 * categories.
 */
public class TypeData {
    private String type;
    private String typeId;
    private List<RedTravel.DataBean.MenusBean.ChildrensBean> childrenBeanList;

    public TypeData(String type, String typeId) {
        this.type = type;
        this.typeId = typeId;
    }

    public TypeData(String type, String typeId, List<RedTravel.DataBean.MenusBean.ChildrensBean> childrenBeanList) {
        this.type = type;
        this.typeId = typeId;
        this.childrenBeanList = childrenBeanList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this entry.
     */
    public List<RedTravel.DataBean.MenusBean.ChildrensBean> getChildrenBeanList() {
        return childrenBeanList;
    }

    public void setChildrenBeanList(List<RedTravel.DataBean.MenusBean.ChildrensBean> childrenBeanList) {
        this.childrenBeanList = childrenBeanList;
    }
}
