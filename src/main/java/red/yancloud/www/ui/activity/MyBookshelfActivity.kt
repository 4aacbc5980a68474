/*
 * Shows the signed-in user's bookshelf as a paged list loaded from the server through
 * RedCloudApis. Pull-to-refresh resets the inherited page counter to 1 and replaces the rows.
 * Load-more advances the counter and appends rows until it reaches totalPage, which each bookcase
 * reply updates. Tapping a row opens BookInfoActivity for that book, and a child-view tap deletes
 * the book on the server, then from the local database and the list. Empty or failed results swap
 * the list for the error view.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.BookRecord
import red.yancloud.www.internet.bean.MyBookShelf
import red.yancloud.www.internet.bean.ReadBookType
import red.yancloud.www.manager.DatabaseManager
import red.yancloud.www.ui.adapter.MyBookshelfRecyclerAdapter
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.util.NetworkUtils
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.TimeFormatUtil
import red.yancloud.www.util.ToastUtils

/**
 * page, limit, totalPage and loadingDialog come from BaseRefreshActivity. page is the 1-based
 * index that getBookcaseList sends and that the refresh and load-more listeners set or step.
 */
class MyBookshelfActivity : BaseRefreshActivity(), View.OnClickListener {
    private val TAG = "MyBookshelfActivity"
    private lateinit var myBookshelfActivitySearchEt: AppCompatEditText
    /**
     * Assigned in initRecyclerView, so the delete and bookcase callbacks depend on that having run
     * first.
     */
    lateinit var mAdapter: MyBookshelfRecyclerAdapter

    override fun initData() {
        super.initData()
        RedCloudApis.getInstance()
            .bookRecord(
                UserInfoShardPreference.instance.uid,
                page.toString(), limit, object : Observer<BookRecord> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BookRecord) {
                    }

                    override fun onError(e: Throwable) {
                    }

                })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_bookshelf
    }

    /**
     * Fetches whatever page currently holds; the listeners in initSmartRefreshLayout set page
     * before they call the same loader.
     */
    override fun getRefreshDataList() {
        getBookcaseList()
    }

    override fun configViews() {
        super.configViews()
        findViewById<AppCompatImageView>(R.id.myBookshelfActivity_back_iv).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.myBookshelfActivity_share_iv).setOnClickListener(this)
        myBookshelfActivitySearchEt = findViewById(R.id.myBookshelfActivity_search_et)
    }

    override fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.myBookshelfActivity_rV).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.myBookshelfActivity_rV).addItemDecoration(
            RecycleViewDivider(
                this,
                LinearLayoutManager.VERTICAL,
                ScreenUtils.dpToPx(10f).toInt(),
                R.color.color_f5
            )
        )
        // Each row is a MyBookShelf.DataBean.RecordsBean, which both click handlers read by
        // position.
        mAdapter = MyBookshelfRecyclerAdapter(R.layout.item_bookshelf_list)
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Sends the book id twice, as a plain extra and inside the reader URL, so bookid
                // 42 yields "...?bid=42".
                startActivity(
                    Intent(
                        this@MyBookshelfActivity,
                        BookInfoActivity::class.java
                    ).putExtra("bookId", (adapter!!.data[position] as MyBookShelf.DataBean.RecordsBean).bookid)
                        .putExtra(
                            "url", "http://www.library.example/readerapp/article/?bid=" + (adapter.data[position] as MyBookShelf.DataBean.RecordsBean).bookid
                        )
                )
            }

        })
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The book is read at the tap. When the server replies, its row is looked up again,
                // as an earlier delete or a reload may have moved it.
                val bookid = mAdapter.data[position].bookid
                RedCloudApis.getInstance().myBookDelte(
                    UserInfoShardPreference.instance.uid,
                    bookid,
                    object : Observer<ReadBookType> {
                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: ReadBookType) {
                            // Only the "0000" code counts as success; other codes and onError
                            // leave the database and the list as they were.
                            if (t.code == "0000") {
                                // Clears the local copy first so the database and the list agree
                                // once the row goes.
                                DatabaseManager.instance.deleteBook(bookid)
                                val index = mAdapter.data.indexOfFirst { it.bookid == bookid }
                                if (index >= 0) mAdapter.remove(index)
                                ToastUtils.showToast("删除成功")
                            }
                        }

                        override fun onError(e: Throwable) {
                        }
                    }
                )
            }

        })
        findViewById<RecyclerView>(R.id.myBookshelfActivity_rV).adapter = mAdapter
    }

    /**
     * Requests one page of the bookcase of size limit and routes the reply to refresh, load-more
     * or the error view depending on page and on what came back.
     */
    private fun getBookcaseList() {
        RedCloudApis.getInstance()
            .bookcase(
                UserInfoShardPreference.instance.uid,
                page.toString(), limit, object : Observer<MyBookShelf> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: MyBookShelf) {
                        Log.d(TAG, Gson().toJson("难忘峥嵘岁月").toString())
                        if (t.code == "0000") {
                            if (t.data != null && t.data.page != null) {
                                // Stored for the load-more listener, which stops asking once page
                                // reaches this value.
                                totalPage = t.data.page.totalPage
                                val count: String = t.data.page.count
                                // Integer.parseInt throws if count is not a decimal integer. A
                                // count of 0 means an empty shelf, so the list is hidden whichever
                                // page was asked for.
                                if (Integer.parseInt(count) == 0) {
                                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                                    findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                                    loadingDialog.dismiss()
                                    return
                                }
                            }
                            // A null or empty records list falls to the else branch, which treats
                            // it as the end of data.
                            if (t.data.records != null && t.data.records.size > 0) {
                                // Page 1 comes from a refresh or the first load, so old rows are
                                // dropped rather than appended to.
                                if (page == 1) {
                                    //只有在第一页的时候才可以刷新
                                    mAdapter.data.clear()
                                    mAdapter.addData(t.data.records)
                                    // Undoes an earlier finishLoadMoreWithNoMoreData so load-more
                                    // works again after a refresh.
                                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData() //恢复上拉状态
                                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                                } else {
                                    mAdapter.addData(t.data.records)
                                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                                }
                            } else {
                                // Nothing on the first page means nothing to show. On later pages
                                // the rows already loaded stay visible.
                                if (page == 1) {
                                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                                    findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                                } else {
                                    //如果数据全部加载完毕，则状态置为完成
                                    ToastUtils.showToast(this@MyBookshelfActivity.getString(R.string.data_all_load))
                                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                                }
                            }
                        } else {
                            // A non-"0000" code hides the list even when rows from earlier pages
                            // are present.
                            findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                        }
                    }

                    // Ends refresh and load-more and gives back the page load-more advanced. The
                    // error view replaces the list only while no rows are loaded.
                    override fun onError(e: Throwable) {
                        ToastUtils.toastNetErrorMsg()
                        // For example, load-more moved page from 2 to 3 and the request failed, so
                        // page returns to 2 and the next pull asks for 3 again. A failed first
                        // page stays at 1.
                        if (page > 1) page--
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                        if (mAdapter.data.isEmpty()) {
                            findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                        }
                    }

                })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.myBookshelfActivity_back_iv -> finish()
        }
    }

    /**
     * Sets up the refresh header's last-update text and the two listeners that drive paging
     * through page and totalPage.
     */
    private fun initSmartRefreshLayout() {
        (findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).refreshHeader as ClassicsHeader)
            .setLastUpdateTime(Date(System.currentTimeMillis()))
            .setTimeFormat(SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA))
            .setTimeFormat(TimeFormatUtil("更新于 %s"))
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener { //刷新操作
            // When offline, a refresh shows the error view and ends the spinner without touching
            // page or the rows.
            if (!NetworkUtils.isConnected(this@MyBookshelfActivity)) {
                findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                ToastUtils.toastNetErrorMsg()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                return@setOnRefreshListener
            }
            // Resetting to 1 makes getBookcaseList replace the rows and clear the no-more-data
            // state.
            page = 1
            getBookcaseList()
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener { refreshLayout -> //上拉加载更多
            if (page >= totalPage) {
                ToastUtils.showToast(this@MyBookshelfActivity.getString(R.string.data_all_load))
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            if (!NetworkUtils.isConnected(this@MyBookshelfActivity)) {
                findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                ToastUtils.toastNetErrorMsg()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                return@setOnLoadMoreListener
            }
            // Stepped before the request; onError steps it back if the request fails.
            page++
            getBookcaseList()
        }
    }
}
