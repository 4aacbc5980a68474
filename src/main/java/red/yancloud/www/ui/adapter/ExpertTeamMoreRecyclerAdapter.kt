/*
 * Shows a list of ExpertTeamMore.DataBean entries in a RecyclerView and chooses one of three row
 * layouts by view type. Callers fill the shared mData list through clear and addData, and both
 * redraw the whole list. getItemViewType picks the layout, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills that holder's views from the entry at its position.
 * Item clicks go to a BaseQuickAdapter.OnItemClickListener, which must be set before any row is
 * clicked.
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
import red.yancloud.www.internet.bean.ExpertTeamMore
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.TimeFormatUtil

/**
 * 专家团队更多列表适配器
 */


class ExpertTeamMoreRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; ARTICLE (0)
     * equals the value RecyclerView's default getItemViewType returns.
     */
    val BIG_IMG = 1
    val LEFT_IMG = 2
    private val ARTICLE = 0

    /**
     * Stays null until setOnItemClickListener is called, and the click handler in onBindViewHolder
     * dereferences it with !!, so it must be set before any row is clicked.
     */
    private var onItemClickListener: BaseQuickAdapter.OnItemClickListener? = null

    /**
     * Exposes the private ARTICLE code, 0, to callers.
     */
    fun getARTICLE() = ARTICLE


    /**
     * Backing list read by position in onBindViewHolder; changing it directly, rather than through
     * clear or addData, needs a notify call to keep the rows in sync.
     */
    val mData = ArrayList<ExpertTeamMore.DataBean>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):

            RecyclerView.ViewHolder {

        lateinit var holder: RecyclerView.ViewHolder

        if (viewType == ARTICLE) {

            holder = ArticleViewHolder(

                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_expert_team_more_article_list, parent, false))


        } else if (viewType == BIG_IMG) {
            holder = BigImgViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_expert_team_more_big_img_list, parent, false))


        } else if (viewType == LEFT_IMG) {
            holder = LeftImgViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_expert_team_more_left_img_list, parent, false))

        } else holder = ArticleViewHolder(null)
        return holder
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = mData[position]
        if (holder is ArticleViewHolder) {
            holder.expertTeamMoreItemTitleTv.text = bean.nickname
            // The introduction is rendered by RichText instead of being set as plain text, with
            // DefaultImageGetter loading any images it embeds.
            RichText.from(bean.introduction)
                    .imageGetter(DefaultImageGetter())
                    .into(holder.expertTeamMoreItemContentTv)
            holder.expertTeamMoreItemTimeTv.text = TimeFormatUtil.formatTimeDay(bean.created_at)


        } else if (holder is BigImgViewHolder) {
            // If the avatar fails to load, the launcher icon is shown instead.
            Glide.with(holder.itemView.context)
                    .load(bean.avatar)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.expertTeamMoreItemBigImgIv)
            holder.expertTeamMoreItemTitleTv.text = bean.nickname
            holder.expertTeamMoreItemTimeTv.text = TimeFormatUtil.formatTimeDay(bean.created_at)


        } else if (holder is LeftImgViewHolder) {
            // The avatar is loaded at a fixed 118 x 80 dp size, converted to pixels for the
            // current screen, and scaled with fitCenter to fit inside that box.
            Glide.with(holder.itemView.context)
                    .load(bean.avatar)
                    .override(ScreenUtils.dpToPx(118f).toInt(), ScreenUtils.dpToPx(80f).toInt())
                    .fitCenter()
                    .error(R.mipmap.ic_launcher)
                    .into(holder.expertTeamMoreItemImgIv)
            holder.expertTeamMoreItemTitleTv.text = bean.nickname
            RichText.from(bean.introduction)
                    .imageGetter(DefaultImageGetter())
                    .into(holder.expertTeamMoreItemContentTv)

            holder.expertTeamMoreItemTimeTv.text = TimeFormatUtil.formatTimeDay(bean.created_at)


        }
        // The listener is set again on every bind, so it reports the position of the entry bound
        // most recently; it passes null as the adapter argument, so listeners should use only the
        // view and position.
        holder.itemView.setOnClickListener {
            onItemClickListener!!.onItemClick(null, holder.itemView, position)
        }
    }

    fun setOnItemClickListener(onItemClickListener: BaseQuickAdapter.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener

    }

    /**
     * Returns LEFT_IMG whenever mData holds any entry, and only an empty list falls through to the
     * default 0; with three entries, for example, positions 0, 1 and 2 all get LEFT_IMG.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mData.size > 0)
            LEFT_IMG
        else
            super.getItemViewType(position)
    }

    override fun getItemCount(): Int {


        return mData.size
    }


    /**
     * Empties the data and refreshes every row.
     */
    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends after the existing entries, so repeated calls add up, and notifyDataSetChanged
     * rebinds all rows, not just the new ones.
     */
    fun addData(newData: List<ExpertTeamMore.DataBean>) {
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Holder for title, rich-text content and time views; its lookups unwrap itemView with !!, so
     * it needs a non-null view.
     */
    inner class ArticleViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var expertTeamMoreItemTitleTv: AppCompatTextView = itemView!!.findViewById(R.id.expertTeamMoreItem_title_tv)
        var expertTeamMoreItemContentTv: AppCompatTextView = itemView!!.findViewById(R.id.expertTeamMoreItem_content_tv)
        var expertTeamMoreItemTimeTv: AppCompatTextView = itemView!!.findViewById(R.id.expertTeamMoreItem_time_tv)


    }


    /**
     * Holder for a title, a large avatar image and a time.
     */
    inner class BigImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var expertTeamMoreItemTitleTv: AppCompatTextView = itemView.findViewById(R.id.expertTeamMoreItem_title_tv)
        var expertTeamMoreItemBigImgIv: AppCompatImageView = itemView.findViewById(R.id.expertTeamMoreItem_bigImg_iv)
        var expertTeamMoreItemTimeTv: AppCompatTextView = itemView.findViewById(R.id.expertTeamMoreItem_time_tv)


    }

    /**
     * Holder for a side image plus title, rich-text content and time views, created whenever
     * getItemViewType returns LEFT_IMG.
     */
    inner class LeftImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var expertTeamMoreItemImgIv: AppCompatImageView = itemView.findViewById(R.id.expertTeamMoreItem_img_iv)
        var expertTeamMoreItemTitleTv: AppCompatTextView = itemView.findViewById(R.id.expertTeamMoreItem_title_tv)
        var expertTeamMoreItemContentTv: AppCompatTextView = itemView.findViewById(R.id.expertTeamMoreItem_content_tv)
        var expertTeamMoreItemTimeTv: AppCompatTextView = itemView.findViewById(R.id.expertTeamMoreItem_time_tv)


    }

}
