/*
 * Fills each row of a BaseQuickAdapter list with a topic entry's title, introduce text and
 * addtime, and leaves rows with null items untouched.
 */
package red.yancloud.www.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import red.yancloud.www.R
import red.yancloud.www.internet.bean.SpecialTopicMore

class SpecialTopicContentMoreRecyclerAdapter(layoutId: Int) : BaseQuickAdapter<SpecialTopicMore.DataBean.ListBean, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder, item: SpecialTopicMore.DataBean.ListBean?) {
        item?.let {
            helper.setText(R.id.specialTopicContentMoreItem_title_tv,item.title)
            helper.setText(R.id.specialTopicContentMoreItem_content_tv,item.introduce)
            helper.setText(R.id.specialTopicContentMoreItem_time_tv,item.addtime)
        }
    }
}
