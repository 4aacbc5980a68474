/*
 * Binds each list row through BaseQuickAdapter's convert callback. It loads the thumbnail with
 * Glide by appending the item's path to a fixed host, sets the title, renders introduce as rich
 * text and shows a formatted addtime.
 */
package red.yancloud.www.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zzhoujay.richtext.RichText

import red.yancloud.www.R
import red.yancloud.www.internet.bean.DiffuseYanAn
import red.yancloud.www.util.TimeFormatUtil

class DiffuseYanAnRecyclerAdapter(layoutResId: Int) :
        BaseQuickAdapter<DiffuseYanAn.DataBean.ListBean, BaseViewHolder>(layoutResId) {
    override fun convert(
            helper: BaseViewHolder,
            item: DiffuseYanAn.DataBean.ListBean?
    ) {
        // A null item is skipped, which leaves the recycled row showing its previous content.
        item?.apply {
            Glide.with(helper.itemView)
                    .load("http://www.site.example$thumbnail")
                    .error(R.mipmap.ic_launcher)
                    .into(helper.getView<ImageView>(R.id.diffuseItem_img_iv))
            helper.setText(R.id.diffuseItem_title_tv, title)
            RichText.from(introduce)
                    .into(helper.getView<TextView>(R.id.diffuseItem_content_tv))
            // Only the part of addtime before the first dot is formatted, so any suffix after a
            // dot is dropped. An addtime with no dot is passed whole.
            helper.setText(
                    R.id.diffuseItem_time_tv, TimeFormatUtil.formatTimeDay(
                    addtime.split(
                            "."
                    )[0]
            )
            )
        }
    }
}
