/*
 * Shows a paged, searchable list of subject news for one fixed category id, with a one-entry
 * horizontal type strip above it. The inherited page, limit and totalPage fields and the refresh
 * layout drive paging through getRefreshDataList. Its observer either replaces the list on page 1
 * or appends on later pages, and shows an empty or error view otherwise. A submitted search resets
 * page to 1 and reloads. Tapping an item opens a news detail screen built from that item's id.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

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

class SubjectNewsList2320Activity : BaseRefreshActivity(), View.OnClickListener {

    private lateinit var mRecyclerAdapter: SubjectNewsListRecyclerAdapter
    private lateinit var mTypeAdapter: TypeRecyclerAdapter
    private lateinit var typeList: ArrayList<TypeData>
    private val TAG = "SubjectNewsList2320"
    /**
     * Passed to the type adapter on every successful response; while it stays -1 the strip is
     * scrolled back to its first entry.
     */
    private var selectPosition = -1
    private var typeId = "2320"// 可变参数
//2320“党建时政”
    private var keyword = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_subject_news_list
    }

    override fun configViews() {
        super.configViews()

        back_iv.setOnClickListener(this)

        initSearchEditText()
    }
    override fun onClick(v: View?) {
        // Only the back arrow registers this listener, so any other id falls through without
        // effect.
        when (v!!.id) {
            R.id.back_iv -> {
                finish()
            }
        }
    }

    /**
     * Only the IME search action is consumed; any other action returns false so the editor handles
     * it normally. Input that is blank after trimming keeps the previous keyword, shows a prompt
     * and loads nothing.
     */
    private fun initSearchEditText() {
        subjectNewsActivity_search_et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.closeInoutDecorView(this@SubjectNewsList2320Activity)
                    if (TextUtils.isEmpty(subjectNewsActivity_search_et.text.toString().trim())) {
                        ToastUtils.showToast("请输入搜索关键字")
                        return true
                    } else {
                        keyword = subjectNewsActivity_search_et.text.toString().trim()
                        // Resetting page to 1 makes the observer replace the list rather than
                        // append the search results to the old ones.
                        page = 1
                        getRefreshDataList()
                        return true
                    }
                }
                return false
            }
        })
    }

    /**
     * typeList and both adapters are lateinit and are first assigned here, so this must run before
     * any response reaches getRefreshDataList's observer.
     */
    override fun initRecyclerView() {
        typeList = ArrayList()

        subjectNewsActivity_type_rV.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mTypeAdapter = TypeRecyclerAdapter(R.layout.item_read_type_list)
        subjectNewsActivity_type_rV.adapter= mTypeAdapter

        subjectNewsActivity_rV.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        subjectNewsActivity_rV.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                ScreenUtils.dpToPx(10f).toInt(), R.color.color_f5))
        mRecyclerAdapter = SubjectNewsListRecyclerAdapter()
        subjectNewsActivity_rV.adapter = mRecyclerAdapter
        mRecyclerAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            // The item's id goes both into the query string of the detail URL and into a separate
            // id extra.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                startActivity(Intent(mContext, NewsInfoActivity::class.java)
                        .putExtra("url", "http://www.cloudnews.example/CloudApp/News/index?id=${mRecyclerAdapter.mData[position].id}")
                        .putExtra("model", "subjectnews")
                        .putExtra("id", mRecyclerAdapter.mData[position].id))
            }
        })
    }

    /**
     * Shows the loading dialog and requests the current page for typeId and keyword; the observer
     * then picks replace, append, empty state or error state from the response code, its data and
     * page.
     */
    override fun getRefreshDataList() {
        loadingDialog.show()
        RedCloudApis.getInstance().getSubjectNewsList1(typeId, keyword, page.toString(), limit,
                object : Observer<SubjectNews> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: SubjectNews) {
                        Log.d(TAG, t.toString())
                        // Only code 0000 counts as success; any other code shows the server
                        // message and the error view, whatever the page.
                        if (t.code == "0000") {
                            //顶部分类类型列表
                            if (t.data != null) {

                                // The strip is rebuilt from scratch on each successful response,
                                // so it always holds exactly the one fixed entry instead of
                                // collecting duplicates.
                                typeList.clear()
                                typeList.add(TypeData("党建时政",""))
                                mTypeAdapter.getData().clear()
                                mTypeAdapter.setSelectPosition(selectPosition)
                                mTypeAdapter.addData(typeList)

                                if (selectPosition==-1){
                                    subjectNewsActivity_type_rV.scrollToPosition(0)
                                }

                                // Items count as present only when page info exists and the list
                                // is non-empty; only then is totalPage updated.
                                if (t.data.page != null && t.data.subjectNews != null && t.data.subjectNews.size > 0) {
                                    errorView.visibility = View.GONE
                                    smartRefreshLayout.visibility = View.VISIBLE
                                    totalPage = t.data.page.totalPage
                                    // Page 1 replaces the adapter contents and clears the
                                    // no-more-data state, so load-more works again after a new
                                    // search or refresh; later pages append.
                                    if (page == 1) {
                                        subjectNewsActivity_type_rV.scrollToPosition(0)

                                        mRecyclerAdapter.clear()
                                        mRecyclerAdapter.addData(t.data.subjectNews)
                                        smartRefreshLayout.resetNoMoreData()
                                        smartRefreshLayout.finishRefresh()

                                        //轻微滚动以刷新列表布局
                                        subjectNewsActivity_rV.scrollBy(1, 0)
                                        subjectNewsActivity_rV.scrollBy(-1, 0)

                                        // Both success branches dismiss the dialog and return
                                        // early, skipping the shared dismiss at the end of onNext.
                                        loadingDialog.dismiss()
                                        return
                                    } else {
                                        mRecyclerAdapter.addData(t.data.subjectNews)
                                        smartRefreshLayout.finishLoadMore()
                                        loadingDialog.dismiss()
                                        return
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
                        // Reached by every path that did not return early, including the non-0000
                        // branch.
                        loadingDialog.dismiss()
                    }

                    // A failure keeps the list, says so, steps a load-more's page back and ends
                    // both indicators.
                    override fun onError(e: Throwable) {
                        loadingDialog.dismiss()
                        ToastUtils.toastNetErrorMsg()
                        // A failure while page is 3 leaves it at 2; a failure on page 1 leaves
                        // page at 1.
                        if (page > 1) page--
                        smartRefreshLayout.finishRefresh()
                        smartRefreshLayout.finishLoadMore()
                    }

                    override fun onComplete() {

                    }
                })

    }


}
