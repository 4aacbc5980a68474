/*
 * Shows topic content as a sectioned RecyclerView list. Header rows carry a section title and a
 * clickable "more" view. Item rows wrap a DataBean and use one of two layouts. MySection picks the
 * layout from whether the item's thumbnail is empty, the init block maps each type number to a
 * layout, and convert fills the matching views. Clicks on the "more" view reach the caller through
 * the adapter's child click listener.
 */
package red.yancloud.www.ui.adapter

import android.text.TextUtils

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.SectionMultiEntity

import red.yancloud.www.R
import red.yancloud.www.internet.bean.SpecialTopicContent

class SpecialTopicContentRecyclerAdapter(layoutId: Int, data: MutableList<MySection>) : BaseSectionMultiItemQuickAdapter<SpecialTopicContentRecyclerAdapter.MySection, BaseViewHolder>(layoutId, data) {
    override fun convertHead(helper: BaseViewHolder, item: MySection) {
        helper.setText(R.id.specialTopicContentItem_title_tv, item.header)
        helper.addOnClickListener(R.id.specialTopicContentItem_more)
    }

    override fun convert(helper: BaseViewHolder, item: MySection) {
        val bean = item.t
        when (helper.itemViewType) {
            MySection.ARTICLE -> {
                helper.setText(R.id.specialTopicContentItem_title_tv, bean.title)
                helper.setText(R.id.specialTopicContentItem_content_tv, bean.introduce)
                helper.setText(R.id.specialTopicContentItem_time_tv, bean.addtime)
            }
            MySection.LEFT_IMG -> {
                // The thumbnail is loaded as a path under the site host, and a failed load shows
                // the launcher icon instead.
                Glide.with(helper.itemView).load("http://www.appsite.example" + bean.thumbnail).error(R.mipmap.ic_launcher).into(helper.getView<AppCompatImageView>(R.id.specialTopicContentItem_img_iv))
                helper.setText(R.id.specialTopicContentItem_title_tv, bean.title)
                helper.setText(R.id.specialTopicContentItem_content_tv, bean.introduce)
                helper.setText(R.id.specialTopicContentItem_time_tv, bean.addtime)
            }
        }
    }

    /**
     * These type numbers must equal what getItemType returns, so that each item gets its own
     * layout and convert's branches line up.
     */
    init {
        addItemType(MySection.ARTICLE, R.layout.item_special_topic_content_article_list)
        addItemType(MySection.LEFT_IMG, R.layout.item_special_topic_content_left_img_list)
    }

    class MySection : SectionMultiEntity<SpecialTopicContent.DataBeanXXX.TanbensuyuanBean.DataBean> {

        /**
         * Only the header constructor sets this, and nothing in this adapter reads it.
         */
        var typeId: String? = null
        //数据项
        var dataBean: SpecialTopicContent.DataBeanXXX.TanbensuyuanBean.DataBean? = null


        companion object {
            val ARTICLE = 0
            var LEFT_IMG = 1
                private set
        }

        override fun getItemType(): Int {
            // TextUtils.isEmpty counts null as empty, so an item with no thumbnail gets the
            // text-only ARTICLE layout.
            return if (TextUtils.isEmpty(dataBean!!.thumbnail)) {
                ARTICLE
            } else {
                LEFT_IMG
            }
        }

        //section
        constructor(isHeader: Boolean, header: String, typeId: String) : super(isHeader, header) {
            this.typeId = typeId
        }

        //item
        constructor(dataBean: SpecialTopicContent.DataBeanXXX.TanbensuyuanBean.DataBean) : super(dataBean) {
            this.dataBean = dataBean
        }


    }
}
