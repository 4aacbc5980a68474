/*
 * Shows subject news items in a RecyclerView with one of three row layouts per item.
 * getItemViewType picks the row kind from the item's thumbnail, and onCreateViewHolder inflates
 * the matching layout into an inner view holder. onBindViewHolder then fills that holder from
 * mData and loads any image with Glide. mData is changed only through clear and addData, and each
 * of them refreshes every row. A click on a row goes to onItemClickListener.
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
import red.yancloud.www.internet.bean.SubjectNews
import red.yancloud.www.util.ScreenUtils

class SubjectNewsListRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val mData = ArrayList<SubjectNews.DataBean.SubjectNewsBean>()
    /**
     * The setter gets its own JVM name so that the generated property setter does not clash with
     * the setOnItemClickListener method below, which has the same JVM signature.
     */
    @set:JvmName("setOnItemClickListenerValue") var onItemClickListener: BaseQuickAdapter.OnItemClickListener? = null
    /**
     * These are the view-type codes that getItemViewType returns and onCreateViewHolder matches;
     * ARTICLE is 0, the same value as RecyclerView's default view type.
     */
    var ARTICLE: Int = 0
        private set
    val BIG_IMG: Int = 1
    val LEFT_IMG: Int = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val holder: RecyclerView.ViewHolder
        if (viewType == ARTICLE) {
            val inflate =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_subject_news_article_list, parent, false)
            holder = ArticleViewHolder(inflate)
        } else if (viewType == BIG_IMG) {
            val inflate =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_subject_news_big_img_list, parent, false)
            holder = BigImgViewHolder(inflate)
        } else if (viewType == LEFT_IMG) {
            val inflate =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_subject_news_left_img_list, parent, false)
            holder = LeftImgViewHolder(inflate)
        } else {
            holder = ArticleViewHolder(null)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mData[position]

        // Each holder type fills only the views its layout has. The image rows build the image
        // address by appending item.thumbnail to a fixed host prefix, and they show the launcher
        // icon if loading fails.
        if (holder is ArticleViewHolder) {
            holder.SubjectNewsListItemTitleTv.text = item.title
            holder.SubjectNewsListItemContentTv.text = item.introduce
            holder.SubjectNewsListItemTimeTv.text = item.addtime
        } else if (holder is BigImgViewHolder) {
            //使用Glide加载图片
            Glide.with(holder.itemView.context)
                    .load("http://www.newsportal.example" + item.thumbnail)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.SubjectNewsListItemBigImgIv)
            holder.SubjectNewsListItemTitleTv.text = item.title
            holder.SubjectNewsListItemTimeTv.text = item.addtime
        } else if (holder is LeftImgViewHolder) {
            //使用Glide加载图片
            Glide.with(holder.itemView.context)
                    .load("http://www.newsportal.example" + item.thumbnail)
                    .override(ScreenUtils.dpToPx(118f).toInt(), ScreenUtils.dpToPx(80f).toInt())
                    .fitCenter()
                    .error(R.mipmap.ic_launcher)
                    .into(holder.SubjectNewsListItemImgIv)
            // The image above is requested at 118 by 80 dp, turned into pixels by
            // ScreenUtils.dpToPx and truncated to Int, and fitted centred in that box.
            holder.SubjectNewsListItemTitleTv.text = item.title
            holder.SubjectNewsListItemContentTv.text = item.introduce
            holder.SubjectNewsListItemTimeTv.text = item.addtime
        }

        //条目对象点击
        holder.itemView.setOnClickListener {
            // The listener receives null in place of an adapter, together with the row view and
            // the position this row had when it was bound.
            onItemClickListener!!.onItemClick(null,
                    holder.itemView, position)
        }
    }

    fun setOnItemClickListener(onItemClickListener: BaseQuickAdapter.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Finds the three text views of the text-only layout once, when the holder is created, so
     * binding does not have to search the view tree.
     */
    inner class ArticleViewHolder(itemView: View?): RecyclerView.ViewHolder(itemView!!) {

        var SubjectNewsListItemTitleTv: AppCompatTextView = itemView!!.findViewById(R.id
                .SubjectNewsListItem_title_tv)
        var SubjectNewsListItemContentTv : AppCompatTextView = itemView!!.findViewById(R.id.SubjectNewsListItem_content_tv)
        var SubjectNewsListItemTimeTv : AppCompatTextView = itemView!!.findViewById(R.id.SubjectNewsListItem_time_tv)

    }

    inner class BigImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var SubjectNewsListItemTitleTv : AppCompatTextView = itemView.findViewById(R.id
                .SubjectNewsListItem_title_tv)
        var SubjectNewsListItemBigImgIv : AppCompatImageView = itemView.findViewById(R.id
                .SubjectNewsListItem_bigImg_iv)
        var SubjectNewsListItemTimeTv : AppCompatTextView = itemView.findViewById(R.id.SubjectNewsListItem_time_tv)
    }

    inner class LeftImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var SubjectNewsListItemImgIv : AppCompatImageView = itemView.findViewById(R.id
                .SubjectNewsListItem_img_iv)
        var SubjectNewsListItemTitleTv : AppCompatTextView = itemView.findViewById(R.id
                .SubjectNewsListItem_title_tv)
        var SubjectNewsListItemContentTv : AppCompatTextView = itemView.findViewById(R.id
                .SubjectNewsListItem_content_tv)
        var SubjectNewsListItemTimeTv : AppCompatTextView = itemView.findViewById(R.id.SubjectNewsListItem_time_tv)
    }

    /**
     * An item whose thumbnail is null or empty gets ARTICLE (0), and any non-empty thumbnail path
     * gives LEFT_IMG (2). With an empty mData the superclass result is returned instead.
     */
    override fun getItemViewType(position: Int): Int {

        if (mData.size > 0) {
            val bean = mData[position]
            //没有图片，就是无图模式
            if (TextUtils.isEmpty(bean.thumbnail)) {
                return ARTICLE
            }
            return LEFT_IMG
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
     * Appends newData after the existing items and rebinds every row; to replace the list, call
     * clear first.
     */
    fun addData(newData: List<SubjectNews.DataBean.SubjectNewsBean>) {
        mData.addAll(newData)
        notifyDataSetChanged()
    }


}
