/*
 * Binds video type names into rows and marks the selected row by its text colour. convert colours
 * a row main_color when its layout position equals selectPosition and color_99 otherwise. It also
 * highlights row 0 while defaultSelectOne is set or selectPosition is -1. Both setters change this
 * state and then rebind every row.
 */
package red.yancloud.www.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import red.yancloud.www.R
import red.yancloud.www.internet.bean.VideoTypeData

class VideoTypeRecyclerAdapter(layoutResId: Int) : BaseQuickAdapter<VideoTypeData, BaseViewHolder>(layoutResId) {
    private var selectPosition = -1
    private var defaultSelectOne = true

    override fun convert(helper: BaseViewHolder, item: VideoTypeData?) {

        //选中
        if (selectPosition == helper.layoutPosition) {
            helper.setTextColor(R.id.typeItem_tv, mContext.resources.getColor(R.color.main_color))
        } else {
            //默认
            helper.setTextColor(R.id.typeItem_tv, mContext.resources.getColor(R.color.color_99))
        }
        val layoutPosition = helper.layoutPosition
        // Once row 0 has been bound, defaultSelectOne is false. Then setSelectPosition(2) leaves
        // only row 2 in main_color, while a selectPosition of -1 keeps row 0 highlighted.
        if (defaultSelectOne || selectPosition == -1) {
            if (layoutPosition == 0) {
                defaultSelectOne = false
                helper.setTextColor(R.id.typeItem_tv, mContext.resources.getColor(R.color.main_color))
            }
        }
        // The text is set only when the item is non-null, so a null item keeps whatever text the
        // recycled row already held.
        item?.run { helper.setText(R.id.typeItem_tv, type) }
    }

    /**
     * 设置是否默认选中第一项

     * @param defaultSelectOne 是否默认选中第一项
     */
    fun setDefaultSelectOne(defaultSelectOne: Boolean) {
        this.defaultSelectOne = defaultSelectOne
        notifyDataSetChanged()
    }

    /**
     * 设置选中位置

     * @param selectPosition 点击位置
     */
    fun setSelectPosition(selectPosition: Int) {
        this.selectPosition = selectPosition
        notifyDataSetChanged()
    }
}
