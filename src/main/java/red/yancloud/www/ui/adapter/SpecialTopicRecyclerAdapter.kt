/*
 * Feeds a RecyclerView with topic items, each shown in one of three layouts. getItemViewType picks
 * a layout code from the item's thumbnail, onCreateViewHolder inflates the matching layout and
 * holder for that code, and onBindViewHolder fills the holder by checking its class. The item list
 * in mData is shared state: clear and addData change it and then redraw the whole list.
 * setOnItemClickListener must be called before any row is tapped.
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
import red.yancloud.www.internet.bean.SpecialTopic

class SpecialTopicRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for every row, indexed by adapter position; code that changes it directly must
     * call a notify method itself, as clear and addData do.
     */
    val mData = ArrayList<SpecialTopic.DataBean.SubjectsBean>()
    /**
     * View type codes that getItemViewType returns and onCreateViewHolder switches on; each code
     * maps to one layout and one holder class.
     */
    val ARTICLE = 0
    val BIG_IMG = 1
    val LEFT_IMG = 2

    /**
     * Stays null until setOnItemClickListener runs.
     */
    private var onItemClickListener: BaseQuickAdapter.OnItemClickListener? = null

    /**
     * Inflates with attachToRoot false, so RecyclerView adds the row view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ARTICLE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_special_topic_article_list, parent, false)
                ArticleViewHolder(view)
            }
            BIG_IMG -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_special_topic_big_img_list, parent, false)
                BigImgViewHolder(view)
            }
            LEFT_IMG -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_special_topic_left_img_list, parent, false)
                LeftImgViewHolder(view)
            }
            else -> {
                ArticleViewHolder(null)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Branches below pick fields by holder class, not by view type code, so a holder always
        // gets only the views its layout has.
        val bean = mData.get(position)
        if (holder is ArticleViewHolder) {
            holder.specialTopicItemTitleTv.text = bean.name
            holder.specialTopicItemContentTv.text = bean.introduce
            holder.specialTopicItemTimeTv.text = bean.addtime
        } else if (holder is BigImgViewHolder) {
            // Thumbnail is a relative path added to the fixed host prefix; on a load failure the
            // launcher icon is shown.
            Glide.with(holder.itemView).load("http://www.topics.example" + bean.thumbnail).error(R.mipmap.ic_launcher).into(holder.specialTopicItemBigImgIv)
            holder.specialTopicItemTitleTv.text = bean.name
            holder.specialTopicItemTimeTv.text = bean.addtime
        } else if (holder is LeftImgViewHolder) {
            // Uses the thumbnail if it is non-empty, else the img field, e.g. thumbnail "/a.jpg"
            // loads the prefix plus "/a.jpg".
            val url = if (!TextUtils.isEmpty(bean.thumbnail)) {
                "http://www.topics.example" + bean.thumbnail
            } else {
                "http://www.topics.example" + bean.img
            }
            Glide.with(holder.itemView).load(url).error(R.mipmap.ic_launcher).into(holder.specialTopicItemImgIv)
            holder.specialTopicItemTitleTv.text = bean.name
            holder.specialTopicItemContentTv.text = bean.introduce
            holder.specialTopicItemTimeTv.text = bean.addtime
        }
        // Position is captured when the row is bound, and the adapter argument is passed as null;
        // the !! throws if no listener has been set.
        holder.itemView.setOnClickListener {
            onItemClickListener!!.onItemClick(null, holder.itemView, position)
        }
    }

    fun setOnItemClickListener(onItemClickListener: BaseQuickAdapter.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Each row takes its layout from its own item: an empty thumbnail makes it ARTICLE, otherwise
     * LEFT_IMG.
     */
    override fun getItemViewType(position: Int): Int {
        // Example: thumbnail "" gives ARTICLE (0), thumbnail "/a.jpg" gives LEFT_IMG (2).
        if (mData.size > 0) {
            val data = mData.get(position)
            if (TextUtils.isEmpty(data.thumbnail)) {
                return ARTICLE
            } else {
                return LEFT_IMG
            }
        }
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Empties the list and redraws every row.
     */
    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends after the existing items and redraws everything.
     */
    fun addData(newData: List<SpecialTopic.DataBean.SubjectsBean>) {
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Takes a nullable view, but the !! throws as soon as it is null.
     */
    inner class ArticleViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var specialTopicItemTitleTv: AppCompatTextView = itemView!!.findViewById(R.id.specialTopicItem_title_tv)
        var specialTopicItemContentTv: AppCompatTextView = itemView!!.findViewById(R.id.specialTopicItem_content_tv)
        var specialTopicItemTimeTv: AppCompatTextView = itemView!!.findViewById(R.id.specialTopicItem_time_tv)
    }

    /**
     * Holds a full-width image with a title and time, and no content text.
     */
    inner class BigImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var specialTopicItemTitleTv: AppCompatTextView = itemView.findViewById(R.id.specialTopicItem_title_tv)
        var specialTopicItemBigImgIv: AppCompatImageView = itemView.findViewById(R.id.specialTopicItem_bigImg_iv)
        var specialTopicItemTimeTv: AppCompatTextView = itemView.findViewById(R.id.specialTopicItem_time_tv)
    }

    /**
     * Holds a side image plus title, content and time, all of them filled in by onBindViewHolder.
     */
    inner class LeftImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var specialTopicItemImgIv: AppCompatImageView = itemView.findViewById(R.id.specialTopicItem_img_iv)
        var specialTopicItemTitleTv: AppCompatTextView = itemView.findViewById(R.id.specialTopicItem_title_tv)
        var specialTopicItemContentTv: AppCompatTextView = itemView.findViewById(R.id.specialTopicItem_content_tv)
        var specialTopicItemTimeTv: AppCompatTextView = itemView.findViewById(R.id.specialTopicItem_time_tv)
    }

}
