/*
 * Shows a list of items in a RecyclerView, each drawn with a text-only or an image layout.
 * getItemViewType picks a view type for a position, onCreateViewHolder inflates the layout for
 * that type and wraps it in a holder, and onBindViewHolder fills the holder depending on its
 * class. mData is the shared state. clear and addData change it and then redraw the whole list.
 * Row taps go to the listener passed to setOnItemClickListener, which must be set before any row
 * is tapped.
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
import red.yancloud.www.internet.bean.VeteransHome

class VeteransHomeRecyclerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; the default type returned
     * by super is 0, the same value as ARTICLE.
     */
    val ARTICLE = 0
    val BIG_IMG = 1
    val LEFT_IMG = 2

    /**
     * Backing list; adapter positions index straight into it, so its order is the on-screen order.
     */
    val mData = ArrayList<VeteransHome.DataBean.VeteransHomesBean>()

    /**
     * Maps the view type to a layout and the holder class that caches that layout's child views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == ARTICLE) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_veterans_home_article_list, parent, false)
            holder = ArticleViewHolder(view)
        }else if (viewType == BIG_IMG) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_veterans_home_big_img_list, parent, false)
            holder = BigImgViewHolder(view)
        }
        else if (viewType == LEFT_IMG) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_veterans_home_left_img_list, parent, false)
            holder = LeftImgViewHolder(view)
        }else{
            holder = ArticleViewHolder(null)
        }
        return holder
    }

    /**
     * notifyDataSetChanged makes the RecyclerView rebind every visible row, since no finer-grained
     * change is reported.
     */
    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends rather than replaces, so a following page keeps the earlier items above it.
     */
    fun addData(newData: List<VeteransHome.DataBean.VeteransHomesBean>) {
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Chooses the binding by holder class rather than by view type, so each holder gets only the
     * fields its layout has.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = mData.get(position)
        if (holder is ArticleViewHolder) {
            holder.veteransHomeItemTitleTv.text = bean.title
            holder.veteransHomeItemContentTv.text = bean.introduce
            holder.veteransHomeItemTimeTv.text = bean.addtime
        }else if (holder is BigImgViewHolder) {
            // The thumbnail is a path appended to a fixed host; if loading fails, Glide shows the
            // launcher icon instead.
            Glide.with(holder.itemView.context)
                    .load("http://www.content-host.example" + bean.thumbnail)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.veteransHomeItemBigImgIv)
            holder.veteransHomeItemTitleTv.text = bean.title
            holder.veteransHomeItemTimeTv.text = bean.addtime
        }else if (holder is LeftImgViewHolder) {
            Glide.with(holder.itemView.context)
                    .load("http://www.content-host.example" + bean.thumbnail)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.veteransHomeItemImgIv)
            holder.veteransHomeItemTitleTv.text = bean.title
            // The left-image row renders introduce through RichText, while the article row sets
            // the same text as plain text.
            RichText.from(bean.introduce).into(holder.veteransHomeItemContentTv)
            holder.veteransHomeItemTimeTv.text = bean.addtime
        }
        // A new listener is attached on every bind and captures this bind's position; null is
        // passed where the listener expects an adapter.
        holder.itemView.setOnClickListener {
            onItemClickListener!!.onItemClick(null, holder.itemView, position)
        }
    }

    private var onItemClickListener: BaseQuickAdapter.OnItemClickListener? = null
    fun setOnItemClickListener(onItemClickListener: BaseQuickAdapter.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Decides the layout from the thumbnail alone: a null or "" thumbnail gives ARTICLE (0), and a
     * value such as "/a.jpg" gives LEFT_IMG (2).
     */
    override fun getItemViewType(position: Int): Int {
        if (mData.size > 0) {
             val bean = mData.get(position)
            // Items without a thumbnail are shown as plain text articles
            if (TextUtils.isEmpty(bean.thumbnail)) {
                return ARTICLE
            }else{
                return LEFT_IMG
            }
        }
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Holds the title, content and time views of the article layout so binding needs no lookups.
     */
    inner class ArticleViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!){
        var veteransHomeItemTitleTv: AppCompatTextView
        var veteransHomeItemContentTv: AppCompatTextView
        var veteransHomeItemTimeTv: AppCompatTextView

        init {
            veteransHomeItemTitleTv = itemView!!.findViewById(R.id.veteransHomeItem_title_tv)
            veteransHomeItemContentTv = itemView.findViewById(R.id.veteransHomeItem_content_tv)
            veteransHomeItemTimeTv = itemView.findViewById(R.id.veteransHomeItem_time_tv)
        }
    }
    /**
     * Holds the title, large image and time views of the big-image layout.
     */
    inner class BigImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var veteransHomeItemTitleTv: AppCompatTextView
        var veteransHomeItemBigImgIv: AppCompatImageView
        var veteransHomeItemTimeTv: AppCompatTextView

        init {
            veteransHomeItemTitleTv = itemView.findViewById(R.id.veteransHomeItem_title_tv)
            veteransHomeItemBigImgIv = itemView.findViewById(R.id.veteransHomeItem_bigImg_iv)
            veteransHomeItemTimeTv = itemView.findViewById(R.id.veteransHomeItem_time_tv)
        }
    }

    /**
     * Holds the image, title, content and time views of the left-image layout.
     */
    inner class LeftImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var veteransHomeItemImgIv: AppCompatImageView
        var veteransHomeItemTitleTv: AppCompatTextView
        var veteransHomeItemContentTv: AppCompatTextView
        var veteransHomeItemTimeTv: AppCompatTextView

        init {
            veteransHomeItemImgIv = itemView.findViewById(R.id.veteransHomeItem_img_iv)
            veteransHomeItemTitleTv = itemView.findViewById(R.id.veteransHomeItem_title_tv)
            veteransHomeItemContentTv = itemView.findViewById(R.id.veteransHomeItem_content_tv)
            veteransHomeItemTimeTv = itemView.findViewById(R.id.veteransHomeItem_time_tv)
        }
    }
}
