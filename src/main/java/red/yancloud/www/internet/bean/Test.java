/*
 * Models a row of a sectioned list: either a header with a title and type id, or an item wrapping
 * one topic-content data bean.
 */
package red.yancloud.www.internet.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class Test extends SectionEntity<SpecialTopicContent.DataBeanXXX.TanbensuyuanBean.DataBean> {
    private String typeId;

    public Test(boolean isHeader, String header, String typeId) {
        super(isHeader, header);
        this.typeId = typeId;
    }

    /**
     * Builds an item row; typeId stays null for items.
     */
    public Test( SpecialTopicContent.DataBeanXXX.TanbensuyuanBean.DataBean t) {
        super(t);
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
