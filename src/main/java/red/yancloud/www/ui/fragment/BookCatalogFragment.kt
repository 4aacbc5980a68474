/*
 * Shows a book's table of contents as a paged list inside the EPub reader, and restarts the reader
 * at a tapped chapter. attachView binds the views and wires pull-to-refresh and load-more.
 * configView builds the adapter, reads bookId and requests the first page. Both listeners change
 * the shared page counter and then call getCatalogList, whose callback fills the list, records
 * totalPage and ends the refresh or load-more animation. The host must be EPupReadActivity.
 */
package red.yancloud.www.ui.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import red.yancloud.www.R
import red.yancloud.www.base.BaseFragment
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.BookCatalog
import red.yancloud.www.ui.adapter.BookCatalogRecyclerAdapter
import red.yancloud.www.ui.read.EPupReadActivity
import red.yancloud.www.util.NetworkUtils
import red.yancloud.www.util.TimeFormatUtil
import red.yancloud.www.util.ToastUtils

/**
 * 阅读器目录
 */
class BookCatalogFragment : BaseFragment() {
    /**
     * 1-based page that getCatalogList requests next. Refresh resets it to 1 and load-more
     * increments it before the call.
     */
    private var page: Int = 1
    /**
     * Page count from the last non-empty response. It stays 0 until then, so load-more stops at
     * once if no page has loaded yet.
     */
    private var totalPage: Int = 0
    private lateinit var bookId: String
    private lateinit var ePupReadActivity: EPupReadActivity
    private lateinit var mBookCatalogFragmentBookRV: RecyclerView
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    private lateinit var mAdapter: BookCatalogRecyclerAdapter
    private lateinit var mReload: AppCompatButton
    private lateinit var mViewLoadFail: LinearLayoutCompat

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException unless the host is EPupReadActivity. The reference is used
        // later to close its drawer and finish it.
        ePupReadActivity = context as EPupReadActivity
    }

    //创建View接口
    override fun attachView() {
        mBookCatalogFragmentBookRV = parentView.findViewById(R.id.bookCatalogFragment_book_rV)
        mSmartRefreshLayout = parentView.findViewById(R.id.smartRefreshLayout)
        mReload = parentView.findViewById(R.id.reload)
        mViewLoadFail = parentView.findViewById(R.id.errorView)
        //初始化 下拉分页刷新
        initSmartRefreshLayout()
    }

    /**
     * 获取目录数据
     */
    private fun getCatalogList() {
        // Requests the current page with a page size of 12. The callback reads page when the
        // response arrives, not when the request is made, to decide between replacing the list and
        // appending to it.
        RedCloudApis.getInstance().catalog(bookId, page.toString(), "12", object : Observer<BookCatalog> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BookCatalog) {
                if (t.code == "0000") {
                    mViewLoadFail.visibility = View.GONE
                    mSmartRefreshLayout.visibility = View.VISIBLE
                    // Because run is inline, the return below leaves onNext itself. Only a
                    // response with a page object and at least one chapter takes that path.
                    // Anything else falls through to the no-data handling after it.
                    t.data?.run data@{
                        this.page?.run {
                            if (this@data.chapters?.size ?: 0 > 0) {
                                this@BookCatalogFragment.totalPage = this.totalPage
                                if (this@BookCatalogFragment.page == 1) {
                                    mAdapter.data.clear()
                                    mAdapter.addData(this@data.chapters!!)
                                    // Clears any no-more-data state left by load-more, so paging
                                    // works again after a refresh.
                                    mSmartRefreshLayout.resetNoMoreData()
                                    mSmartRefreshLayout.finishRefresh()//传入false表示刷新失败
                                } else {
                                    mAdapter.addData(this@data.chapters!!)
                                    mSmartRefreshLayout.finishLoadMore()//传入false表示加载失败
                                }
                                return
                            }
                        }
                    }
                    //如果到这里说明没有数据了
                    if (page == 1)
                        mSmartRefreshLayout.finishRefresh()
                    else {
                        ToastUtils.showToast(getString(R.string.data_all_load))
                        mSmartRefreshLayout.finishLoadMore()//传入false表示加载失败
                    }
                } else {
                    // On a non-success code, the list is hidden behind the error view.
                    ToastUtils.showToast(t.msg)
                    mViewLoadFail.visibility = View.VISIBLE
                    mSmartRefreshLayout.visibility = View.GONE
                }
            }

            override fun onError(e: Throwable) {
                ToastUtils.toastNetErrorMsg()
                // Undoes the load-more increment. If page 2 fails, page returns to 1 and the next
                // load-more asks for 2 again. Both finish calls are made because either gesture
                // may have started the request.
                if (page > 1) page--
                mSmartRefreshLayout.finishRefresh()
                mSmartRefreshLayout.finishLoadMore()
            }
        }
        )
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_book_catalog
    }


    //创建业务逻辑接口
    override fun configView() {
        mBookCatalogFragmentBookRV.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        mAdapter = BookCatalogRecyclerAdapter(R.layout.item_book_catalog_list)
        mBookCatalogFragmentBookRV.adapter = mAdapter
        // Starts a new reader at the tapped chapter's id, then closes the drawer and finishes the
        // current reader activity.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            //跳转阅读页面
            startActivity(Intent(mContext, EPupReadActivity::class.java)
                    .putExtra("bookId", bookId)
                    .putExtra("firstbookchapterid", (adapter.data[position] as BookCatalog.DataBean.ChaptersBean).id)
            )
            ePupReadActivity.mDrawerLayout.closeDrawers()
            ePupReadActivity.finish()
        }
        // The arguments must hold a non-null bookId or this throws. It has to be set before
        // getCatalogList builds a request.
        bookId = arguments!!.getString("bookId")!!
        getCatalogList()

    }

    /**
     * 初始化SmartRefreshLayout
     */
    private fun initSmartRefreshLayout() {
        //主动调用刷新
        mSmartRefreshLayout.autoRefresh()
        (mSmartRefreshLayout.refreshHeader as ClassicsHeader).run {
            val format = "MM-dd HH:mm"
            this.setLastUpdateTime(Date(System.currentTimeMillis()))
            this.setTimeFormat(SimpleDateFormat("更新于 " + format, Locale.CHINA))
            // This second setTimeFormat replaces the SimpleDateFormat set on the line above.
            this.setTimeFormat(TimeFormatUtil("更新于 %s"))
        }
        mSmartRefreshLayout.setOnRefreshListener {
            // A refresh while offline shows the error view and ends the refresh without changing
            // page.
            if (!NetworkUtils.isConnected(mContext)) {
                mViewLoadFail.visibility = View.VISIBLE
                ToastUtils.toastNetErrorMsg()
                mSmartRefreshLayout.finishRefresh()
                return@setOnRefreshListener
            }
            page = 1
            //初始化 数据
            getCatalogList()
        }
        mSmartRefreshLayout.setOnLoadMoreListener {
            // Stops once the last known page has been fetched, for example totalPage 3 and page 3.
            // The no-more-data flag stays set until a page-1 response resets it.
            if (page >= totalPage) {
                ToastUtils.showToast(getString(R.string.data_all_load))
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            if (!NetworkUtils.isConnected(mContext)) {
                mViewLoadFail.visibility = View.VISIBLE
                ToastUtils.toastNetErrorMsg()
                mSmartRefreshLayout.finishLoadMore()
                return@setOnLoadMoreListener
            }
            // Incremented before the request; onError decrements it again if the request fails.
            ++page
            getCatalogList()
        }
    }

    override fun initData() {
    }


}
