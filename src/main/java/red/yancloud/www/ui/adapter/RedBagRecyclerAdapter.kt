/*
 * Keeps its own list of RedBag records and picks a row layout for each one by whether its
 * thumbnail is empty. onBindViewHolder fills the holder that onCreateViewHolder made for that type
 * and forwards row clicks to a listener of BaseQuickAdapter's click-listener type. clear and
 * addData each refresh the whole list with notifyDataSetChanged.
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
import red.yancloud.www.internet.bean.RedBag

/**
 * Shows red-bag records as plain articles when they have no thumbnail and with a left image when
 * they have one. The rows reuse the veterans-home item layouts.
 */
class RedBagRecyclerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * ARTICLE is 0 and LEFT_IMG is 2. onCreateViewHolder tests only for LEFT_IMG, so any other
     * value builds an article row.
     */
    val ARTICLE = 0
    val LEFT_IMG = 2

    /**
     * mData is public and mutable; changing it directly skips the notify calls in clear and
     * addData.
     */
    val mData = ArrayList<RedBag.DataBean.RedsbagsBean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == LEFT_IMG) {
            LeftImgViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_veterans_home_left_img_list, parent, false))
        } else {
            ArticleViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_veterans_home_article_list, parent, false))
        }
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends to the current items; call clear first to start a fresh list.
     */
    fun addData(newData: List<RedBag.DataBean.RedsbagsBean>) {
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = mData[position]
        if (holder is ArticleViewHolder) {
            holder.titleTv.text = bean.title
            // Article rows show introduce as plain text, while image rows pass it through
            // RichText.
            holder.contentTv.text = bean.introduce
            holder.timeTv.text = bean.addtime
        } else if (holder is LeftImgViewHolder) {
            // thumbnail is a path on the content host.
            Glide.with(holder.itemView.context)
                    .load("http://www.content-host.example" + bean.thumbnail)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.imgIv)
            holder.titleTv.text = bean.title
            RichText.from(bean.introduce).into(holder.contentTv)
            holder.timeTv.text = bean.addtime
        }
        // The adapter argument is always null; setOnItemClickListener must be called first.
        holder.itemView.setOnClickListener {
            // The listener gets the position captured when this row was bound, not the holder's
            // current adapter position.
            onItemClickListener!!.onItemClick(null, holder.itemView, position)
        }
    }

    private var onItemClickListener: BaseQuickAdapter.OnItemClickListener? = null
    fun setOnItemClickListener(onItemClickListener: BaseQuickAdapter.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemViewType(position: Int): Int {
        // TextUtils.isEmpty counts both null and "" as empty, so either gives the article layout;
        // a thumbnail of "/a.jpg" picks LEFT_IMG.
        return if (TextUtils.isEmpty(mData[position].thumbnail)) ARTICLE else LEFT_IMG
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Both holders look up the same title, content and time ids, and the image holder also needs
     * the image id. The casts throw if a layout lacks one of these ids or uses another view type
     * there.
     */
    inner class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTv = itemView.findViewById(R.id.veteransHomeItem_title_tv) as AppCompatTextView
        val contentTv = itemView.findViewById(R.id.veteransHomeItem_content_tv) as AppCompatTextView
        val timeTv = itemView.findViewById(R.id.veteransHomeItem_time_tv) as AppCompatTextView
    }

    inner class LeftImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgIv = itemView.findViewById(R.id.veteransHomeItem_img_iv) as AppCompatImageView
        val titleTv = itemView.findViewById(R.id.veteransHomeItem_title_tv) as AppCompatTextView
        val contentTv = itemView.findViewById(R.id.veteransHomeItem_content_tv) as AppCompatTextView
        val timeTv = itemView.findViewById(R.id.veteransHomeItem_time_tv) as AppCompatTextView
    }
}
