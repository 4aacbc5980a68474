/*
 * Shows category titles and colours the selected one with the main colour and the rest grey.
 * Before any selection is made, the row at position 0 is coloured as selected. `setSelectPosition`
 * stores the new index and rebinds every row so the old highlight is cleared.
 */
package red.yancloud.www.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import red.yancloud.www.R
import red.yancloud.www.internet.bean.VideoList

class VideoListTypeRecyclerAdapter(layoutResId: Int) :
    BaseQuickAdapter<VideoList.DataBean.MenusBean.ChildrensBean, BaseViewHolder>(layoutResId) {

    /**
     * Cleared on the first bind of position 0. After that, position 0 stays highlighted only while
     * `selectPosition` is -1.
     */
    private var defaultSelectFirst: Boolean = true
    /**
     * Index of the selected row; -1 means nothing has been chosen yet.
     */
    private var selectPosition: Int = -1

    override fun convert(helper: BaseViewHolder, item: VideoList.DataBean.MenusBean.ChildrensBean?) {

        if (selectPosition == helper.layoutPosition) {
            helper.setTextColor(
                R.id.repositorySortValueItem_tv,
                mContext.resources.getColor(R.color.main_color)
            )
        } else {
            helper.setTextColor(
                R.id.repositorySortValueItem_tv,
                mContext.resources.getColor(R.color.color_99)
            )
        }

        // Highlight the first item until a selection is made
        if ((defaultSelectFirst || selectPosition == -1) && helper.layoutPosition == 0) {
            defaultSelectFirst = false
            helper.setTextColor(
                R.id.repositorySortValueItem_tv,
                mContext.resources.getColor(R.color.main_color)
            )
        }


        if (item != null) {
            helper.setText(R.id.repositorySortValueItem_tv, item.title)
        }

    }

    /**
     * Redraws every row, because both the old and the new selection need recolouring.
     */
    fun setSelectPosition(selectPosition: Int) {
        this.selectPosition = selectPosition
        notifyDataSetChanged()
    }

}
