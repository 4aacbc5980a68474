/*
 * Lists the bookmarks stored for one book, opens a tapped bookmark in the reader, and lets the
 * user check bookmarks and delete them. initData reads the "bookId" argument, queries the database
 * and binds the rows; onResume runs it again. A long press flips bookMarkerTag, which the row
 * binder reads to show checkboxes and onItemClick reads to choose between toggling a check and
 * opening the reader. The delete button collects checked rows through the shared tempList, removes
 * them from the database and from markList, then redraws.
 */
package red.yancloud.www.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView

import androidx.appcompat.widget.LinearLayoutCompat

import java.util.Date

import red.yancloud.www.R
import red.yancloud.www.base.BaseFragment
import red.yancloud.www.internet.bean.BookMarkEntity
import red.yancloud.www.manager.DatabaseManager
import red.yancloud.www.ui.adapter.BaseCommonAdapter
import red.yancloud.www.ui.adapter.ViewHolder
import red.yancloud.www.ui.read.EPupReadActivity
import red.yancloud.www.util.TimeFormatUtil
import red.yancloud.www.util.ToastUtils

class BookmarkFragment : BaseFragment(), AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    override fun configView() {

    }

    override fun attachView() {
    }

    private lateinit var mListView: ListView
    private lateinit var noBookMark: ImageView
    private lateinit var deleteMarkLayout: LinearLayoutCompat
    private var markCommonAdapter: BaseCommonAdapter<BookMarkEntity>? = null
    private var markList: MutableList<BookMarkEntity>? = null

    // 删除的书签
    private var tempList: MutableList<BookMarkEntity> = mutableListOf()
    /**
     * Selection mode flag; the adapter reads it on every bind, so each change needs
     * notifyDataSetChanged to reach visible rows.
     */
    private var bookMarkerTag: Boolean = false

    override fun initData() {
        deleteMarkLayout = parentView.findViewById(R.id.delete_menu)
        mListView = parentView.findViewById(R.id.mark_listView)
        noBookMark = parentView.findViewById(R.id.no_data_mark)
        parentView.findViewById<View>(R.id.delete_book).setOnClickListener(this)
        parentView.findViewById<View>(R.id.cancle_book).setOnClickListener(this)
        // Requires arguments holding a "bookId" string; if either is missing, the !! throws before
        // any view is bound.
        markList = DatabaseManager.getInstance().queryBookMarkList(arguments!!.getString("bookId")!!) as MutableList<BookMarkEntity>
        if (markList != null && markList!!.size > 0) {
            noBookMark.visibility = View.GONE
            // Each row shows chapter name, content and item.time turned into a Date, plus a
            // checkbox whose checked state comes from isCheck and whose display depends on
            // bookMarkerTag.
            markCommonAdapter = object : BaseCommonAdapter<BookMarkEntity>(mContext, markList, R.layout.item_read_mark) {
                override fun convert(helper: ViewHolder, item: BookMarkEntity, position: Int) {
                    helper.setText(R.id.mark_name, item.chapterName)
                    helper.setText(R.id.mark_work, item.content)
                    helper.setText(R.id.mark_time, TimeFormatUtil.dateToString(Date(item.time)))
                    helper.setCheckBox(R.id.mark_is_delete, item.isCheck, bookMarkerTag)
                }
            }
            mListView.adapter = markCommonAdapter
            mListView.visibility = View.VISIBLE
            //添加点击监听和长按监听
            mListView.onItemClickListener = this
            mListView.onItemLongClickListener = this
        } else {
            noBookMark.visibility = View.VISIBLE
            mListView.visibility = View.GONE
        }

    }

    /** The pager resumes this page when it is shown: the list is read again then. */
    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bookmark
    }

    /**
     * 书签的item点击事件
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // In selection mode a tap only flips that row's isCheck; otherwise it opens the reader at
        // the bookmark.
        if (bookMarkerTag) {
            markList!![position]
                    .isCheck = !markList!![position]
                    .isCheck
            markCommonAdapter!!.notifyDataSetChanged()
        } else {
            markCurrentRead(position)
        }
    }

    /**
     * 章节书签跳转对应的阅读界面
     */
    private fun markCurrentRead(position: Int) {
        val intent = Intent(mContext, EPupReadActivity::class.java)
        // The reader gets markType 1 and the bookmark entity itself; afterwards the host activity
        // is finished when mContext is an Activity.
        intent.putExtra("markType", 1)
        intent.putExtra("mark", markList!![position])
        startActivity(intent)
        if (mContext is Activity) {
            (mContext as Activity).finish()
        }
    }

    /**
     * 长按监听
     */
    override fun onItemLongClick(parent: AdapterView<*>, view: View, position: Int, id: Long): Boolean {
        // A second long press leaves selection mode but keeps each row's isCheck; only the cancel
        // button clears them.
        bookMarkerTag = !bookMarkerTag
        if (bookMarkerTag) {
            deleteMarkLayout.visibility = View.VISIBLE
        } else {
            deleteMarkLayout.visibility = View.GONE
        }
        markCommonAdapter!!.notifyDataSetChanged()
        // Returning true consumes the long press, so releasing the finger does not also tap the row.
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.delete_book -> deleteMark()
            R.id.cancle_book -> {
                bookMarkerTag = false
                deleteMarkLayout.visibility = View.GONE
                // Cancel leaves selection mode and unchecks every bookmark, so a later delete
                // starts from an empty selection.
                markList!!.forEach { it.isCheck = false }
                markCommonAdapter!!.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }

    /**
     * 删除书签
     */
    private fun deleteMark() {
        // With nothing checked, only a toast is shown and neither the database nor the list
        // changes.
        if (getCheckChapter().size == 0) {
            ToastUtils.showToast(R.string.delete_bookmark)
            return
        }
        tempList = getCheckChapter()
        val size = tempList.size
        // Example: with 3 bookmarks and 2 checked, 2 database deletes run and markList keeps 1
        // row, so the empty view stays hidden.
        for (i in 0 until size) {
            DatabaseManager.getInstance().deleteBookMaker(tempList[i])
            markList!!.remove(tempList[i])
        }
        // 是否显示空的界面
        if (markList == null || markList!!.size == 0) {
            noBookMark.visibility = View.VISIBLE
            mListView.visibility = View.GONE
            deleteMarkLayout.visibility = View.GONE
        }
        //更新列表
        markCommonAdapter!!.notifyDataSetChanged()
    }

    /**
     * 获取选中的书签
     */
    private fun getCheckChapter(): MutableList<BookMarkEntity> {
        // tempList is cleared and refilled in place, and the same instance is returned, so a
        // caller holding an earlier result sees the new contents.
        tempList.clear()
        val size = markList!!.size
        for (i in 0 until size) {
            if (markList!![i]
                            .isCheck) {
                tempList.add(markList!![i])
            }
        }
        return tempList
    }
}
