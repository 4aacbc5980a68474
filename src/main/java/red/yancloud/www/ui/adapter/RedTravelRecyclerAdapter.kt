/*
 * Binds travel list entries to image-and-title cards. Each thumbnail is loaded twice with Glide:
 * first into a SimpleTarget only to read the drawable's intrinsic size, then, after the
 * ImageView's layout params are set from that size, straight into the ImageView with a cross-fade.
 * The title is rendered through RichText, and the part of addtime before the first dot goes to
 * TimeFormatUtil.formatTimeDay.
 */
package red.yancloud.www.ui.adapter

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zzhoujay.richtext.RichText

import red.yancloud.www.R
import red.yancloud.www.internet.bean.RedTravel
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.TimeFormatUtil

class RedTravelRecyclerAdapter(
    layoutResId: Int
) : BaseQuickAdapter<RedTravel.DataBean.ListBean, BaseViewHolder>(
    layoutResId
) {


    override fun convert(helper: BaseViewHolder, item: RedTravel.DataBean.ListBean?) {
        // A null item binds nothing, so the row keeps whatever its views already show.
        item?.let {
            // Load once to learn the aspect ratio, then size the view and load again into it
            Glide.with(mContext).load("http://www.content-host.example" + it.thumbnail)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // Width over height of the first download, used to give the view the
                        // image's aspect ratio.
                        val scale =
                            resource.intrinsicWidth.toFloat() / resource.intrinsicHeight.toFloat()
                        val itemWidgetIv: AppCompatImageView =
                            helper.getView(R.id.redTravelItem_img_iv)
                        val params =
                            itemWidgetIv.layoutParams
                        params.width =
                            (ScreenUtils.getScreenWidth() / 2 - ScreenUtils.dpToPx(10f)).toInt()
                        // Height follows the ratio. For example, a 1080 px screen with dpToPx(10f)
                        // = 30 gives a width of 510, and an 800x600 image (scale 1.333) gives 510
                        // / 1.333 = 382 after truncation.
                        params.height = (params.width / scale).toInt()
                        Glide.with(mContext)
                            .load("http://www.content-host.example" + item.thumbnail)
                            .transition(DrawableTransitionOptions().crossFade())
                            .error(R.mipmap.ic_launcher)
                            .into(helper.getView<ImageView>(R.id.redTravelItem_img_iv))
                    }
                })
            RichText.from(it.title)
                .into(helper.getView<TextView>(R.id.redTravelItem_title_tv))
            // Only the text before the first "." is formatted; with no dot, times[0] is the whole
            // addtime string.
            val times = it.addtime.split(".")
            helper.setText(R.id.redTravelItem_source_tv, TimeFormatUtil.formatTimeDay(times[0]))
        }



    }


    /**
     * Each position gets its own view type, so a holder is only reused for the same row and the
     * delayed image callback always writes into its own row's views.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
