/*
 * Shows a list of search results from the repository data in a RecyclerView. The adapter owns its
 * list: callers fill it with addData and empty it with clear, and both redraw every row. For a
 * non-empty list, getItemViewType chooses the view type, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder fills the views according to the holder's class. A click
 * on a row is passed on to a listener that the caller registers with setOnItemClickListener.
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

import red.yancloud.www.R
import red.yancloud.www.internet.bean.RepositoryFirstLevelData
import red.yancloud.www.util.TimeFormatUtil

class RepositorySearchRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes that onCreateViewHolder switches on; getItemViewType returns LEFT_IMG for
     * every row while the list holds data.
     */
    val ARTICLE = 0
    val BIG_IMG = 1
    val LEFT_IMG = 2

    /**
     * Backing list that positions index directly; it changes only through clear and addData, which
     * keeps it in step with what RecyclerView has been told.
     */
    val mData: ArrayList<RepositoryFirstLevelData.DataBean> = ArrayList()

    /**
     * Inflates the layout for the requested type without attaching it to the parent, as
     * RecyclerView requires, and wraps it in the holder class that onBindViewHolder later checks
     * for.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            ARTICLE -> {
                val articleView = LayoutInflater.from(parent.context).inflate(R.layout.item_hot_search_more_article_list, parent, false)
                ArticleViewHolder(articleView)
            }

            BIG_IMG -> {
                val bigImgView = LayoutInflater.from(parent.context).inflate(R.layout.item_hot_search_more_big_img_list, parent, false)
                BigImgViewHolder(bigImgView)
            }

            LEFT_IMG -> {
                val leftImgView = LayoutInflater.from(parent.context).inflate(R.layout.item_hot_search_more_left_img_list, parent, false)
                LeftImgViewHolder(leftImgView)
            }

            else -> {
                ArticleViewHolder(null)
            }
        }
    }

    /**
     * Branches on the holder's class rather than on the view type, so each branch sets only the
     * views that its holder declares.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataBean = mData[position]
        when (holder) {
            is ArticleViewHolder -> {
                holder.hotSearchEntryMoreItemTitleTv.text = dataBean.title
                holder.hotSearchEntryMoreItemTimeTv.text = TimeFormatUtil.formatTimeDay(dataBean.created_at)
            }

            is BigImgViewHolder -> {

                // Glide loads the item's image URL in the background and shows the launcher icon
                // if the load fails.
                Glide.with(holder.itemView.context).load(dataBean.img)
                        .error(R.mipmap.ic_launcher)
                        .into(holder.hotSearchEntryMoreItemBigImgIv)

                holder.hotSearchEntryMoreItemTitleTv.text = dataBean.title
                holder.hotSearchEntryMoreItemTimeTv.text = TimeFormatUtil.formatTimeDay(dataBean.created_at)
            }

            is LeftImgViewHolder -> {

                Glide.with(holder.itemView.context).load(dataBean.img)
                        .error(R.mipmap.ic_launcher)
                        .into(holder.hotSearchEntryMoreItemImgIv)

                holder.hotSearchEntryMoreItemTitleTv.text = dataBean.title

                // RichText renders the description's markup into the content view instead of
                // showing it as plain text.
                RichText.from(dataBean.description).into(holder.hotSearchEntryMoreItemContentTv)

                holder.hotSearchEntryMoreItemTimeTv.text = TimeFormatUtil.formatTimeDay(dataBean.created_at)
            }
        }
        // A fresh listener is set on every bind, so a reused row reports the position it was last
        // bound to; setOnItemClickListener must be called before any row is clicked.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onItemClickListener!!.onItemClick(null, holder.itemView, position)
            }
        })
    }

    /**
     * The listener uses BaseQuickAdapter's interface, and this adapter passes null as the adapter
     * argument when it fires.
     */
    private var onItemClickListener: BaseQuickAdapter.OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: BaseQuickAdapter.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    // Any non-empty result list is shown with the left-image layout
    override fun getItemViewType(position: Int): Int {
        // For an empty list the base class returns 0, which is ARTICLE, but getItemCount is then
        // 0, so no row asks for it.
        if (mData.size > 0) {
            return LEFT_IMG
        }
        return super.getItemViewType(position)
    }

    /**
     * Finds its views once when the holder is created; the constructor asserts the view is
     * non-null.
     */
    inner class ArticleViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var hotSearchEntryMoreItemTitleTv: AppCompatTextView = itemView!!.findViewById(R.id.hotSearchEntryMoreItem_title_tv)
        var hotSearchEntryMoreItemContentTv: AppCompatTextView = itemView!!.findViewById(R.id.hotSearchEntryMoreItem_content_tv)
        var hotSearchEntryMoreItemTimeTv: AppCompatTextView = itemView!!.findViewById(R.id.hotSearchEntryMoreItem_time_tv)
    }


    inner class BigImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var hotSearchEntryMoreItemTitleTv: AppCompatTextView = itemView.findViewById(R.id.hotSearchEntryMoreItem_title_tv)
        var hotSearchEntryMoreItemBigImgIv: AppCompatImageView = itemView.findViewById(R.id.hotSearchEntryMoreItem_bigImg_iv)
        var hotSearchEntryMoreItemTimeTv: AppCompatTextView = itemView.findViewById(R.id.hotSearchEntryMoreItem_time_tv)
    }

    /**
     * The only holder that has both an image and a content view, matching the LEFT_IMG branch in
     * onBindViewHolder.
     */
    inner class LeftImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var hotSearchEntryMoreItemImgIv: AppCompatImageView = itemView.findViewById(R.id.hotSearchEntryMoreItem_img_iv)
        var hotSearchEntryMoreItemTitleTv: AppCompatTextView = itemView.findViewById(R.id.hotSearchEntryMoreItem_title_tv)
        var hotSearchEntryMoreItemContentTv: AppCompatTextView = itemView.findViewById(R.id.hotSearchEntryMoreItem_content_tv)
        var hotSearchEntryMoreItemTimeTv: AppCompatTextView = itemView.findViewById(R.id.hotSearchEntryMoreItem_time_tv)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Empties the list and redraws everything; call it before addData to replace the results
     * instead of adding to them.
     */
    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends after the existing items and keeps duplicates, so 10 rows plus 5 new items give 15
     * rows, followed by a full refresh.
     */
    fun addData(newData: List<RepositoryFirstLevelData.DataBean>) {
        mData.addAll(newData)
        notifyDataSetChanged()
    }

}
