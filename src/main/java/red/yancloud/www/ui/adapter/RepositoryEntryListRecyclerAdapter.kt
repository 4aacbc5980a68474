/*
 * Shows repository entries in a RecyclerView whose backing list, mData, belongs to the adapter.
 * addData appends to it, clear empties it, and both refresh the whole list. onCreateViewHolder
 * maps three view type values to three layouts and holders, and onBindViewHolder fills whichever
 * holder it gets from the item's title, description, image and created_at. getItemViewType returns
 * LEFT_IMG whenever the list has items, and RecyclerView only asks for positions below
 * getItemCount, so every row is built as LEFT_IMG. Row clicks go to onItemClickListener, which
 * must be set before the first click.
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
import red.yancloud.www.internet.bean.RepositoryFirstLevelData
import red.yancloud.www.util.TimeFormatUtil

class RepositoryEntryListRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The JvmName renames the generated setter so that it does not clash on the JVM with the
     * explicit setOnItemClickListener below, which has the same signature.
     */
    @set:JvmName("setOnItemClickListenerValue") var onItemClickListener: BaseQuickAdapter.OnItemClickListener? = null
    /**
     * Public, so callers that change it directly must call a notify method themselves.
     */
    val mData: ArrayList<RepositoryFirstLevelData.DataBean> = ArrayList()
    /**
     * The values 0, 1 and 2 are the view types matched in onCreateViewHolder; 0 is also what the
     * superclass getItemViewType returns.
     */
    var ARTICLE = 0
        private set
    val BIG_IMG = 1
    val LEFT_IMG = 2

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        when (viewType) {
            ARTICLE -> {
                holder =
                    ArticleViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.item_repository_entry_article_list,
                            parent,
                            false
                        )
                    )
            }
            BIG_IMG -> {
                holder = BigImgViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_reposityoy_entry_big_img_list, parent, false)
                )
            }
            LEFT_IMG -> {
                holder = LeftImgViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_repository_entry_left_img_list, parent, false)
                )
            }
            else -> {
                holder = ArticleViewHolder(null)
            }
        }
        return holder
    }



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // mData holds non-null elements, so each branch's !! only restates that.
        var item: RepositoryFirstLevelData.DataBean? = mData.get(position)
        if (holder is ArticleViewHolder) {
            holder.repositoryEntryItemTitleTv.setText(item!!.title)
            // Only this branch gives RichText a DefaultImageGetter for images in the description;
            // the LEFT_IMG branch renders the description without one.
            RichText.from(item.description).imageGetter(DefaultImageGetter()).into(holder.repositoryEntryItemContentTv)
            holder.repositoryEntryItemTimeTv.setText(TimeFormatUtil.formatTimeDay(item.created_at))
        } else if (holder is BigImgViewHolder) {
            Glide.with(holder.itemView.context).load(item!!.img).error(R.mipmap.ic_launcher)
                .into(holder.repositoryEntryItemBigImgIv)
            holder.repositoryEntryItemTitleTv.setText(item.title)
            holder.repositoryEntryItemTimeTv.setText(TimeFormatUtil.formatTimeDay(item.created_at))
        } else if (holder is LeftImgViewHolder) {
            Glide.with(holder.itemView.context).load(item!!.img).error(R.mipmap.ic_launcher)
                .into(holder.repositoryEntryItemImgIv)
            holder.repositoryEntryItemTitleTv.setText(item.title)
            RichText.from(item.description).into(holder.repositoryEntryItemContentTv)
            holder.repositoryEntryItemTimeTv.setText(TimeFormatUtil.formatTimeDay(item.created_at))
        }
        // A new listener is set on every bind and captures that bind's position. addData and clear
        // both call notifyDataSetChanged, which rebinds the visible rows, so the captured index
        // stays in step with mData.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // null goes in as the adapter argument because this class is not a
                // BaseQuickAdapter. The listener can rely only on the view and the position, and
                // the !! requires it to be set before a row is clicked.
                onItemClickListener!!.onItemClick(null, holder.itemView, position)
            }

        })
    }

    fun setOnItemClickListener(onItemClickListener: BaseQuickAdapter.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * An empty list falls through to the superclass, which gives 0 (ARTICLE). With no items,
     * though, RecyclerView has no position to ask about.
     */
    override fun getItemViewType(position: Int): Int {
        if (mData.size > 0) {
            return LEFT_IMG;
        }
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun clear() {
        this.mData.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends as given, without removing duplicates, then redraws everything.
     */
    fun addData(newData: List<RepositoryFirstLevelData.DataBean>) {
        this.mData.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Each holder looks up its views once. The inflated layout must contain every id it asks for,
     * or the !! on findViewById throws when the holder is built.
     */
    inner class ArticleViewHolder : RecyclerView.ViewHolder {
        var repositoryEntryItemTitleTv: AppCompatTextView
        var repositoryEntryItemContentTv: AppCompatTextView
        var repositoryEntryItemTimeTv: AppCompatTextView

        /**
         * Takes a nullable View but asserts it is non-null before calling the superclass.
         */
        constructor(itemView: View?) : super(itemView!!) {
            repositoryEntryItemTitleTv =
                (itemView.findViewById<AppCompatTextView>(R.id.repositoryEntryItem_title_tv))!!
            repositoryEntryItemContentTv =
                (itemView.findViewById<AppCompatTextView>(R.id.repositoryEntryItem_content_tv))!!
            repositoryEntryItemTimeTv =
                (itemView.findViewById<AppCompatTextView>(R.id.repositoryEntryItem_time_tv))!!
        }
    }

    inner class BigImgViewHolder : RecyclerView.ViewHolder {
        var repositoryEntryItemTitleTv: AppCompatTextView
        var repositoryEntryItemBigImgIv: AppCompatImageView
        var repositoryEntryItemTimeTv: AppCompatTextView


        constructor(itemView: View) : super(itemView) {
            repositoryEntryItemTitleTv =
                (itemView.findViewById<AppCompatTextView>(R.id.repositoryEntryItem_title_tv))!!
            repositoryEntryItemBigImgIv =
                (itemView.findViewById<AppCompatImageView>(R.id.repositoryEntryItem_bigImg_iv))!!
            repositoryEntryItemTimeTv =
                (itemView.findViewById<AppCompatTextView>(R.id.repositoryEntryItem_time_tv))!!
        }
    }

    inner class LeftImgViewHolder : RecyclerView.ViewHolder {
        var repositoryEntryItemImgIv: AppCompatImageView
        var repositoryEntryItemTitleTv: AppCompatTextView
        var repositoryEntryItemContentTv: AppCompatTextView
        var repositoryEntryItemTimeTv: AppCompatTextView

        constructor(itemView: View) : super(itemView) {
            repositoryEntryItemImgIv =
                (itemView.findViewById<AppCompatImageView>(R.id.repositoryEntryItem_img_iv))!!
            repositoryEntryItemTitleTv =
                (itemView.findViewById<AppCompatTextView>(R.id.repositoryEntryItem_title_tv))!!
            repositoryEntryItemContentTv =
                (itemView.findViewById<AppCompatTextView>(R.id.repositoryEntryItem_content_tv))!!
            repositoryEntryItemTimeTv =
                (itemView.findViewById<AppCompatTextView>(R.id.repositoryEntryItem_time_tv))!!
        }
    }
}
