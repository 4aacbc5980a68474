/*
 * Shows a searchable, paged list of news items for one fixed category: it fetches pages from
 * RedCloudApis and fills a vertical RecyclerView inside a pull-to-refresh layout. The page, limit,
 * totalPage and loadingDialog state is inherited and only used or updated here. A keyboard search
 * stores the trimmed keyword, sets page to 1 and reloads. Each successful response rebuilds a
 * one-entry type strip, then either replaces the list (page 1) or appends to it (later pages).
 * Tapping an item opens NewsInfoActivity with that item's id.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_subject_news_list.*

import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.SubjectNews
import red.yancloud.www.internet.bean.TypeData
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.ui.adapter.SubjectNewsListRecyclerAdapter
import red.yancloud.www.ui.adapter.TypeRecyclerAdapter
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

/**
 * 业务管理
 */
class BusinessListActivity : BaseRefreshActivity(), View.OnClickListener {

    /**
     * Used only to log each raw response in onNext.
     */
    private val TAG = "SubjectNewsList2320"

    /**
     * Refilled on every successful response with exactly one entry and then handed to
     * mTypeAdapter.
     */
    private lateinit var typeList: ArrayList<TypeData>
    private lateinit var mTypeAdapter: TypeRecyclerAdapter
    private lateinit var mRecyclerAdapter: SubjectNewsListRecyclerAdapter

    /**
     * Nothing in this class changes it, so it stays -1; while it is -1, each successful response
     * scrolls the type strip back to its first entry.
     */
    private var selectPosition = -1

    /**
     * Category id sent with every request; nothing here changes it.
     */
    private var typeId: String = "3201"

    /**
     * Empty until the first search, then sent with every later refresh and load-more, so paging
     * keeps using the last search term.
     */
    private var keyword = ""

    override fun configViews() {
        super.configViews()
        back_iv.setOnClickListener(this)
        initSearchEditText()
    }

    /**
     * The back arrow is the only view given this listener.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.back_iv) {
            finish()
        }
    }

    private fun initSearchEditText() {
        subjectNewsActivity_search_et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action is handled; returning false for other actions leaves
                // them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.closeInoutDecorView(this@BusinessListActivity)
                    // Blank or whitespace-only input shows a toast, keeps the previous keyword and
                    // still consumes the action.
                    if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.subjectNewsActivity_search_et).text.toString().trim())) {
                        ToastUtils.showToast("请输入搜索关键字")
                        return true
                    }
                    keyword = findViewById<AppCompatEditText>(R.id.subjectNewsActivity_search_et)
                            .text.toString().trim()
                    // Starting again at page 1 makes the response replace the list instead of
                    // appending to it.
                    page = 1
                    getRefreshDataList()
                    return true
                }
                return false
            }
        })
    }

    /**
     * Sets up two lists: a horizontal type strip and the vertical news list that paging fills.
     */
    override fun initRecyclerView() {
        typeList = arrayListOf()
        subjectNewsActivity_type_rV.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mTypeAdapter = TypeRecyclerAdapter(R.layout.item_read_type_list)
        subjectNewsActivity_type_rV.adapter = mTypeAdapter
        subjectNewsActivity_rV.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        subjectNewsActivity_rV.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                ScreenUtils.dpToPx(10f).toInt(), R.color.color_f5))
        mRecyclerAdapter = SubjectNewsListRecyclerAdapter()
        subjectNewsActivity_rV.adapter = mRecyclerAdapter
        // The position indexes mRecyclerAdapter.mData, so it matches whatever the last replace or
        // append left there.
        mRecyclerAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(mContext, NewsInfoActivity::class.java)
                    .putExtra("url", "http://www.newsapp.example/app/News/index?id=" + mRecyclerAdapter.mData[position].id)
                    .putExtra("model", "business")
                    .putExtra("id", mRecyclerAdapter.mData[position].id)
            )
        }
    }

    override fun getRefreshDataList() {
        loadingDialog.show()
        RedCloudApis.getInstance().getSubjectNewsList1(typeId, keyword, page.toString(), limit,
                object : Observer<SubjectNews> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: SubjectNews) {
                        Log.d(TAG, t.toString())
                        // "0000" marks success; any other code toasts the server message and shows
                        // the error view, whatever the page.
                        if (t.code == "0000") {
                            if (t.data != null) {
                                // The strip is cleared before it is refilled, so repeated
                                // responses do not add duplicate "红云业务" entries.
                                typeList.clear()
                                typeList.add(TypeData("红云业务", ""))
                                mTypeAdapter.data.clear()
                                mTypeAdapter.setSelectPosition(selectPosition)
                                mTypeAdapter.addData(typeList)
                                if (selectPosition == -1) {
                                    subjectNewsActivity_type_rV.scrollToPosition(0)
                                }
                                // Results need page info and at least one item; otherwise page 1
                                // shows the error view and a later page means all is loaded.
                                if (t.data.page != null && t.data.subjectNews != null && t.data.subjectNews.size > 0) {
                                    errorView.visibility = View.GONE
                                    smartRefreshLayout.visibility = View.VISIBLE
                                    // totalPage is taken from every non-empty response, so it
                                    // reflects the latest search.
                                    totalPage = t.data.page.totalPage
                                    // Page 1 replaces the list and resets the no-more-data flag,
                                    // so load-more works again after an earlier search reached its
                                    // end.
                                    if (page == 1) {
                                        subjectNewsActivity_type_rV.scrollToPosition(0)
                                        mRecyclerAdapter.clear()
                                        mRecyclerAdapter.addData(t.data.subjectNews)
                                        smartRefreshLayout.resetNoMoreData()
                                        smartRefreshLayout.finishRefresh()
                                        // Moves the list one pixel right and back, so its scroll
                                        // offset is left unchanged.
                                        subjectNewsActivity_rV.scrollBy(1, 0)
                                        subjectNewsActivity_rV.scrollBy(-1, 0)
                                    } else {
                                        mRecyclerAdapter.addData(t.data.subjectNews)
                                        smartRefreshLayout.finishLoadMore()
                                    }
                                } else if (page == 1) {
                                    smartRefreshLayout.finishRefresh()
                                    errorView.visibility = View.VISIBLE
                                    smartRefreshLayout.visibility = View.GONE
                                } else {
                                    ToastUtils.showToast(getString(R.string.data_all_load))
                                    smartRefreshLayout.finishLoadMore()
                                }
                            } else if (page == 1) {
                                smartRefreshLayout.finishRefresh()
                                errorView.visibility = View.VISIBLE
                                smartRefreshLayout.visibility = View.GONE
                            } else {
                                ToastUtils.showToast(getString(R.string.data_all_load))
                                smartRefreshLayout.finishLoadMore()
                            }
                        } else {
                            ToastUtils.showToast(t.msg)
                            errorView.visibility = View.VISIBLE
                            smartRefreshLayout.visibility = View.GONE
                        }
                        // Reached by every onNext branch, so the dialog shown at the start of the
                        // request is always closed after a response.
                        loadingDialog.dismiss()
                    }

                    // Both finish calls run because either a refresh or a load-more may be
                    // pending; a failed page 3 leaves page at 2, while a failed page 1 stays at 1.
                    override fun onError(e: Throwable) {
                        loadingDialog.dismiss()
                        ToastUtils.toastNetErrorMsg()
                        if (page > 1) page--
                        smartRefreshLayout.finishRefresh()
                        smartRefreshLayout.finishLoadMore()
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * The synthetic view imports above refer to this same layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_subject_news_list
    }


}
