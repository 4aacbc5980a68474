/*
 * Binds menu child titles as text rows and colours exactly one as selected. The row whose layout
 * position equals selectPosition gets main_color and every other row gets color_99. Until row 0 is
 * first bound, it is also painted main_color, so the first entry looks selected before
 * setSelectPosition is ever called.
 */
package red.yancloud.www.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import red.yancloud.www.R
import red.yancloud.www.internet.bean.RedTravel

class RedTravelTypeRecyclerAdapter(layoutResId: Int) :
    BaseQuickAdapter<RedTravel.DataBean.MenusBean.ChildrensBean, BaseViewHolder>(layoutResId) {


    /**
     * -1 matches no layout position, so no row is highlighted through this field at first.
     */
    private var selectPosition = -1

    private var defaultSelectFirst = true

    override fun convert(
        helper: BaseViewHolder,
        item: RedTravel.DataBean.MenusBean.ChildrensBean?
    ) {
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
        // Runs once: the flag is cleared on the first bind of row 0, so later rebinds of that row
        // follow selectPosition alone.
        if (defaultSelectFirst&&helper.layoutPosition==0){
            defaultSelectFirst = false
            helper.setTextColor(
                R.id.repositorySortValueItem_tv,
                mContext.resources.getColor(R.color.main_color)
            )
        }

        item?.let {helper.setText(R.id.repositorySortValueItem_tv, it.title) }

    }

    fun setSelectPosition(selectPosition: Int) {
        this.selectPosition = selectPosition
        // Rebinds every row so the old highlight is cleared and the new one applied.
        notifyDataSetChanged();
    }
}
