/*
 * Shows mixed search results in a RecyclerView: mData holds the beans, getItemViewType picks a row
 * layout from whether a bean has a thumbnail, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it with title, time, a source label and, for image rows, a picture loaded
 * with Glide. Callers replace or extend the list through clear and addData, which redraw every
 * row. A click listener must be set before rows are tapped.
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
import red.yancloud.www.internet.bean.AllSearch
import red.yancloud.www.util.ScreenUtils

class AllSearchListRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    val ARTICLE = 0
    val BIG_IMG = 1
    val LEFT_IMG = 2

    /**
     * Backing list for all rows; clear and addData notify the adapter after changing it, while a
     * direct change leaves the shown rows unchanged until the next notify.
     */
    val mData: ArrayList<AllSearch.DataBean.AllSearchBean> = ArrayList()

    private var onItemClickListener: BaseQuickAdapter.OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        // Each view type inflates its own layout with attachToRoot false, since RecyclerView
        // attaches the row itself.
        if (viewType == ARTICLE) {
            holder = ArticleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_all_search_article_list, parent, false))
        } else if (viewType == BIG_IMG) {
            holder = BigImgViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_all_search_big_img_list, parent, false))
        } else if (viewType == LEFT_IMG) {
            holder = LeftImgViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_all_search_left_img_list, parent, false))
        } else {
            holder = ArticleViewHolder(null)
        }

        return holder
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var bean = mData.get(position)
        // 模块编号 -> 显示的来源名称
        val map = mapOf(
                1 to "--红云视听",
                2 to "--红云知库",
                3 to "--红云专题",
                4 to "--红云阅读",
                5 to "--党建时政",
                6 to "--红云活动",
                7 to "--红云专题",
                8 to "--红书包",
                9 to "--红色文旅",
                10 to "--红色文旅",
                11 to "--漫绘党史",
                12 to "--去伪求真",
                13 to "--红歌会",
                14 to "--其它",
                15 to "--老兵文苑"
        )
        if (holder is ArticleViewHolder) {
            holder.AllSearchListItemTitleTv.text = bean.title
            // Rich text is rendered only for a non-empty introduce; an empty one clears what a
            // recycled row showed.
            if (!TextUtils.isEmpty(bean.introduce)) {
                RichText.from(bean.introduce).into(holder.AllSearchListItemContentTv)
            } else {
                holder.AllSearchListItemContentTv.text = ""
            }
            holder.AllSearchListItemTimeTv.text = bean.addtime
            holder.AllSearchListItemTypeTv.text = map[bean.mokuainame]
        } else if (holder is BigImgViewHolder) {
            // thumbnail is taken as a path appended to a fixed host; a failed load shows the
            // launcher icon instead.
            var url = "http://www.content-site.example${bean.thumbnail}"
            Glide.with(holder.itemView.context)
                    .load(url)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.AllSearchListItemBigImgIv)
            holder.AllSearchListItemTitleTv.text = bean.title
            holder.AllSearchListItemTimeTv.text = bean.addtime
            holder.AllSearchListItemTypeTv.text = map[bean.mokuainame]
        } else if (holder is LeftImgViewHolder) {
            var url = "http://www.content-site.example${bean.thumbnail}"
            Glide.with(holder.itemView.context)
                    .load(url)
                    .override(ScreenUtils.dpToPx(118F).toInt(), ScreenUtils.dpToPx(80F).toInt())
                    .fitCenter()
                    .error(R.mipmap.ic_launcher).into(holder.AllSearchListItemImgIv)
            holder.AllSearchListItemTitleTv.text = bean.title
            // Unlike the article row, this row shows introduce as plain text, without rich-text
            // rendering.
            holder.AllSearchListItemContentTv.text = bean.introduce
            holder.AllSearchListItemTimeTv.text = bean.addtime
            holder.AllSearchListItemTypeTv.text = map[bean.mokuainame]
        }
        // The listener captures the position at bind time and passes null as the adapter;
        // onItemClickListener must have been set, since the !! throws otherwise.
        holder.itemView.setOnClickListener {
            onItemClickListener!!.onItemClick(null, holder.itemView, position)
        }
    }

    fun setOnItemClickListener(onItemClickListener: BaseQuickAdapter.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemViewType(position: Int): Int {
        // A bean with an empty or null thumbnail gets the text-only layout, and any other bean
        // gets the left-image layout.
        if (mData.size > 0) {
            var bean = mData.get(position)
            if (TextUtils.isEmpty(bean.thumbnail)) {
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
     * Holder for text-only rows; its four views are found once here, so binding needs no further
     * lookups.
     */
    inner class ArticleViewHolder : RecyclerView.ViewHolder {
        var AllSearchListItemTitleTv: AppCompatTextView
        var AllSearchListItemContentTv: AppCompatTextView
        var AllSearchListItemTimeTv: AppCompatTextView
        var AllSearchListItemTypeTv: AppCompatTextView

        constructor(itemView: View?) : super(itemView!!) {
            AllSearchListItemTitleTv = itemView.findViewById(R.id.AllSearchListItem_title_tv)
            AllSearchListItemContentTv = itemView.findViewById(R.id.AllSearchListItem_content_tv)
            AllSearchListItemTimeTv = itemView.findViewById(R.id.AllSearchListItem_time_tv)
            AllSearchListItemTypeTv = itemView.findViewById(R.id.AllSearchListItem_type_tv)

        }
    }

    inner class BigImgViewHolder : RecyclerView.ViewHolder {
        var AllSearchListItemTitleTv: AppCompatTextView
        var AllSearchListItemBigImgIv: AppCompatImageView
        var AllSearchListItemTimeTv: AppCompatTextView
        var AllSearchListItemTypeTv: AppCompatTextView

        constructor(itemView: View) : super(itemView) {
            AllSearchListItemTitleTv = itemView.findViewById(R.id.AllSearchListItem_title_tv)
            AllSearchListItemBigImgIv = itemView.findViewById(R.id.AllSearchListItem_bigImg_iv)
            AllSearchListItemTimeTv = itemView.findViewById(R.id.AllSearchListItem_time_tv)
            AllSearchListItemTypeTv = itemView.findViewById(R.id.AllSearchListItem_type_tv)
        }
    }

    /**
     * Holder for rows with a thumbnail beside the text.
     */
    inner class LeftImgViewHolder : RecyclerView.ViewHolder {

        var AllSearchListItemImgIv: AppCompatImageView
        var AllSearchListItemTitleTv: AppCompatTextView
        var AllSearchListItemContentTv: AppCompatTextView
        var AllSearchListItemTimeTv: AppCompatTextView
        var AllSearchListItemTypeTv: AppCompatTextView

        constructor(itemView: View) : super(itemView) {
            AllSearchListItemImgIv = itemView.findViewById(R.id.AllSearchListItem_img_iv)
            AllSearchListItemTitleTv = itemView.findViewById(R.id.AllSearchListItem_title_tv)
            AllSearchListItemContentTv = itemView.findViewById(R.id.AllSearchListItem_content_tv)
            AllSearchListItemTimeTv = itemView.findViewById(R.id.AllSearchListItem_time_tv)
            AllSearchListItemTypeTv = itemView.findViewById(R.id.AllSearchListItem_type_tv)

        }
    }

    fun clear() {
        mData.clear()
        // Redraws all rows, as no range of changes is reported.
        notifyDataSetChanged()
    }

    fun addData(newData: List<AllSearch.DataBean.AllSearchBean>) {
        mData.addAll(newData)
        // Appends after the existing rows and redraws the whole list rather than notifying only
        // the inserted range.
        notifyDataSetChanged()
    }

}
