/*
 * Shows a video's entries as a list of text labels and marks in red the entry whose order number
 * equals the adapter's current `orderno`. `addData` stores that current number and appends
 * entries, and `clear` empties the list; both redraw every row. Each bind picks the label format
 * from the current `orderno` and forwards row clicks to a `BaseQuickAdapter` click listener. While
 * there is data, every position reports the `ARTICLE` type, and all three holder types inflate the
 * same layout and differ only in class.
 */
package red.yancloud.www.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter

import java.util.regex.Pattern

import red.yancloud.www.R
import red.yancloud.www.internet.bean.VideoInfo

class VideoInfoRecyclerAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes; `ARTICLE` can only be changed inside this class and is the code returned by
     * `getItemViewType`.
     */
    var ARTICLE: Int = 0
        private set
    val BIG_IMG = 1
    val LEFT_IMG = 2

    /**
     * The current order number: rows whose own `orderno` equals it are drawn red, and its
     * digits-only check decides how every row's label is formatted.
     */
    var orderno: String = ""

    private var onItemClickListener: BaseQuickAdapter.OnItemClickListener? = null
    /**
     * Backing list for all positions; mutate it through `addData` or `clear` so the adapter is
     * notified.
     */
    val mData = ArrayList<VideoInfo.DataBean.VideoBean.OthersBean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder

        if (viewType == ARTICLE) {
            var view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_video_info_list, parent, false)
            holder = ArticleViewHolder(view)
        } else if (viewType == BIG_IMG) {
            var view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_video_info_list, parent, false)
            holder = BigImgViewHolder(view)
        } else if (viewType == LEFT_IMG) {
            var view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_video_info_list, parent, false)
            holder = LeftImgViewHolder(view)
        } else {
            holder = ArticleViewHolder(null)
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The format test below checks the adapter's `orderno`, not the item's, so one value sets
        // the format for all rows; "[0-9]*" also matches an empty string, so an empty current
        // number still gives episode labels. Example: current "12" and item "3" give "第3集".
        var bean = mData[position]

        var orderNumber: String = "";

        // Purely numeric order numbers are shown as episode labels
        if(Pattern.compile("[0-9]*").matcher(orderno).matches()){
            orderNumber = "第"+bean.orderno+"集"
        }else{
            if(bean.orderno.equals("2020-02-26")){
                orderNumber = "2020-02-25"
            }else{
                orderNumber = bean.orderno
            }
        }

        // Each holder branch applies the same rule: red when the item's number equals the current
        // one, black otherwise, then sets the label.
        if (holder is ArticleViewHolder) {
            if (orderno.equals(bean.orderno)) {
                holder.VideoInfoItemTitleTv.setTextColor(Color.RED);
            } else {
                holder.VideoInfoItemTitleTv.setTextColor(Color.BLACK);
            }
            holder.VideoInfoItemTitleTv.setText(orderNumber);
        } else if (holder is BigImgViewHolder) {
            if (orderno.equals(bean.orderno)) {
                holder.VideoInfoItemTitleTv.setTextColor(Color.RED);
            } else {
                holder.VideoInfoItemTitleTv.setTextColor(Color.BLACK);
            }
            holder.VideoInfoItemTitleTv.setText(orderNumber);
        } else if (holder is LeftImgViewHolder) {
            if (orderno.equals(bean.orderno)) {
                holder.VideoInfoItemTitleTv.setTextColor(Color.RED);
            } else {
                holder.VideoInfoItemTitleTv.setTextColor(Color.BLACK);
            }
            holder.VideoInfoItemTitleTv.setText(orderNumber);
        }

        // The position is captured at bind time, and null is passed as the adapter argument. A
        // listener must have been set before any click, because it is dereferenced with !!.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onItemClickListener!!.onItemClick(
                    null,
                    holder.itemView,
                    position
                )
            }
        })
    }

    fun setOnItemClickListener(onItemClickListener: BaseQuickAdapter.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * With one or more items this returns `ARTICLE` (0); the fallback to the base type only runs
     * when the list is empty.
     */
    override fun getItemViewType(position: Int): Int {
        if (mData.size > 0) {
            return ARTICLE
        } else {
            return super.getItemViewType(position)
        }
    }

    /**
     * Takes a nullable view but asserts it non-null with !!, so it throws if given null.
     */
    inner class ArticleViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var VideoInfoItemTitleTv: AppCompatTextView =
            itemView!!.findViewById(R.id.videoInfoItem_title_tv)
    }

    inner class BigImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var VideoInfoItemTitleTv: AppCompatTextView =
            itemView.findViewById(R.id.videoInfoItem_title_tv)
    }

    inner class LeftImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var VideoInfoItemTitleTv: AppCompatTextView =
            itemView.findViewById(R.id.videoInfoItem_title_tv)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends rather than replaces and overwrites the current number. To show a new set, call
     * `clear` first.
     */
    fun addData(newData: List<VideoInfo.DataBean.VideoBean.OthersBean>, orderno: String) {
        this.orderno = orderno
        mData.addAll(newData)
        notifyDataSetChanged()
    }

}
