/*
 * Shows a list of broadcast messages in a RecyclerView using three row layouts. getItemViewType
 * chooses the layout: the first row is text-only when its thumbnail is empty and big-image
 * otherwise, and every later row uses the left-image layout. onCreateViewHolder inflates the
 * matching layout into one of the three inner holders, and onBindViewHolder fills in the title and
 * time. For image rows it also loads the thumbnail with Glide. All rows read the shared mData
 * list, which clear and addData change before refreshing the whole list. Row clicks go to the
 * listener set through setOnItemClickListener.
 */
package red.yancloud.www.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter

import red.yancloud.www.R
import red.yancloud.www.internet.bean.BroadcastMessage.DataBean

class BroadcastMessageRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 文章(只有文字无图片)
     */
    var ARTICLE = 0
        private set

    /**
     * 大图
     */
    val BIG_IMG = 1

    /**
     * 左侧图
     */
    val LEFT_IMG = 2

    /**
     * Rows are indexed directly by adapter position. clear and addData are the methods here that
     * change this list and then notify the adapter.
     */
    val mData = ArrayList<DataBean>()

    private var onItemClickListener: BaseQuickAdapter.OnItemClickListener? = null

    /**
     * The listener must be set before any row is clicked, because the click handler dereferences
     * it with !!.
     */
    fun setOnItemClickListener(onItemClickListener: BaseQuickAdapter.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * viewType is the value returned by getItemViewType, so it is always 0, 1 or 2 for positions
     * inside mData.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ARTICLE) {
            ArticleViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                            R.layout.item_broadcast_message_article_list, parent, false
                    )
            )
        } else if (viewType == BIG_IMG) {
            BigImgViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                            R.layout.item_broadcast_message_big_img_list, parent, false
                    )
            )
        } else if (viewType == LEFT_IMG) {
            LeftImgViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                            R.layout.item_broadcast_message_left_img_list, parent, false
                    )
            )
        } else {
            ArticleViewHolder(null)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // position is used as a direct index into mData, so it must lie within the list's bounds.
        val bean = mData[position]
        // The branch is chosen by the holder's class rather than by viewType, so each holder only
        // touches the views it looked up.
        if (holder is ArticleViewHolder) {
            holder.broadcastMessageItemTitleTv.text = bean.title
            holder.broadcastMessageItemTimeTv.text = bean.addtime
        } else if (holder is BigImgViewHolder) {
            // Glide shows the launcher icon when the thumbnail fails to load.
            Glide.with(holder.itemView.context)
                    .load(bean.thumbnail)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.broadcastMessageItemBigImgIv)
            holder.broadcastMessageItemTitleTv.text = bean.title
            holder.broadcastMessageItemTimeTv.text = bean.addtime
        } else if (holder is LeftImgViewHolder) {
            Glide.with(holder.itemView.context)
                    .load(bean.thumbnail)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.broadcastMessageItemImgIv)
            holder.broadcastMessageItemTitleTv.text = bean.title
            holder.broadcastMessageItemTimeTv.text = bean.addtime
        }
        // The click handler is reattached on every bind and captures the position at bind time. It
        // passes null as the adapter argument, so listeners must not rely on that argument.
        holder.itemView.setOnClickListener {
            onItemClickListener!!.onItemClick(
                    null,
                    holder.itemView,
                    position
            )
        }
    }

    /**
     * Only position 0 can use the text-only or big-image layout. Example: three items whose first
     * thumbnail is empty give types 0, 2, 2; with a non-empty first thumbnail they give 1, 2, 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mData.size > 0) {
            if (position == 0) {
                val bean = mData[0]
                if (TextUtils.isEmpty(bean.thumbnail)) {
                    ARTICLE
                } else {
                    BIG_IMG
                }
            } else {
                LEFT_IMG
            }
        } else {
            // The base implementation returns 0, the same value as ARTICLE. This branch runs only
            // when mData is empty.
            super.getItemViewType(position)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * 清除数据
     */
    fun clear() {
        mData.clear()
        // Rebinding everything also rechecks the first row's layout after new data arrives.
        notifyDataSetChanged()
    }

    /**
     * 添加数据
     */
    fun addData(newData: List<DataBean>) {
        mData.addAll(newData)
        // Items are appended, so successive loads accumulate. Because the first item keeps
        // position 0, its layout stays the same until clear is called.
        notifyDataSetChanged()
    }

    /**
     * 广播消息列表数据适配器-文章
     */
    inner class ArticleViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        /**
         * The views are looked up once per inflated row and are reused on each rebind.
         */
        var broadcastMessageItemTitleTv: AppCompatTextView =
                itemView!!.findViewById(R.id.broadcastMessageItem_title_tv)
        var broadcastMessageItemContentTv: AppCompatTextView =
                itemView!!.findViewById(R.id.broadcastMessageItem_content_tv)
        var broadcastMessageItemTimeTv: AppCompatTextView =
                itemView!!.findViewById(R.id.broadcastMessageItem_time_tv)
    }

    /**
     * 广播消息列表数据适配器-大图
     */
    inner class BigImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var broadcastMessageItemBigImgIv: AppCompatImageView =
                itemView.findViewById(R.id.broadcastMessageItem_bigImg_iv)
        var broadcastMessageItemTitleTv: AppCompatTextView =
                itemView.findViewById(R.id.broadcastMessageItem_title_tv)
        var broadcastMessageItemTimeTv: AppCompatTextView =
                itemView.findViewById(R.id.broadcastMessageItem_time_tv)
    }

    /**
     * 广播消息列表数据适配器-左侧图
     */
    inner class LeftImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var broadcastMessageItemImgIv: AppCompatImageView =
                itemView.findViewById(R.id.broadcastMessageItem_img_iv)
        var broadcastMessageItemTitleTv: AppCompatTextView =
                itemView.findViewById(R.id.broadcastMessageItem_title_tv)
        var broadcastMessageItemContentTv: AppCompatTextView =
                itemView.findViewById(R.id.broadcastMessageItem_content_tv)
        var broadcastMessageItemTimeTv: AppCompatTextView =
                itemView.findViewById(R.id.broadcastMessageItem_time_tv)
    }
}
