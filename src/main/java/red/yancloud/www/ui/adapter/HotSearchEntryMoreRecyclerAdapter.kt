/*
 * Fills a RecyclerView with hot-search entries, each shown as a row with a title, a time, and,
 * depending on the layout, a rich-text description and/or an image. Callers feed rows through
 * addData and clear, which change mData and redraw the whole list. getItemViewType picks a layout
 * key, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder copies the
 * entry at that position into the holder's views by checking the holder's class. Row taps go to
 * the listener given to setOnItemClickListener, which must be set before any row is tapped.
 */
package red.yancloud.www.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.ig.DefaultImageGetter
import red.yancloud.www.R
import red.yancloud.www.internet.bean.HotSearchEntryMore
import red.yancloud.www.util.TimeFormatUtil

class HotSearchEntryMoreRecyclerAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These layout keys are returned by getItemViewType and matched in onCreateViewHolder; ARTICLE
     * is 0, so it also equals the base adapter's default view type.
     */
    val ARTICLE = 0//只有文句
    val BIG_IMG = 1//文字包大图
    val LEFT_IMG = 2//文字加左图

    /**
     * This is the backing list: positions passed to onBindViewHolder index straight into it, and
     * getItemCount reports its size.
     */
    val mData: ArrayList<HotSearchEntryMore.DataBean> = ArrayList()
    /**
     * The setter is renamed on the JVM because the explicit setOnItemClickListener function below
     * has the same name and signature as the property's generated setter.
     */
    @set:JvmName("setOnItemClickListenerValue") var onItemClickListener: BaseQuickAdapter.OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each known type inflates its own row layout without attaching it to parent, because
        // RecyclerView attaches rows itself.
        return when (viewType) {
            ARTICLE -> {

                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_hot_search_more_article_list,
                    parent,
                    false
                )
                ArticleViewHolder(view)
            }
            BIG_IMG -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_hot_search_more_big_img_list,
                    parent,
                    false
                )
                BigImgViewHolder(view)
            }
            LEFT_IMG -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_hot_search_more_left_img_list,
                    parent,
                    false
                )
                LeftImgViewHolder(view)
            }
            else -> {
                ArticleViewHolder(null)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataBean = mData[position]
        // This branches on the holder's class rather than on the view type, so which fields get
        // filled depends on the layout that was inflated.
        when (holder) {
            is ArticleViewHolder -> {
                holder.hotSearchEntryMoreItemTitleTv.text = dataBean.title
                // The description is rendered as rich text, and any embedded images are fetched by
                // DefaultImageGetter.
                RichText.from(dataBean.description).imageGetter(DefaultImageGetter()).into(holder.hotSearchEntryMoreItemContentTv)
                holder.hotSearchEntryMoreItemTimeTv.text =
                    TimeFormatUtil.formatTimeDay(dataBean.created_at.toLong())
            }
            is BigImgViewHolder -> {

                // Glide loads the entry image into the big image view and shows the launcher icon
                // if the load fails.
                Glide.with(holder.itemView.context)
                    .load(dataBean.img)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.hotSearchEntryMoreItemBigImgIv);
                holder.hotSearchEntryMoreItemTitleTv.text = dataBean.title
                holder.hotSearchEntryMoreItemTimeTv.text =
                    TimeFormatUtil.formatTimeDay(dataBean.created_at.toLong())
            }
            is LeftImgViewHolder -> {
                Glide.with(holder.itemView.context)
                        .load(dataBean.img)
                        .error(R.mipmap.ic_launcher)
                        .into(holder.hotSearchEntryMoreItemImgIv);
                holder.hotSearchEntryMoreItemTitleTv.text = dataBean.title
                RichText.from(dataBean.description).imageGetter(DefaultImageGetter()).into(holder.hotSearchEntryMoreItemContentTv)
                holder.hotSearchEntryMoreItemTimeTv.text =
                        TimeFormatUtil.formatTimeDay(dataBean.created_at.toLong())
            }
        }
        // A new listener is set on every bind because holders are recycled. It reports the
        // position from this bind and passes null in place of an adapter, so receivers must not
        // use that argument. onItemClickListener is dereferenced with !!, so it must be set before
        // any row is tapped.
        holder.itemView.setOnClickListener(View.OnClickListener {
            //条目被点击了，实现监听回调
            onItemClickListener!!.onItemClick(null, holder.itemView, position)
        })
    }

    fun setOnItemClickListener(onItemClickListener: BaseQuickAdapter.OnItemClickListener){
        this.onItemClickListener = onItemClickListener
    }

    /**
     * This holder is for the title, description and time row; it looks up its views once so that
     * binding does not search the layout again.
     */
    inner class ArticleViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var hotSearchEntryMoreItemTitleTv: AppCompatTextView
        var hotSearchEntryMoreItemContentTv: AppCompatTextView
        var hotSearchEntryMoreItemTimeTv: AppCompatTextView

        init {
            hotSearchEntryMoreItemTitleTv =
                itemView!!.findViewById(R.id.hotSearchEntryMoreItem_title_tv)
            hotSearchEntryMoreItemContentTv =
                itemView.findViewById(R.id.hotSearchEntryMoreItem_content_tv)
            hotSearchEntryMoreItemTimeTv =
                itemView.findViewById(R.id.hotSearchEntryMoreItem_time_tv)
        }
    }

    /**
     * This holder is for the big-image row, which has no description view.
     */
    inner class BigImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var hotSearchEntryMoreItemTitleTv: AppCompatTextView
        var hotSearchEntryMoreItemBigImgIv: AppCompatImageView
        var hotSearchEntryMoreItemTimeTv: AppCompatTextView

        init {
            hotSearchEntryMoreItemTitleTv =
                itemView.findViewById(R.id.hotSearchEntryMoreItem_title_tv)
            hotSearchEntryMoreItemBigImgIv =
                itemView.findViewById(R.id.hotSearchEntryMoreItem_bigImg_iv)
            hotSearchEntryMoreItemTimeTv =
                itemView.findViewById(R.id.hotSearchEntryMoreItem_time_tv)
        }
    }

    /**
     * This holder is for the left-image row, the only layout with both an image and a description.
     */
    inner class LeftImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var hotSearchEntryMoreItemImgIv: AppCompatImageView
        var hotSearchEntryMoreItemTitleTv: AppCompatTextView
        var hotSearchEntryMoreItemContentTv: AppCompatTextView
        var hotSearchEntryMoreItemTimeTv: AppCompatTextView

        init {
            hotSearchEntryMoreItemImgIv =
                itemView.findViewById(R.id.hotSearchEntryMoreItem_img_iv)
            hotSearchEntryMoreItemTitleTv =
                itemView.findViewById(R.id.hotSearchEntryMoreItem_title_tv)
            hotSearchEntryMoreItemContentTv =
                itemView.findViewById(R.id.hotSearchEntryMoreItem_content_tv)
            hotSearchEntryMoreItemTimeTv =
                itemView.findViewById(R.id.hotSearchEntryMoreItem_time_tv)
        }
    }

    /**
     * Whenever mData holds entries, every position gets LEFT_IMG; only with an empty list does it
     * fall back to the base default, 0, which is ARTICLE.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mData.size > 0) {
            LEFT_IMG
        } else {
            super.getItemViewType(position)
        }

    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * This empties the list and redraws everything; notifyDataSetChanged makes RecyclerView drop
     * rows bound to the old entries.
     */
    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * New entries are appended after the existing ones, so repeated calls keep earlier rows; the
     * whole list is redrawn, not just the added range.
     */
    fun addData(newData: List<HotSearchEntryMore.DataBean>) {
        mData.addAll(newData)
        notifyDataSetChanged()
    }
}
