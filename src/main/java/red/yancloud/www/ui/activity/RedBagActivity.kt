/*
 * Shows a searchable, paged list of red bag records, with a horizontal row of category filters
 * above it. A search action or a category tap resets page to 1, sets keyword or typeId, and calls
 * getRefreshDataList, which asks RedCloudApis for one page. Each reply rebuilds the category row
 * from its menus, then either replaces the list on page 1 or appends to it on later pages,
 * switching between the list and an error view. The chosen category, the search text and the page
 * live in fields, so every request carries the current filter; a search keeps the category, while
 * a category tap clears the search text.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.RedBag
import red.yancloud.www.internet.bean.TypeData
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.ui.adapter.RedBagRecyclerAdapter
import red.yancloud.www.ui.adapter.TypeRecyclerAdapter
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

class RedBagActivity: BaseRefreshActivity(), View.OnClickListener {

    private val TAG = "RedBagActivity"
    private lateinit var mTypeAdapter: TypeRecyclerAdapter
    /**
     * Mirrors the category row: index 0 is the fixed first entry and each menu from the last reply
     * follows in order, so adapter positions index it directly. For example, 3 menus give 4
     * entries, and position 2 is menus[1].
     */
    private lateinit var typeList: ArrayList<TypeData>
    private lateinit var mRecyclerAdapter: RedBagRecyclerAdapter
    /**
     * Stays -1 until a category is tapped; after that it is an index into typeList and is passed
     * to the adapter on every rebuild, so the highlight survives a reload.
     */
    private var selectPosition = -1
    /**
     * Sent with every request; it changes only when a category is tapped.
     */
    private var typeId = ""
    /**
     * Sent with every request; set by a search and cleared by a category tap.
     */
    private var keyword = ""

    override fun configViews() {
        super.configViews()
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
        initSearchEditText()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.back_iv -> finish()
        }
    }

    private fun initSearchEditText() {
        findViewById<AppCompatEditText>(R.id.redBagActivity_search_et).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    // Only the search key is handled; any other action returns false so the
                    // default handling still runs.
                    EditorInfo.IME_ACTION_SEARCH -> {
                        AppUtils.closeInoutDecorView(this@RedBagActivity)
                        // Blank or whitespace-only input shows a toast and consumes the action
                        // without a request, leaving keyword and page as they were.
                        if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.redBagActivity_search_et).text.toString().trim())) {
                            ToastUtils.showToast("请输入搜索关键字")
                            return true
                        }
                        keyword = findViewById<AppCompatEditText>(R.id.redBagActivity_search_et).text.toString().trim()
                        // Resetting to page 1 makes the reply replace the list instead of being
                        // appended to it.
                        page = 1
                        getRefreshDataList()
                        return true
                    }
                    else -> return false
                }
            }
        })
    }

    override fun initRecyclerView() { // 初始类别recyclerView
        typeList = ArrayList()
        findViewById<RecyclerView>(R.id.redBagActivity_type_rV).apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        }
        mTypeAdapter = TypeRecyclerAdapter(R.layout.item_read_type_list)
        findViewById<RecyclerView>(R.id.redBagActivity_type_rV).adapter = mTypeAdapter
        mTypeAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                selectPosition = position
                mTypeAdapter.setSelectPosition(selectPosition)
                // Scrolls one pixel and straight back, a net offset of zero, so the row goes
                // through a scroll pass right after the selection changes.
                findViewById<RecyclerView>(R.id.redBagActivity_type_rV).scrollBy(1, 0)
                findViewById<RecyclerView>(R.id.redBagActivity_type_rV).scrollBy(-1, 0)
                page = 1
                // Works because typeList and the adapter hold the same entries in the same order.
                typeId = typeList[selectPosition].typeId
                // Clearing the text and keyword keeps an old search from narrowing the newly
                // chosen category.
                findViewById<AppCompatEditText>(R.id.redBagActivity_search_et).text!!.clear()
                keyword = ""
                getRefreshDataList()
            }
        })
        findViewById<RecyclerView>(R.id.redBagActivity_rV).apply {
            layoutManager = LinearLayoutManager(this@RedBagActivity, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(RecycleViewDivider(
                    this@RedBagActivity, LinearLayoutManager.VERTICAL, ScreenUtils.dpToPx(10f).toInt(), R.color.color_f5))
        }
        mRecyclerAdapter = RedBagRecyclerAdapter()
        findViewById<RecyclerView>(R.id.redBagActivity_rV).adapter = mRecyclerAdapter
        mRecyclerAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) { // 点击条目
                // The record id goes both into the page address and into a separate extra,
                // together with a fixed model tag.
                startActivity(Intent(
                        mContext, NewsInfoActivity::class.java
                ).putExtra("url", "http://www.newsportal.example/newsapp/News/index?id=${mRecyclerAdapter.mData[position].id}")
                        .putExtra("model", "redsbag")
                        .putExtra("id", mRecyclerAdapter.mData[position].id))
            }
        })
    }

    override fun getRefreshDataList() {
        // Every path that follows dismisses this dialog: the two list branches before returning,
        // the rest at the end of onNext, and onError.
        loadingDialog.show()
        RedCloudApis.getInstance().getRedBagList(page.toString(), limit, typeId, keyword, object : Observer<RedBag> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: RedBag) {
                Log.d(TAG, t.toString())
                when (t.code) {
                    "0000" -> if (t.data != null) {
                        // The row is rebuilt only when the reply carries menus; otherwise the
                        // current row stays.
                        if (t.data.menus != null && t.data.menus.size > 0) {
                            typeList.clear()
                            typeList.add(TypeData("全部", ""))
                            for (i in 0 until t.data.menus.size) {
                                typeList.add(TypeData(t.data.menus[i].title, t.data.menus[i].id))
                            }
                            // The adapter is emptied before addData, so repeated replies don't
                            // stack duplicate categories, and the selection is set before the
                            // items are bound.
                            mTypeAdapter.data.clear()
                            mTypeAdapter.setSelectPosition(selectPosition)
                            mTypeAdapter.addData(typeList)
                            // With nothing chosen yet, the row is put back at its start.
                            if (selectPosition == -1) {
                                findViewById<RecyclerView>(R.id.redBagActivity_type_rV).scrollToPosition(0)
                            }
                        }
                        // Records are shown only when both page info and a non-empty record list
                        // are present.
                        if (t.data.page != null && t.data.redsbags != null && t.data.redsbags.size > 0) {
                            findViewById<View>(R.id.errorView).visibility = View.GONE
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.VISIBLE
                            // Taken from every reply that has records.
                            totalPage = t.data.page.totalPage
                            if (page == 1) {
                                // Page 1 scrolls to the top, replaces the old rows, and resets the
                                // no-more-data state, so load-more works again after an earlier
                                // end of list.
                                findViewById<RecyclerView>(R.id.redBagActivity_rV).scrollToPosition(0)
                                mRecyclerAdapter.clear()
                                mRecyclerAdapter.addData(t.data.redsbags)
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                                findViewById<RecyclerView>(R.id.redBagActivity_rV).scrollBy(1, 0)
                                findViewById<RecyclerView>(R.id.redBagActivity_rV).scrollBy(-1, 0)
                                loadingDialog.dismiss()
                                // Returns early because the dialog is already dismissed, skipping
                                // the shared dismiss below.
                                return
                            } else {
                                // Later pages are appended, and only the load-more indicator is
                                // finished.
                                mRecyclerAdapter.addData(t.data.redsbags)
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                                loadingDialog.dismiss()
                                return
                            }
                        }
                        // This is reached with code "0000" but no records. On page 1 the error view
                        // replaces the list; a later page means all is loaded and the list stays.
                        if (page == 1) {
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                            findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                        } else {
                            ToastUtils.showToast(getString(R.string.data_all_load))
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                        }
                    } else if (page == 1) {
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                    } else {
                        ToastUtils.showToast(getString(R.string.data_all_load))
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                    }
                    else -> {
                        ToastUtils.showToast(t.msg)
                        findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                    }
                }
                loadingDialog.dismiss()
            }
            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
                ToastUtils.toastNetErrorMsg()
                // Steps the counter back so it again names the last page that loaded; page 1 is
                // never lowered.
                if (page > 1) page--
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }

            override fun onComplete() {}
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_red_bag
}
