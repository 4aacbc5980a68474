/*
 * Binds SortBean items into a RecyclerView through BaseQuickAdapter. Each card is sized to half of
 * the screen width minus a 40dp margin and shows the item's title and content text. Null items are
 * left unbound.
 */
package red.yancloud.www.ui.adapter

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import red.yancloud.www.R
import red.yancloud.www.ui.fragment.SortFragment
import red.yancloud.www.util.ScreenUtils

class SortRecyclerViewAdapter(layoutId: Int) : BaseQuickAdapter<SortFragment.SortBean, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder, item: SortFragment.SortBean?) {
        item?.let {
            val cardView = helper.getView<CardView>(R.id.sortItem_cardView)
            // For example, on a 1080-pixel screen where 40dp is 120 pixels, each card is (1080 -
            // 120) / 2 = 480 pixels wide.
            val itemWidth = ((ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(40f)) / 2).toInt()
            cardView.layoutParams.width = itemWidth
            helper.setText(R.id.sortItem_title_tv, item.title)
            helper.setText(R.id.sortItem_content_tv, item.content)
        }
    }
}
