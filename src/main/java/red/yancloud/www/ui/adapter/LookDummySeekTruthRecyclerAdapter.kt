/*
 * Shows a list of Really.DataBean.ReallysBean entries in a RecyclerView with a layout per row
 * type. getItemViewType picks the type from whether the bean has a thumbnail. onCreateViewHolder
 * then inflates the matching layout and holder, and onBindViewHolder fills that holder's views and
 * attaches a click handler. mData is the shared backing list, and clear and addData change it and
 * then redraw every row.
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
import red.yancloud.www.internet.bean.Really
import red.yancloud.www.util.ScreenUtils

class LookDummySeekTruthRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // 不同的item类型
    val BIG_IMG = 1
    val LEFT_IMG = 2
    val ARTICLE = 0
    // 存储items
    val mData = ArrayList<Really.DataBean.ReallysBean>()

    /**
     * Inflating with attachToRoot false lets RecyclerView attach the row itself while the row
     * still gets layout params from parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        if (viewType == ARTICLE) {
            viewHolder = ArticleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_seek_truth_article_list, parent, false))
        } else if (viewType == BIG_IMG) {
            viewHolder = BigImgViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_seek_truth_big_img_list, parent, false))
        } else if (viewType == LEFT_IMG) {
            viewHolder = LeftImgViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_seek_truth_left_img_list, parent, false))
        } else
            viewHolder = ArticleViewHolder(null)

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = mData[position]
        // Branches on the holder's class rather than the type code, so each holder only sets the
        // views its own layout has.
        if (holder is ArticleViewHolder) {
            holder.lookDummySeekTruthItemTitleTv.text = bean.title
            holder.lookDummySeekTruthItemContentTv.text = bean.introduce
            holder.lookDummySeekTruthItemTimeTv.text = bean.addtime
        } else if (holder is BigImgViewHolder) {
            // The thumbnail is a path joined to a fixed host prefix; if loading fails, the
            // launcher icon is shown instead.
            Glide.with(holder.itemView.context)
                .load("http://www.app-host.example" + bean.thumbnail)
                .error(R.mipmap.ic_launcher)
                .into(holder.lookDummySeekTruthItemBigImgIv)

            holder.lookDummySeekTruthItemTitleTv.text = bean.title
            holder.lookDummySeekTruthItemTimeTv.text = bean.addtime
        } else if (holder is LeftImgViewHolder) {
            // The image is requested at 118 by 80 dp converted to pixels, and fitCenter scales it
            // to fit inside that box while keeping its aspect ratio.
            Glide.with(holder.itemView.context)
                .load("http://www.app-host.example" + bean.thumbnail)
                .override(ScreenUtils.dpToPx(118.0f).toInt(), ScreenUtils.dpToPx(80.0f).toInt())
                .fitCenter()
                .error(R.mipmap.ic_launcher)
                .into(holder.lookDummySeekTruthItemImgIv)

            holder.lookDummySeekTruthItemTitleTv.text = bean.title
            holder.lookDummySeekTruthItemContentTv.text = bean.introduce
            holder.lookDummySeekTruthItemTimeTv.text = bean.addtime
        }

        // 重点在这里，给条目设置监听
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The listener type belongs to BaseQuickAdapter and its first parameter expects
                // such an adapter; this class is not one, so null is passed along with the row
                // view and the bound position.
                onItemClickListener!!.onItemClick(null,holder.itemView,position)
            }
        })
    }


    /**
     * Receives row clicks; set it through setOnItemClickListener before any row can be tapped,
     * because onClick dereferences it with !!.
     */
    private var onItemClickListener: BaseQuickAdapter.OnItemClickListener? = null

    /**
     * 设置条目的点击事件
     * @param onItemClickListener 回调接口
     */
    fun setOnItemClickListener(onItemClickListener: BaseQuickAdapter.OnItemClickListener){
        this.onItemClickListener = onItemClickListener
    }

    /**
     * A null or empty thumbnail (TextUtils.isEmpty covers both) gives the text-only ARTICLE layout
     * and any other value gives LEFT_IMG, e.g. "" gives 0 and "/a.jpg" gives 2.
     */
    override fun getItemViewType(position: Int): Int {
        if(mData.size>0){
            val bean = mData[position]
            if (TextUtils.isEmpty(bean.thumbnail)){
                return ARTICLE
            } else {
                return LEFT_IMG
            }
        }
        // Only reached with an empty list, where the base class's default type is returned.
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int = mData.size

    fun clear() {
        mData.clear()
        // Redraws every row, since no removed range is reported.
        notifyDataSetChanged()
    }

    fun addData(newData: List<Really.DataBean.ReallysBean>) {
        mData.addAll(newData)
        // Appends after the existing items; call clear first to replace the list instead.
        notifyDataSetChanged()
    }



    /**
     * Looks up the title, introduction and time views once when the holder is built, so binding
     * does not search the view tree again.
     */
    inner class ArticleViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var lookDummySeekTruthItemTitleTv: AppCompatTextView = itemView!!.findViewById(R.id.lookDummySeekTruthItem_title_tv)
        var lookDummySeekTruthItemContentTv: AppCompatTextView = itemView!!.findViewById(R.id.lookDummySeekTruthItem_content_tv)
        var lookDummySeekTruthItemTimeTv: AppCompatTextView = itemView!!.findViewById(R.id.lookDummySeekTruthItem_time_tv)
    }

    /**
     * Shares title and time ids with the other holders and adds the large image view.
     */
    inner class BigImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var lookDummySeekTruthItemTitleTv: AppCompatTextView = itemView.findViewById(R.id.lookDummySeekTruthItem_title_tv)
        var lookDummySeekTruthItemBigImgIv: AppCompatImageView = itemView.findViewById(R.id.lookDummySeekTruthItem_bigImg_iv)
        var lookDummySeekTruthItemTimeTv: AppCompatTextView = itemView.findViewById(R.id.lookDummySeekTruthItem_time_tv)
    }



    /**
     * Left-image row with image, title, introduction and time views.
     */
    inner class LeftImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var lookDummySeekTruthItemImgIv: AppCompatImageView = itemView.findViewById(R.id.lookDummySeekTruthItem_img_iv)
        var lookDummySeekTruthItemTitleTv: AppCompatTextView = itemView.findViewById(R.id.lookDummySeekTruthItem_title_tv)
        var lookDummySeekTruthItemContentTv: AppCompatTextView = itemView.findViewById(R.id.lookDummySeekTruthItem_content_tv)
        var lookDummySeekTruthItemTimeTv: AppCompatTextView = itemView.findViewById(R.id.lookDummySeekTruthItem_time_tv)
    }
}
