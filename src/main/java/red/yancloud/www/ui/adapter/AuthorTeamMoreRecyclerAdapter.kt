/*
 * Shows a list of ExpertTeamMore.DataBean entries in a RecyclerView and chooses one of three row
 * layouts by view type. Callers fill mData through addData or empty it with clear, and each of
 * these refreshes the whole list. getItemViewType picks the type, onCreateViewHolder inflates the
 * matching layout into an inner holder, and onBindViewHolder fills that holder from the entry at
 * the same position. Row clicks go to a BaseQuickAdapter.OnItemClickListener, which must be
 * registered with setOnItemClickListener first.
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
import red.yancloud.www.R
import red.yancloud.www.internet.bean.ExpertTeamMore
import red.yancloud.www.util.TimeFormatUtil

class AuthorTeamMoreRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list read by position in onBindViewHolder; it is public, so any change made to it
     * directly needs its own notify call.
     */
    val mData = ArrayList<ExpertTeamMore.DataBean>()
    private var onItemClickListener: BaseQuickAdapter.OnItemClickListener? = null
    /**
     * View-type codes compared in onCreateViewHolder; ARTICLE is 0, the same value the default
     * RecyclerView.Adapter.getItemViewType returns.
     */
    val BIG_IMG = 1
    val LEFT_IMG = 2
    val ARTICLE = 0


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == ARTICLE) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_author_team_more_article_list, parent, false)
            holder = ArticleViewHolder(view)
        } else if (viewType == BIG_IMG) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_author_team_more_big_img_list, parent, false)
            holder = BigImgViewHolder(view)
        } else if (viewType == LEFT_IMG) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_author_team_more_left_img_list, parent, false)
            holder = LeftImgViewHolder(view)
        } else {
            holder = ArticleViewHolder(null)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = mData.get(position)
        // Each branch loads images from avatar through Glide, falling back to the launcher icon on
        // failure, and formats created_at with TimeFormatUtil.formatTimeDay.
        when (holder) {
            is ArticleViewHolder -> {
                holder.authorTeamMoreItemTitleTv.text = bean.nickname
                holder.authorTeamMoreItemContentTv.text = bean.introduction
                holder.authorTeamMoreItemTimeTv.text =
                    TimeFormatUtil.formatTimeDay(bean.created_at)
            }
            is BigImgViewHolder -> {
                Glide.with(holder.itemView.context).load(bean.avatar).error(R.mipmap.ic_launcher)
                    .into(holder.authorTeamMoreItemBigImgIv)
                holder.authorTeamMoreItemTitleTv.text = bean.nickname
                holder.authorTeamMoreItemTimeTv.text =
                    TimeFormatUtil.formatTimeDay(bean.created_at)
            }
            is LeftImgViewHolder -> {
                Glide.with(holder.itemView.context).load(bean.avatar).error(R.mipmap.ic_launcher)
                    .into(holder.authorTeamMoreItemImgIv)
                holder.authorTeamMoreItemTitleTv.text = bean.nickname
                holder.authorTeamMoreItemContentTv.text = "认证词条:${bean.published_leng}"
                holder.authorTeamMoreItemTimeTv.text =
                    TimeFormatUtil.formatTimeDay(bean.created_at)
            }
        }
        // A new listener is set on every bind and keeps the position from bind time; the adapter
        // argument is passed as null, and the !! throws if no listener was registered.
        holder.itemView.setOnClickListener {
            onItemClickListener!!.onItemClick(null, holder.itemView, position)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    inner class ArticleViewHolder : RecyclerView.ViewHolder {

        var authorTeamMoreItemTitleTv: AppCompatTextView = itemView.findViewById(R.id.authorTeamMoreItem_title_tv)
        var authorTeamMoreItemContentTv: AppCompatTextView = itemView.findViewById(R.id.authorTeamMoreItem_content_tv)
        var authorTeamMoreItemTimeTv: AppCompatTextView = itemView.findViewById(R.id.authorTeamMoreItem_time_tv)

        /**
         * Takes a nullable view but asserts it is non-null before calling the base constructor, so
         * the findViewById property initialisers run against a real row.
         */
        constructor(itemView: View?) : super(itemView!!)

    }

    inner class BigImgViewHolder : RecyclerView.ViewHolder {

        var authorTeamMoreItemTitleTv: AppCompatTextView = itemView.findViewById(R.id.authorTeamMoreItem_title_tv)
        var authorTeamMoreItemBigImgIv: AppCompatImageView = itemView.findViewById(R.id.authorTeamMoreItem_bigImg_iv)
        var authorTeamMoreItemTimeTv: AppCompatTextView = itemView.findViewById(R.id.authorTeamMoreItem_time_tv)

        constructor(itemView: View) : super(itemView)

    }

    inner class LeftImgViewHolder : RecyclerView.ViewHolder {

        var authorTeamMoreItemImgIv: AppCompatImageView = itemView.findViewById(R.id.authorTeamMoreItem_img_iv)
        var authorTeamMoreItemTitleTv: AppCompatTextView = itemView.findViewById(R.id.authorTeamMoreItem_title_tv)
        var authorTeamMoreItemContentTv: AppCompatTextView = itemView.findViewById(R.id.authorTeamMoreItem_content_tv)
        var authorTeamMoreItemTimeTv: AppCompatTextView = itemView.findViewById(R.id.authorTeamMoreItem_time_tv)

        constructor(itemView: View) : super(itemView)

    }

    fun setOnItemClickListener(onItemClickListener: BaseQuickAdapter.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemViewType(position: Int): Int {
        // Returns LEFT_IMG for every position whenever the list holds any entries, so a list of
        // three entries gets three left-image rows; only an empty list reaches the default, and an
        // empty list has no rows to bind.
        if (mData.size > 0) {
            return LEFT_IMG
        }
        return super.getItemViewType(position)
    }

    /**
     * Both mutators call notifyDataSetChanged, which rebinds every visible row rather than
     * animating the changed range.
     */
    fun clear() {
        mData.clear()
        notifyDataSetChanged()

    }

    /**
     * Appends after the existing entries, so successive loads accumulate; call clear first to
     * replace the list.
     */
    fun addData(newData: List<ExpertTeamMore.DataBean>) {
        mData.addAll(newData)
        notifyDataSetChanged()
    }
}
