/*
 * Shows a searchable, paged two-column list of books with a horizontal bar of type filters above
 * it, and opens a detail screen when a book is tapped. Type clicks, pull-to-refresh and load-more
 * all change the fields typeId, page and keyword, then call getBookList or getSearchBookList. Both
 * share the same paging rule: page 1 replaces the adapter's data, later pages append to it.
 * totalPage, taken from the last non-empty response, limits load-more. The views and adapters
 * assigned in configView and initRecyclerView must exist before either request method runs,
 * because the callbacks touch them directly.
 */
package red.yancloud.www.ui.fragment

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.text.Charsets

import okhttp3.ResponseBody

import red.yancloud.www.R
import red.yancloud.www.base.BaseFragment
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.ReadBook
import red.yancloud.www.internet.bean.ReadBookType
import red.yancloud.www.internet.bean.TypeData
import red.yancloud.www.ui.activity.BookInfoActivity
import red.yancloud.www.ui.activity.FeedBackActivity
import red.yancloud.www.ui.activity.LoginActivity
import red.yancloud.www.ui.activity.PaperInfoActivity
import red.yancloud.www.ui.adapter.GridSpacingItemDecoration
import red.yancloud.www.ui.adapter.ReadBookRecyclerAdapter
import red.yancloud.www.ui.adapter.TypeRecyclerAdapter
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.NetworkUtils
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.TimeFormatUtil
import red.yancloud.www.util.ToastUtils

class ReadFragment : BaseFragment() {
    private val TAG = "ReadFragment"
    /**
     * Index of the highlighted type; -1 means no type is highlighted.
     */
    private var selectPosition = -1
    /**
     * Type filter sent to the server; "" is the value of the first "全部" entry and means no type
     * filter.
     */
    private var typeId = ""
    /**
     * One-based page number of the request in flight or last loaded; page size is always "10".
     */
    private var page = 1
    /**
     * Non-empty only after a search, and load-more uses that to keep paging the search instead of
     * the plain list.
     */
    private var keyword = ""
    /**
     * Starts at 0, so before any successful response load-more stops at once, because page (1) >=
     * totalPage (0).
     */
    private var totalPage = 0
    private lateinit var mReadFragmentSearchEt: AppCompatEditText
    private lateinit var mReadFragmentTypeRV: RecyclerView
    private lateinit var mReadFragmentBookRV: RecyclerView
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var mViewLoadFail: LinearLayoutCompat
    private lateinit var errorTv: AppCompatTextView
    private lateinit var mTypeAdapter: TypeRecyclerAdapter
    private lateinit var readBookRecyclerAdapter: ReadBookRecyclerAdapter
    override fun attachView() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_read
    }

    override fun initData() {
        getBookList()
    }

    override fun configView() {
        mReadFragmentSearchEt = parentView.findViewById(R.id.readFragment_search_et)
        mReadFragmentTypeRV = parentView.findViewById(R.id.readFragment_type_rV)
        mReadFragmentBookRV = parentView.findViewById(R.id.readFragment_book_rV)
        smartRefreshLayout = parentView.findViewById(R.id.smartRefreshLayout)
        errorTv = parentView.findViewById(R.id.empty_view_tv)
        mViewLoadFail = parentView.findViewById(R.id.errorView)
        // With no connection the error view is shown and the method returns early, so the search
        // box, both lists and the refresh layout are never set up.
        if (!NetworkUtils.isConnected(mContext)) {
            mViewLoadFail.visibility = View.VISIBLE
            errorTv.setText(R.string.no_network_view_hint)
            ToastUtils.toastNetErrorMsg()
            return
        }
        //搜索框
        initSearchEditText()

        //主界面
        initRecyclerView()

        //下拉刷新控件
        initSmartRefreshLayout()
    }


    /**
     * 初始化搜索控件
     *
     */
    private fun initSearchEditText() {
        // Only the IME search action is handled; returning true consumes it, and false for any
        // other action leaves it to the default handling.
        mReadFragmentSearchEt.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                activity?.let { AppUtils.closeInoutDecorView(it) }
                val text = mReadFragmentSearchEt.text.toString().trim()
                // The box is emptied right after its text is read, so the active search term lives
                // only in the keyword field.
                mReadFragmentSearchEt.text!!.clear()
                // A blank or whitespace-only entry shows a toast and keeps the previous keyword
                // and page.
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showToast("请输入搜索关键字")
                    return@setOnEditorActionListener true
                }
                keyword = text
                // A new search always restarts at page 1, so its results replace the current list.
                page = 1
                getSearchBookList()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     *获取搜索数据填充RV
     *
     */
    private fun getSearchBookList() {
        loadingDialog.show()
        // A search keeps the "13026" type as its filter; any other type is cleared so the search
        // covers all types.
        if (typeId != "13026") {
            typeId = ""
        }
        // Passing -1 removes the type highlight, because the results are no longer tied to the
        // type the user picked.
        mTypeAdapter.setSelectPosition(-1)
        mReadFragmentTypeRV.scrollToPosition(0)
        // Scrolling by 1 and then by -1 leaves the position unchanged while still running a scroll
        // pass on the type bar.
        mReadFragmentTypeRV.scrollBy(1, 0)
        mReadFragmentTypeRV.scrollBy(-1, 0)
        RedCloudApis.getInstance().getSearchBookList(typeId, keyword, page.toString(), "10", object : Observer<ResponseBody> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: ResponseBody) {
                // bytes() reads the whole body; the JSON is parsed once loosely to check "code"
                // and again into ReadBook.
                val jsons = String(t.bytes(), Charsets.UTF_8)
                Log.d(TAG, jsons)
                val jsonObject = JSONObject.parseObject(jsons)
                if (jsonObject.getString("code") == "0000") {
                    mViewLoadFail.visibility = View.GONE
                    smartRefreshLayout.visibility = View.VISIBLE
                    val readBook: ReadBook = JSONObject.parseObject(jsons, ReadBook::class.java)
                    // Results count only when data, its page info and a non-empty books list are
                    // all present; otherwise the empty branch runs.
                    if (readBook.data != null && readBook.data?.page != null && readBook.data!!.books != null && readBook.data!!.books.size > 0) {
                        // totalPage is refreshed on each non-empty page, and the load-more
                        // listener compares page against it.
                        totalPage = readBook.data!!.page.totalPage
                        // Page 1 clears the adapter before adding, so a new search replaces the
                        // list; later pages append, for example page 2 adds ten books after the
                        // first ten.
                        if (page == 1) {
                            readBookRecyclerAdapter.data.clear()
                            readBookRecyclerAdapter.addData(readBook.data!!.books)
                            smartRefreshLayout.resetNoMoreData()
                            smartRefreshLayout.finishRefresh()
                            mReadFragmentBookRV.scrollBy(1, 0)
                            mReadFragmentBookRV.scrollBy(-1, 0)
                        } else {
                            readBookRecyclerAdapter.addData(readBook.data!!.books)
                            smartRefreshLayout.finishLoadMore()
                        }
                    } else {
                        // An empty first page shows the error view instead of the list, while an
                        // empty later page just reports that everything is loaded.
                        if (page == 1) {
                            mViewLoadFail.visibility = View.VISIBLE
                            smartRefreshLayout.visibility = View.GONE
                            smartRefreshLayout.finishRefresh()
                        } else {
                            ToastUtils.showToast(getString(R.string.data_all_load))
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    loadingDialog.dismiss()
                } else {
                    // A non-"0000" code shows the server's "msg" and the error view; the refresh
                    // and load-more indicators are not finished in this branch.
                    ToastUtils.showToast(jsonObject.getString("msg"))
                    mViewLoadFail.visibility = View.VISIBLE
                    smartRefreshLayout.visibility = View.GONE
                    loadingDialog.dismiss()
                }
            }

            override fun onError(e: Throwable) {
               loadingDialog.dismiss()
                ToastUtils.toastNetErrorMsg()
                // A failed load-more rolls page back, for example from 3 to 2, so the next pull
                // asks for page 3 again; page 1 never drops below 1.
                if (page > 1) page--
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }

            override fun onComplete() {}
        })
    }

    private fun initRecyclerView() {
        // The same list object is captured by the type click listener and filled later by the
        // bookConfig callback, so type positions map to its entries.
        var list = ArrayList<TypeData>()
        //书籍分类列表
        mReadFragmentTypeRV.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        mTypeAdapter = TypeRecyclerAdapter(R.layout.item_read_type_list)
        mReadFragmentTypeRV.adapter = mTypeAdapter
        // Choosing a type resets to page 1 with no keyword, scrolls the book grid to the top and
        // reloads the plain list for that type.
        mTypeAdapter.setOnItemClickListener { adapter, view, position ->
            selectPosition = position
            mTypeAdapter.setSelectPosition(selectPosition)
            mReadFragmentTypeRV.scrollBy(1, 0)
            mReadFragmentTypeRV.scrollBy(-1, 0)
            page = 1
            keyword = ""
            // Position 0 is the "全部" entry, so tapping it sets typeId to "" and lists all types.
            typeId = list[position].typeId
            mReadFragmentBookRV.scrollToPosition(0)
            getBookList()
        }
        // The type bar stays empty until this request returns, and a failed request leaves it
        // empty.
        RedCloudApis.getInstance().bookConfig(object : Observer<ReadBookType> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: ReadBookType) {
                Log.d(TAG, t.data.toString())
                if (t.code == "0000" && t.data != null) {
                    // The "全部" entry with an empty id is added first, then the server's types in
                    // their response order.
                    list.add(TypeData("全部", ""))
                    for (i in 0 until t.data.size) {
                        list.add(TypeData(t.data[i].title, t.data[i].id))
                    }
                    Log.d(TAG, list.toString())
                    mTypeAdapter.addData(list)
                    mReadFragmentTypeRV.scrollBy(1, 0)
                    mReadFragmentTypeRV.scrollBy(-1, 0)
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {}
        })

        //书籍列表
        mReadFragmentBookRV.layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
        // The spacing is 10dp converted to pixels for the two-column grid.
        mReadFragmentBookRV.addItemDecoration(GridSpacingItemDecoration(2, ScreenUtils.dip2px(mContext, 10f), false))
        readBookRecyclerAdapter = ReadBookRecyclerAdapter(R.layout.item_read_book_list)
        mReadFragmentBookRV.adapter = readBookRecyclerAdapter
        readBookRecyclerAdapter.setOnItemClickListener { adapter, view, position ->
            if (typeId == "13026") {
                if ((adapter.data[position] as ReadBook.DataBean.BooksBean).publisher == "2") {
                    startActivity(Intent(mContext, PaperInfoActivity::class.java).putExtra("paperId", (adapter.data[position] as ReadBook.DataBean.BooksBean).id).putExtra("url", "http://www.app.example/app/article/paper?pid=" + (adapter.data[position] as ReadBook.DataBean.BooksBean).id))
                } else {
                    // A user who is not logged in is sent to LoginActivity and nothing else opens.
                    if (!UserInfoShardPreference.getInstance().isLogin) {
                        ToastUtils.showToast(R.string.not_login_prompt)
                        startActivity(Intent(mContext, LoginActivity::class.java))
                        return@setOnItemClickListener
                    }
                    if (UserInfoShardPreference.getInstance().feeType == "1") {
                        startActivity(Intent(mContext, PaperInfoActivity::class.java).putExtra("paperId", (adapter.data[position] as ReadBook.DataBean.BooksBean).id).putExtra("url", "http://www.app.example/app/article/paper?pid=" + (adapter.data[position] as ReadBook.DataBean.BooksBean).id))
                    } else {
                        // A logged-in user whose feeType is not "1" gets a long toast and the
                        // FeedBackActivity screen instead of the paper.
                        ToastUtils.showSingleLongToast(R.string.paper_fee)
                        startActivity(Intent(mContext, FeedBackActivity::class.java).putExtra("url", "http://www.app.example/app/user/feedback"))
                    }
                }
            } else {
                // Books outside type "13026" always open BookInfoActivity with their id as
                // "bookId" and in the url query.
                startActivity(Intent(mContext, BookInfoActivity::class.java).putExtra("bookId", (adapter.data[position] as ReadBook.DataBean.BooksBean).id).putExtra("url", "http://www.app.example/app/article/?bid=" + (adapter.data[position] as ReadBook.DataBean.BooksBean).id))
            }
        }
    }


    /**
     * 获取书架列表
     *
     */
    private fun getBookList() {
        loadingDialog.show()
        // The request sends the stored uid, the current page, a page size of "10" and typeId; an
        // empty typeId means no type filter.
        RedCloudApis.getInstance().bookList(UserInfoShardPreference.getInstance().uid, page.toString(), "10", typeId, object : Observer<ResponseBody> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: ResponseBody) {
                val jsons = String(t.bytes(), Charsets.UTF_8)
                Log.d(TAG, jsons)
                val jsonObject = JSONObject.parseObject(jsons)
                if (jsonObject.getString("code") == "0000") {
                    // Each successful response sets the search hint from the current type, so type
                    // "13026" gets its own hint.
                    if (typeId == "13026") {
                        mReadFragmentSearchEt.hint = "输入期刊数"
                    } else {
                        mReadFragmentSearchEt.hint = "搜索相关词条或内容"
                    }
                    mViewLoadFail.visibility = View.GONE
                    smartRefreshLayout.visibility = View.VISIBLE
                    val readBook: ReadBook = JSONObject.parseObject(jsons, ReadBook::class.java)
                    if (readBook.data != null && readBook.data?.page != null && readBook.data!!.books != null && readBook.data!!.books.size > 0) {
                        totalPage = readBook.data!!.page.totalPage
                        if (page == 1) {
                            readBookRecyclerAdapter.data.clear()
                            readBookRecyclerAdapter.addData(readBook.data!!.books)
                            smartRefreshLayout.resetNoMoreData()
                            smartRefreshLayout.finishRefresh()
                            mReadFragmentBookRV.scrollBy(1, 0)
                            mReadFragmentBookRV.scrollBy(-1, 0)
                        } else {
                            readBookRecyclerAdapter.addData(readBook.data!!.books)
                            smartRefreshLayout.finishLoadMore()
                        }
                    } else {
                        // An empty first page hides the list and shows the error view; a later
                        // empty page only shows the "all loaded" toast.
                        if (page == 1) {
                            smartRefreshLayout.finishRefresh()
                            mViewLoadFail.visibility = View.VISIBLE
                            smartRefreshLayout.visibility = View.GONE
                        } else {
                            ToastUtils.showToast(getString(R.string.data_all_load))
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                } else {
                    ToastUtils.showToast(jsonObject.getString("msg"))
                    mViewLoadFail.visibility = View.VISIBLE
                    smartRefreshLayout.visibility = View.GONE
                }
                // Unlike the search method, the loading dialog is dismissed here once for both the
                // success and the error-code paths.
                loadingDialog.dismiss()
            }

            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
                ToastUtils.toastNetErrorMsg()
                // Same rollback as in the search method, so a failed later page is requested again
                // on the next load-more.
                if (page > 1) page--
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }

            override fun onComplete() {}
        })
    }

    /**
     * 初始化刷新加装控件
     *
     */
    private fun initSmartRefreshLayout() {
        // The cast throws if the layout's header is not a ClassicsHeader.
        val header = smartRefreshLayout.refreshHeader as ClassicsHeader
        header.setLastUpdateTime(Date(System.currentTimeMillis()))
        header.setTimeFormat(SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA))
        // This formatter is set after the SimpleDateFormat one and takes its place.
        header.setTimeFormat(TimeFormatUtil("更新于 %s"))
        smartRefreshLayout.setOnRefreshListener {
            // Refresh checks the network first and finishes the spinner at once when it is down,
            // leaving page and keyword unchanged.
            if (!NetworkUtils.isConnected(mContext)) {
                mViewLoadFail.visibility = View.VISIBLE
                ToastUtils.toastNetErrorMsg()
                smartRefreshLayout.finishRefresh()
                return@setOnRefreshListener
            }
            page = 1
            // Refresh clears the keyword, so pulling down always returns from search results to
            // the plain list for the current type.
            keyword = ""
            getBookList()
        }
        smartRefreshLayout.setOnLoadMoreListener {
            // Paging stops once the loaded page reaches totalPage; for example, with page 3 and
            // totalPage 3 the footer switches to no-more-data and no request is sent.
            if (page >= totalPage) {
                ToastUtils.showToast(getString(R.string.data_all_load))
                smartRefreshLayout.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            if (!NetworkUtils.isConnected(mContext)) {
                mViewLoadFail.visibility = View.VISIBLE
                ToastUtils.toastNetErrorMsg()
                smartRefreshLayout.finishLoadMore()
                return@setOnLoadMoreListener
            }
            // page is raised before the request; the onError handlers lower it again when the
            // request fails.
            page += 1
            // A non-empty keyword means the list shows search results, so the next page comes from
            // the same search.
            if (keyword.isEmpty()) getBookList() else getSearchBookList()
        }
    }
}
