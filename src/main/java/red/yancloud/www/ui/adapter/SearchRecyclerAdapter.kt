/*
 * Binds search results of mixed types into one layout. Only DiffuseYanAn list items are drawn;
 * null items and items of any other type leave the row's views as they are.
 */
package red.yancloud.www.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import red.yancloud.www.R
import red.yancloud.www.internet.bean.DiffuseYanAn
import red.yancloud.www.util.TimeFormatUtil

class SearchRecyclerAdapter(layoutResId: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: Any?) {
        if (item != null) {
            if (item is DiffuseYanAn.DataBean.ListBean) {
                // The relative thumbnail path is appended to a fixed host prefix, and the launcher
                // icon is shown if loading fails.
                Glide.with(helper.itemView).load("http://www.media-portal.example" + item.thumbnail)
                        .error(R.mipmap.ic_launcher)
                        .into(helper.getView<ImageView>(R.id.diffuseItem_img_iv))

                helper.setText(R.id.diffuseItem_title_tv, item.title)
                helper.setText(R.id.diffuseItem_content_tv, item.introduce)
                // Keeps only the text before the first dot of addtime; a value with no dot is
                // passed on whole.
                helper.setText(R.id.diffuseItem_time_tv, TimeFormatUtil.formatTimeDay(item.addtime.split(".")[0]))
            }
        }
    }
}
