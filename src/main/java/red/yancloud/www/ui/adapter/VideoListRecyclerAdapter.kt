/*
 * Binds one video per row: the thumbnail is loaded with Glide from the fixed site host joined to
 * the item's relative `thumbnail` path, with the launcher icon on failure, and the title is set
 * beside it.
 */
package red.yancloud.www.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import red.yancloud.www.R
import red.yancloud.www.internet.bean.VideoList

class VideoListRecyclerAdapter(layoutResId: Int) :
    BaseQuickAdapter<VideoList.DataBean.VideoBean, BaseViewHolder>(layoutResId) {


    override fun convert(helper: BaseViewHolder, item: VideoList.DataBean.VideoBean?) {

        // A null item leaves the row's views as they were.
        if (item != null) {
            Glide.with(mContext)
                .load("http://www.appsite.example"+item.thumbnail)
                .error(R.mipmap.ic_launcher)
                .into(helper.getView<ImageView>(R.id.video_img_iv))

            helper.setText(R.id.video_title_tv,item.title)

        }


    }

}
