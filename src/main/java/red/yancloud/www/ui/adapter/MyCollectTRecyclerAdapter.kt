/*
 * Shows collected records through BaseQuickAdapter. A MultiTypeDelegate picks one of three
 * registered layouts for each record, and convert fills in the views that layout contains. The
 * codes returned by getItemType must match the ones registered with layouts and the ones convert
 * switches on, so ARTICLE, WEB_PAGE and VIDEO are what tie these three steps together. Taps on
 * each row's delete icon are reported through the library's item-child click listener.
 */
package red.yancloud.www.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import red.yancloud.www.R
import red.yancloud.www.internet.bean.MyCollect

class MyCollectTRecyclerAdapter(data: List<MyCollect.DataBean.RecordsBean>) :
    BaseQuickAdapter<MyCollect.DataBean.RecordsBean, BaseViewHolder>(data) {


    /**
     * Type codes; each one is registered with its layout in init below.
     */
    var ARTICLE = 0
        private set

    val WEB_PAGE = 1
    val VIDEO = 2

    init {
        // Maps each record's model to a layout type; "book" and "zhiku" have their own, and every
        // other model is shown as an article row.
        multiTypeDelegate = object : MultiTypeDelegate<MyCollect.DataBean.RecordsBean>() {
            override fun getItemType(data: MyCollect.DataBean.RecordsBean): Int {
                when (data.model) {
                    "news" -> return ARTICLE
                    "book" -> return WEB_PAGE
                    "zhiku" -> return VIDEO
                }
                return ARTICLE
            }
        }
        // Every code that getItemType can return is given a layout here.
        multiTypeDelegate
            .registerItemType(ARTICLE, R.layout.item_collect_article_list)
            .registerItemType(WEB_PAGE, R.layout.item_collect_right_img_list)
            .registerItemType(VIDEO, R.layout.item_collect_video_list)

    }

    override fun convert(helper: BaseViewHolder, item: MyCollect.DataBean.RecordsBean?) {
        // A null item is skipped and nothing in the row is set.
        item?.let {
            when (helper.itemViewType) {
                ARTICLE -> {
                    helper.setText(R.id.collectItem_title_tv, item.title)
                    helper.setText(R.id.collectItem_content_tv, item.introduce)
                    helper.setText(R.id.collectItem_time_tv, item.time)
                }
                WEB_PAGE -> {
                    helper.setText(R.id.collectItem_title_tv, item.title)
                    // Here the thumbnail is always appended to the fixed host, even when it
                    // already starts with "http".
                    Glide.with(mContext).load("http://www.content-host.example" + item.thumbnail).error(R.mipmap.ic_launcher)
                        .into(helper.getView<ImageView>(R.id.collectItem_img_iv))
                    helper.setText(R.id.collectItem_time_tv, item.time)

                }
                VIDEO -> {
                    Glide.with(mContext).load("http://www.content-host.example" + item.thumbnail).error(R.mipmap.ic_launcher)
                        .into(helper.getView<ImageView>(R.id.collectItem_img_iv))
                    // The same time value fills both the video-time field and the date field.
                    helper.setText(R.id.collectItem_videoTime_tv, item.time)
                    helper.setText(R.id.collectItem_time_tv, item.time)

                }
            }
            // Registering the delete icon sends its taps to the adapter's item-child click
            // listener along with this row's position.
            helper.addOnClickListener(R.id.collectItem_delete_iv)
        }
    }
}
