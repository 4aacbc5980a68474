/*
 * Shows friendly-link entries in a RecyclerView, one title row per entry. Callers fill the list
 * with addData or empty it with clear, and each call then refreshes every row. onCreateViewHolder
 * picks a holder class by view type, and every type inflates the same row layout. onBindViewHolder
 * writes the entry's title into that holder and forwards taps to an externally supplied
 * BaseQuickAdapter listener, so the listener must be set before rows can be tapped.
 */
package red.yancloud.www.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter

import red.yancloud.www.R
import red.yancloud.www.internet.bean.FriendlyLink

class FriendlyLinkRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * 外部传入
     */
    @set:JvmName("setOnItemClickListenerValue") var onItemClickListener: BaseQuickAdapter.OnItemClickListener? = null
    /**
     * Backing list that getItemCount and onBindViewHolder read by position; clear and addData each
     * call notifyDataSetChanged after changing it.
     */
    val mData = ArrayList<FriendlyLink.DataBean.FriendlyLinkBean>()

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder.
     */
    val ARTICLE = 0
    val BIG_IMG = 1
    val LEFT_IMG = 2

    /**
     * The property setter is renamed through JvmName so that it and this explicit setter do not
     * share one JVM signature.
     */
    fun setOnItemClickListener(onItemClickListener: BaseQuickAdapter.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }


    /**
     * Each holder kind looks up the same title view, friendlyLinkItem_title_tv, in
     * item_friendly_link_list.
     */
    inner class ArticleViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var friendlyLinkListItemTitleTv: AppCompatTextView

        init {
            friendlyLinkListItemTitleTv =
                this.itemView.findViewById(R.id.friendlyLinkItem_title_tv)
        }
    }

    inner class BigImgViewHolder(itemView: View)  : RecyclerView.ViewHolder(itemView) {
        var friendlyLinkListItemTitleTv: AppCompatTextView

        init {
            friendlyLinkListItemTitleTv =
                itemView.findViewById(R.id.friendlyLinkItem_title_tv)
        }
    }

    inner class LeftImgViewHolder(itemView: View)  : RecyclerView.ViewHolder(itemView) {
        var friendlyLinkListItemTitleTv: AppCompatTextView

        init {
            friendlyLinkListItemTitleTv =
                itemView.findViewById(R.id.friendlyLinkItem_title_tv)
        }
    }

    /**
     * Returns ARTICLE for every row while the list has entries, so those rows all get
     * ArticleViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        if (mData.size > 0) {
            return ARTICLE
        }
        return super.getItemViewType(position)
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        var itemView: View? = null
        if (viewType == ARTICLE) {
            itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_friendly_link_list, parent, false)
            holder =
                ArticleViewHolder(itemView)
        } else if (viewType == BIG_IMG) {
            itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_friendly_link_list, parent, false)
            holder =
                BigImgViewHolder(itemView)
        } else if (viewType == LEFT_IMG) {
            itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_friendly_link_list, parent, false)
            holder =
                LeftImgViewHolder(itemView)
        } else {
            holder =
                ArticleViewHolder(null)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean: FriendlyLink.DataBean.FriendlyLinkBean = mData[position]

        when (holder) {
            is ArticleViewHolder -> {
                holder.friendlyLinkListItemTitleTv.setText(bean.title)
            }
            is BigImgViewHolder -> {
                holder.friendlyLinkListItemTitleTv.setText(bean.title)
            }
            is LeftImgViewHolder -> {
                holder.friendlyLinkListItemTitleTv.setText(bean.title)
            }
        }

        // Binding a recycled view installs a new listener that replaces the old one. The listener
        // reports the position captured at bind time (a row bound at 3 reports 3) and passes null
        // as the adapter.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 将用户自定义的点击事件回调出去
                onItemClickListener!!.onItemClick(null, holder.itemView, position)
            }
        })
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * 添加数据
     */
    fun addData(newData: List<FriendlyLink.DataBean.FriendlyLinkBean>) {
        // Appends instead of replacing, so 10 existing entries plus 5 new ones give 15 rows.
        mData.addAll(newData)
        notifyDataSetChanged()
    }

}
