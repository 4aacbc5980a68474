/*
 * Shows a searchable, paged list of subject news for type id "2330", with a horizontal type strip
 * above it that holds one entry. configViews wires the back button and the search box, and
 * initRecyclerView builds both lists and their adapters. getRefreshDataList requests one page
 * using the shared typeId, keyword and page fields. On page 1 the result replaces the list, on
 * later pages it is appended, and an empty or failed result shows the error view or ends
 * load-more. The page, limit, totalPage, smartRefreshLayout, errorView and loadingDialog members
 * come from BaseRefreshActivity.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter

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

class SubjectNewsList2330Activity : BaseRefreshActivity(), View.OnClickListener {

    private val TAG = "SubjectNewsListActiv"

    /**
     * Nothing in this class changes this from -1, so every response passes -1 to the type adapter
     * and scrolls the type strip back to its first entry.
     */
    private var selectPosition = -1

    private lateinit var typeList: ArrayList<TypeData>

    private lateinit var mTypeAdapter: TypeRecyclerAdapter

    private lateinit var mRecyclerAdapter: SubjectNewsListRecyclerAdapter

    /**
     * Sent as the type parameter of every request; it is not reassigned here.
     */
    private var typeId = "2330"

    /**
     * Holds the last trimmed search text and is sent with every later request, including load-more
     * pages, so paging stays within the current search.
     */
    private var keyword = ""

    override fun configViews() {
        super.configViews()
        back_iv.setOnClickListener(this)
        initSearchEditText()
    }

    override fun onClick(v: View?) {
        // The non-null assertion throws if the listener is ever called with a null view.
        when (v!!.id) {
            R.id.back_iv -> {
                //返回上一页
                finish()
            }

        }
    }

    /**
     * 搜索框
     */
    private fun initSearchEditText() {
        // The listener returns true to consume the search action and false for any other IME
        // action, which leaves that action to default handling.
        subjectNewsActivity_search_et.setOnEditorActionListener { _, actionId, event ->
            //identify the action you want , here we identify search botton
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //close input decorView
                AppUtils.closeInoutDecorView(this)

                // Blank or whitespace-only input only shows a toast, so the previous keyword and
                // list stay in place.
                if (TextUtils.isEmpty(subjectNewsActivity_search_et.text.toString().trim())) {
                    ToastUtils.showToast("请输入搜索关键字")
                    return@setOnEditorActionListener true
                }
                // Trimmed before storing, so "  news " is sent as "news".
                keyword = subjectNewsActivity_search_et.text.toString().trim()

                //set Page
                setPage(1)
                //remote request
                getRefreshDataList()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    override fun initRecyclerView() {
        // Starts empty and is refilled with one entry by each successful response.
        typeList = arrayListOf()

        subjectNewsActivity_type_rV.layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)

        mTypeAdapter = TypeRecyclerAdapter(R.layout.item_read_type_list)

        subjectNewsActivity_type_rV.adapter = mTypeAdapter

        subjectNewsActivity_rV.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL, false
        )

        subjectNewsActivity_rV.addItemDecoration(
            RecycleViewDivider(
                this,
                LinearLayoutManager.VERTICAL,
                ScreenUtils.dpToPx(10f).toInt(),
                R.color.color_f5
            )
        )

        mRecyclerAdapter = SubjectNewsListRecyclerAdapter()

        subjectNewsActivity_rV.adapter = mRecyclerAdapter

        // Each row opens NewsInfoActivity. The item's id is placed in the url query and also
        // passed as "id", with model set to "subjectnews".
        mRecyclerAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                startActivity(
                    Intent(
                        mContext,
                        NewsInfoActivity::class.java
                    )
                        .putExtra(
                            "url",
                            "http://app.example/app/News/index?id=" + mRecyclerAdapter.mData[position].id
                        )
                        .putExtra("model", "subjectnews")
                        .putExtra("id", mRecyclerAdapter.mData[position].id)
                )
            }
    }

    /**
     * The dialog shown here is dismissed on every path: in the success branches before they return
     * early, at the end of onNext, or in onError.
     */
    override fun getRefreshDataList() {
        loadingDialog.show()
        //network request data
        RedCloudApis.getInstance()
            .getSubjectNewsList1(
                typeId,
                keyword,
                page.toString(),
                limit,
                object : Observer<SubjectNews> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: SubjectNews) {

                        Log.d(TAG, t.toString())
                        // "0000" is treated as success. Any other code shows the server's msg and
                        // the error view, whatever the page.
                        if (t.code == "0000") {
                            if (t.data != null) {
                                // The strip is cleared and rebuilt on each response, so repeated
                                // refreshes do not duplicate its single entry.
                                typeList.clear()
                                typeList.add(TypeData("红云活动", ""))

                                mTypeAdapter.data.clear()
                                mTypeAdapter.setSelectPosition(selectPosition)
                                mTypeAdapter.addData(typeList)

                                //第一次进入时，滚动到第一个
                                if (selectPosition == -1)
                                    subjectNewsActivity_type_rV.scrollToPosition(0)

                                // A missing page object or an empty subjectNews list falls through
                                // to the error view below on page 1, or ends load-more on a later
                                // page.
                                if (t.data.page != null) {
                                    // Only a non-null, non-empty list reaches the branches below.
                                    // Anything else falls through to the no-data handling after
                                    // this block.
                                    if (t.data.subjectNews != null && t.data.subjectNews.size > 0) {

                                        errorView.visibility = View.GONE
                                        smartRefreshLayout.visibility = View.VISIBLE

                                        //set total page
                                        totalPage = t.data.page.totalPage
                                        // Page 1 replaces the list, from pull-to-refresh or a new
                                        // search. Any other page appends to the items already
                                        // shown.
                                        if (page == 1) {
                                            subjectNewsActivity_type_rV.scrollToPosition(0)

                                            mRecyclerAdapter.clear()
                                            //add data to Recycler Adapter
                                            mRecyclerAdapter.addData(t.data.subjectNews)
                                            //reset state
                                            smartRefreshLayout.resetNoMoreData()
                                            //finish refresh
                                            smartRefreshLayout.finishRefresh()
                                            //scroll the list one pixel forth and back
                                            subjectNewsActivity_rV.scrollBy(1, 0)
                                            // Scrolling by 1 and then by -1 leaves a net offset of
                                            // zero right after the new data is set.
                                            subjectNewsActivity_rV.scrollBy(-1, 0)
                                            //close dialog
                                            loadingDialog.dismiss()
                                            // The early return skips the dismiss at the end of
                                            // onNext, because the dialog was already closed just
                                            // above.
                                            return
                                        } else {
                                            //add data to Recycler Adapter
                                            mRecyclerAdapter.addData(t.data.subjectNews)
                                            //finish loadMore
                                            smartRefreshLayout.finishLoadMore()
                                            //close dialog
                                            loadingDialog.dismiss()
                                            return
                                        }
                                    }
                                }

                                // Reached when page data is missing or the list is empty. On page
                                // 1 the error view replaces the list. On a later page this means
                                // no more items exist.
                                if (page == 1) {
                                    smartRefreshLayout.finishRefresh()
                                    errorView.visibility = View.VISIBLE
                                    smartRefreshLayout.visibility = View.GONE
                                } else {
                                    // Load-more found nothing, so the user is told that all data
                                    // is loaded.
                                    ToastUtils.showToast(getString(R.string.data_all_load))
                                    smartRefreshLayout.finishLoadMore()
                                }
                            } else {
                                // A success code with null data is handled the same way as an
                                // empty page.
                                if (page == 1) {
                                    smartRefreshLayout.finishRefresh()
                                    errorView.visibility = View.VISIBLE
                                    smartRefreshLayout.visibility = View.GONE
                                } else {
                                    ToastUtils.showToast(getString(R.string.data_all_load))
                                    smartRefreshLayout.finishLoadMore()
                                }
                            }
                        } else {
                            ToastUtils.showToast(t.msg)
                            errorView.visibility = View.VISIBLE
                            smartRefreshLayout.visibility = View.GONE
                        }
                        loadingDialog.dismiss()

                    }

                    override fun onError(e: Throwable) {
                        loadingDialog.dismiss()
                        ToastUtils.toastNetErrorMsg()
                        // Steps page back by one but never below 1, so a failed request for page 3
                        // leaves page at 2.
                        if (page > 1) page--
                        smartRefreshLayout.finishRefresh()
                        // Both finish calls run because the failed request may have come from
                        // either refresh or load-more.
                        smartRefreshLayout.finishLoadMore()
                    }

                })

    }

    /**
     * Supplies the layout whose view ids are used above, such as back_iv and
     * subjectNewsActivity_rV.
     */
    override fun getLayoutId(): Int = R.layout.activity_subject_news_list

}
