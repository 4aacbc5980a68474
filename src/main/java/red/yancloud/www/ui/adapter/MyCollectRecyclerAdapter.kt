/*
 * Shows a list of collected records in one of three row layouts: a plain article, an image on the
 * right, or a large image for video. getItemViewType picks the layout for each record from its
 * model and thumbnail. onCreateViewHolder inflates that layout into a matching holder.
 * onBindViewHolder fills the holder from mData by position and connects the delete icon and the
 * whole row to the two BaseQuickAdapter listeners. mData is the one list used by binding, clear,
 * remove and addData, and each change to it is followed by a notify call so RecyclerView stays in
 * step with the list.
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
import com.zzhoujay.richtext.RichText
import red.yancloud.www.R
import red.yancloud.www.internet.bean.MyCollect

class MyCollectRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives taps on a row's delete icon, with a null adapter, the row view and the position
     * captured at bind time.
     */
    private var onItemChildClickListener: BaseQuickAdapter.OnItemChildClickListener? = null

    fun setOnItemChildClickListener(onItemChildClickListener: BaseQuickAdapter.OnItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener
    }


    /**
     * Receives taps on the whole row. The setter gets its own JVM name so the generated property
     * setter does not clash with the explicit setOnItemClickListener below, which has the same JVM
     * signature.
     */
    @set:JvmName("setOnItemClickListenerValue") var onItemClickListener: BaseQuickAdapter.OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: BaseQuickAdapter.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }


    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder, so the three
     * values must stay distinct.
     */
    var ARTICLE = 0
        private set
    val RIGHT_IMG = 1
    val VIDEO = 2
    /**
     * The backing list for all rows; the positions given to binding, getItemViewType and remove
     * index straight into it.
     */
    val mData = ArrayList<MyCollect.DataBean.RecordsBean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        //可以加载不同布局
        if (viewType == ARTICLE) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_collect_article_list, parent, false)
            holder = ArticleViewHolder(view)
        } else if (viewType == VIDEO) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_collect_video_list, parent, false)
            holder = BigImgViewHolder(view)
        } else if (viewType == RIGHT_IMG) {
            val  view=
                LayoutInflater.from(parent.context).inflate(R.layout.item_collect_right_img_list, parent, false)
            holder = RightImgViewHolder(view)
        } else {
            holder = ArticleViewHolder(null)
        }
        //返回自己的ViewHolder
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = mData[position]
        //可以对不同类型的条目进行区分设置数据
        if (holder is ArticleViewHolder) {
            holder.collectItemTitleTv.text = bean.title
            holder.collectItemContentTv.text = bean.introduce
            holder.collectItemTimeTv.text = bean.time
        } else if (holder is BigImgViewHolder) {
            // Thumbnails starting with "http" are loaded as they are; any other value is treated
            // as a path and appended to the fixed host, so "/a.jpg" becomes the host followed by
            // "/a.jpg". If loading fails, the launcher icon is shown.
            if (bean.thumbnail.startsWith("http")) {
                Glide.with(holder.itemView).load(bean.thumbnail).error(R.mipmap.ic_launcher)
                    .into(holder.collectItemBigImgIv)
            } else {
                Glide.with(holder.itemView).load("http://www.content-host.example" + bean.thumbnail).error(R.mipmap.ic_launcher)
                    .into(holder.collectItemBigImgIv)
            }
            holder.collectItemTitleTv.text = bean.title
            holder.collectItemTimeTv.text = bean.time
        } else if (holder is RightImgViewHolder) {
            if (bean.thumbnail.startsWith("http")) {
                Glide.with(holder.itemView).load(bean.thumbnail).error(R.mipmap.ic_launcher)
                    .into(holder.collectItemImgIv)
            } else {
                Glide.with(holder.itemView).load("http://www.content-host.example" + bean.thumbnail).error(R.mipmap.ic_launcher)
                    .into(holder.collectItemImgIv)
            }
            // A row with an empty title shows the author instead. The intro goes through RichText
            // rather than being set as plain text, so any markup in it is rendered.
            if (TextUtils.isEmpty(bean.title)) {
                holder.collectItemTitleTv.text = bean.author
            } else {
                holder.collectItemTitleTv.text = bean.title
            }
            RichText.from(bean.introduce).into(holder.collectItemContentTv)
            holder.collectItemTimeTv.text = bean.time
        }
        // This lookup runs for every holder type, so every row layout needs a
        // collectItem_delete_iv. Both handlers use !!, so the listeners must be set before any
        // tap, and they report the position as it was when the row was bound.
        holder.itemView.findViewById<AppCompatImageView>(R.id.collectItem_delete_iv).setOnClickListener {
            onItemChildClickListener!!.onItemChildClick(
                null,
                holder.itemView,
                position
            )
        }
        holder.itemView.setOnClickListener {
            onItemClickListener!!.onItemClick(
                null,
                holder.itemView,
                position
            )
        }
    }


    /**
     * Model "news" maps to ARTICLE and "media" to VIDEO. Any other model falls back on the
     * thumbnail: a "book" record with thumbnail "/c.jpg" gets RIGHT_IMG, and one with an empty
     * thumbnail gets ARTICLE. When the list is empty, the base type is returned.
     */
    override fun getItemViewType(position: Int): Int {
        if (mData.size > 0) {
            when (mData[position].model) {
                "news" -> return ARTICLE
                "media" -> return VIDEO
            }
            return if (TextUtils.isEmpty(mData[position].thumbnail)) {
                ARTICLE
            } else {
                RIGHT_IMG
            }
        }
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * 删除 position 上的item并且在页面上更新
     * @param position
     */
    fun remove(position: Int) {
        // After the row is removed, the whole list is redrawn if it is now empty. The rows from
        // position to the end are then rebound so their click handlers capture their new
        // positions. With 5 rows and position 1 removed, 4 remain and rows 1 to 3 are rebound.
        mData.removeAt(position)
        notifyItemRemoved(position)
        compatibilityDataSizeChanged(0)
        notifyItemRangeChanged(position, mData.size - position)
    }

    //数据条数等于 size 时整体刷新
    private fun compatibilityDataSizeChanged(size: Int) {
        val dataSize = mData.size
        if (dataSize == size) {
            notifyDataSetChanged()
        }
    }

    fun addData(newData: List<MyCollect.DataBean.RecordsBean>) {
        // Appends to the current rows instead of replacing them, then redraws every row; call
        // clear first to replace the contents.
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * The view parameter is nullable but must not be null, because it is unwrapped with !! before
     * the views are looked up.
     */
    inner class ArticleViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var collectItemTitleTv: AppCompatTextView
        var collectItemContentTv: AppCompatTextView
        var collectItemTimeTv: AppCompatTextView

        init {
            collectItemTitleTv = itemView!!.findViewById(R.id.collectItem_title_tv)
            collectItemContentTv = itemView.findViewById(R.id.collectItem_content_tv)
            collectItemTimeTv = itemView.findViewById(R.id.collectItem_time_tv)
        }
    }

    /**
     * Holder for the video layout; its image goes into collectItem_bigImg_iv.
     */
    inner class BigImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var collectItemTitleTv: AppCompatTextView
        var collectItemBigImgIv: AppCompatImageView
        var collectItemTimeTv: AppCompatTextView

        init {
            collectItemTitleTv = itemView.findViewById(R.id.collectItem_title_tv)
            collectItemBigImgIv = itemView.findViewById(R.id.collectItem_bigImg_iv)
            collectItemTimeTv = itemView.findViewById(R.id.collectItem_time_tv)
        }
    }

    /**
     * Holder for the right-image layout, which has an intro text as well as the image.
     */
    inner class RightImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var collectItemImgIv: AppCompatImageView
        var collectItemTitleTv: AppCompatTextView
        var collectItemContentTv: AppCompatTextView
        var collectItemTimeTv: AppCompatTextView

        init {
            collectItemImgIv = itemView.findViewById(R.id.collectItem_img_iv)
            collectItemTitleTv = itemView.findViewById(R.id.collectItem_title_tv)
            collectItemContentTv = itemView.findViewById(R.id.collectItem_content_tv)
            collectItemTimeTv = itemView.findViewById(R.id.collectItem_time_tv)
        }
    }
}
