/*
 * Feeds a GridView with SortBean rows, each showing a title and a content text. getView inflates
 * item_sort_list only when no recycled view is passed in. It keeps the two text views in a
 * ViewHolder stored in the view's tag and fixes the cell width. A recycled view reuses that holder
 * and keeps the width it was given. A null list makes the adapter report zero items.
 */
package red.yancloud.www.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter

import androidx.appcompat.widget.AppCompatTextView

import red.yancloud.www.R
import red.yancloud.www.ui.fragment.SortFragment
import red.yancloud.www.util.ScreenUtils

class SortGridViewAdapter(private val mContext: Context, private val sortBeanList: MutableList<SortFragment.SortBean>?) : BaseAdapter() {
    override fun getCount(): Int {
        return sortBeanList?.size ?: 0
    }

    override fun getItem(position: Int): SortFragment.SortBean? {
        return sortBeanList?.get(position)
    }

    override fun getItemId(position: Int): Long {
        // The id is the position itself, or 0 when no list was given.
        return sortBeanList?.let { position.toLong() } ?: 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View?
        val holder: ViewHolder
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_sort_list, null)!!
            holder = ViewHolder(view)
            view.tag = holder
            // For two columns, 30 pixels come off the screen width before halving, so a 1080-pixel
            // screen gives 525-pixel cells.
            val itemWidth = (ScreenUtils.getScreenWidth() - 30) / 2
            view.layoutParams = AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            holder = convertView.tag as ViewHolder
            view = convertView
        }
        holder.itemTitleTv.text = sortBeanList?.get(position)!!.title
        holder.itemContentTv.text = sortBeanList[position].content

        return view
    }

    class ViewHolder(view: View) {
        var itemContentTv: AppCompatTextView = view.findViewById(R.id.sortItem_content_tv)
        var itemTitleTv: AppCompatTextView = view.findViewById(R.id.sortItem_title_tv)
    }
}
