/*
 * Holds one entry of the video category strip: a title string, an id string and the ChildrensBean
 * list of the matching VideoList menu. Its single constructor takes all three and accepts a null
 * list. The getter returns the stored list itself, not a copy.
 */
package red.yancloud.www.internet.bean;

import java.util.List;

/**
 * One entry of the video category strip (VideoTypeRecyclerAdapter): its title, its id and its child categories.
 */
public class VideoTypeData {
    private String type;
    private String typeId;
    private List<VideoList.DataBean.MenusBean.ChildrensBean> childrenBeanList;

    public VideoTypeData(String type, String typeId, List<VideoList.DataBean.MenusBean.ChildrensBean> childrenBeanList) {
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

    public List<VideoList.DataBean.MenusBean.ChildrensBean> getChildrenBeanList() {
        return childrenBeanList;
    }

    public void setChildrenBeanList(List<VideoList.DataBean.MenusBean.ChildrensBean> childrenBeanList) {
        this.childrenBeanList = childrenBeanList;
    }
}
