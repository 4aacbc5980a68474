/*
 * Shows a paged list of subject news that can be narrowed by a horizontal type strip and by a
 * keyword search. A type tap or a search resets page to 1 and calls getRefreshDataList, which
 * requests the list for the current typeId, keyword and page. Each successful reply rebuilds the
 * type strip from its menus, then either replaces the news list (page 1) or appends to it (later
 * pages). typeId, keyword, selectPosition and page are shared between the two inputs: a search
 * keeps the current type, while picking a type clears the keyword. Tapping a news item opens
 * NewsInfoActivity with url, model and id extras.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo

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

class SubjectNewsListActivity : BaseRefreshActivity(), View.OnClickListener {
    private val TAG = "SubjectNewsListActivy"
    /**
     * Backs the type strip. Index 0 is always the "全部" entry with an empty typeId, so a clicked
     * adapter position indexes straight into this list.
     */
    private lateinit var typeList: kotlin.collections.ArrayList<TypeData>
    private lateinit var mRecyclerAdapter: SubjectNewsListRecyclerAdapter
    /**
     * -1 means no type has been picked yet. It is kept across responses, so the rebuilt strip
     * highlights the same position again.
     */
    private var selectPosition = -1
    /**
     * Starts empty, and the "全部" entry also carries an empty id, so choosing "全部" sends the same
     * type value as the first load.
     */
    private var typeId = ""
    private var keyword = ""
    private lateinit var mTypeAdapter: TypeRecyclerAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_subject_news_list
    }

    override fun configViews() {
        super.configViews()
        back_iv.setOnClickListener(this)
        initSearchEditText()
    }

    override fun onClick(v: View?) {
        // The !! throws on a null view. Only the back button is handled here.
        when (v!!.id) {
            R.id.back_iv -> finish()
        }
    }

    private fun initSearchEditText() {
        // Returning true consumes the search action. Any other IME action returns false, so the
        // default handling still runs.
        subjectNewsActivity_search_et.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtils.closeInoutDecorView(this)
                // The keyword is stored before the empty check, so after a blank search the field
                // stays empty and a later refresh runs with no keyword.
                keyword = subjectNewsActivity_search_et.text.toString().trim()
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showToast("请输入搜索关键字")
                    return@setOnEditorActionListener true
                }

                // typeId is left unchanged, so the search runs inside the currently selected type.
                page = 1
                getRefreshDataList()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    override fun initRecyclerView() {
        typeList = kotlin.collections.ArrayList()
        //添加类型列表
        subjectNewsActivity_type_rV.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        mTypeAdapter = TypeRecyclerAdapter(R.layout.item_read_type_list)
        subjectNewsActivity_type_rV.adapter = mTypeAdapter
        mTypeAdapter.setOnItemClickListener { adapter, view, position ->
            selectPosition = position
            mTypeAdapter.setSelectPosition(selectPosition)
            // Scrolls one pixel right and back again, leaving the strip's offset where it was.
            subjectNewsActivity_type_rV.scrollBy(1, 0)
            subjectNewsActivity_type_rV.scrollBy(-1, 0)
            page = 1
            typeId = typeList[position].typeId
            // Clearing both the stored keyword and the text box makes the type the only filter,
            // and keeps the box in step with the request.
            keyword = ""
            subjectNewsActivity_search_et.text!!.clear()
            getRefreshDataList()
        }

        subjectNewsActivity_rV.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        subjectNewsActivity_rV.addItemDecoration(RecycleViewDivider(this, RecyclerView.VERTICAL, ScreenUtils.dpToPx(10f).toInt(), R.color.color_f5))
        mRecyclerAdapter = SubjectNewsListRecyclerAdapter()
        subjectNewsActivity_rV.adapter = mRecyclerAdapter
        // The id is read from the adapter's data at the tapped position and is used both in the
        // url and as its own extra.
        mRecyclerAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(mContext, NewsInfoActivity::class.java)
                    .putExtra("url", "http://www.newsportal.example/app/News/index?id=" + mRecyclerAdapter.mData[position].id)
                    .putExtra("model", "subjectnews")
                    .putExtra("id", mRecyclerAdapter.mData[position].id)
            )

        }


    }

    /**
     * Shows the loading dialog and then must dismiss it on every path: the early returns, the
     * shared dismiss at the end of onNext, and onError.
     */
    override fun getRefreshDataList() {
        loadingDialog.show()
        RedCloudApis.getInstance()
                .getSubjectNewsList(typeId, keyword, page.toString(), limit, object : Observer<SubjectNews> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: SubjectNews) {
                        Log.d(TAG, t.toString())
                        // Any code other than "0000" shows the server message and the error view,
                        // whatever the page.
                        if (t.code == "0000") {

                            if (t.data != null) {
                                // The strip is rebuilt from any reply that carries menus,
                                // load-more pages included. Example: menus [A, B] give the strip
                                // [全部, A, B], and tapping position 2 sets typeId to B's id.
                                if (t.data.menus != null && t.data.menus.size > 0) {
                                    typeList.clear()
                                    typeList.add(TypeData("全部", ""))
                                    for (i in 0 until t.data.menus.size) {
                                        typeList.add(TypeData(t.data.menus[i].title, t.data.menus[i].id))
                                    }
                                    // Old items are cleared and the selection is set before the
                                    // new list is added, so the highlight applies to the rebuilt
                                    // items.
                                    mTypeAdapter.data.clear()
                                    mTypeAdapter.setSelectPosition(selectPosition)
                                    mTypeAdapter.addData(typeList)
                                    // Jumps to the start only when nothing is selected, so a
                                    // chosen type is not scrolled away.
                                    if (selectPosition == -1) {
                                        subjectNewsActivity_type_rV.scrollToPosition(0)
                                    }

                                }

                                if (t.data.page != null) {
                                    // An empty news list shows the error view on page 1; on a
                                    // load-more page it means every page is loaded.
                                    if (t.data.subjectNews != null && t.data.subjectNews.size > 0) {
                                        errorView.visibility = View.GONE
                                        smartRefreshLayout.visibility = View.VISIBLE

                                        //设置总页数
                                        totalPage = t.data.page.totalPage
                                        if (page == 1) {
                                            //下拉刷新的时候滚到顶部
                                            subjectNewsActivity_type_rV.scrollToPosition(0)
                                            // Page 1 replaces the list, and resetNoMoreData lets
                                            // load-more work again after an earlier "all loaded"
                                            // state.
                                            mRecyclerAdapter.clear()
                                            mRecyclerAdapter.addData(t.data.subjectNews)
                                            smartRefreshLayout.resetNoMoreData()
                                            smartRefreshLayout.finishRefresh()

                                            subjectNewsActivity_rV.scrollBy(1, 0)
                                            subjectNewsActivity_rV.scrollBy(-1, 0)
                                            loadingDialog.dismiss()
                                            // These returns skip the shared dismiss below, which
                                            // is why each branch dismisses the dialog itself.
                                            return
                                        } else {
                                            mRecyclerAdapter.addData(t.data.subjectNews)
                                            smartRefreshLayout.finishLoadMore()
                                            loadingDialog.dismiss()
                                            return
                                        }

                                    }
                                }

                                // Reached when page info is missing or the news list is empty.
                                if (page == 1) {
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
                        loadingDialog.dismiss()

                    }

                    override fun onError(e: Throwable) {
                        loadingDialog.dismiss()
                        ToastUtils.toastNetErrorMsg()
                        // Lowers page only when it is above 1. For example, a failure on page 3
                        // leaves page at 2, while page 1 stays at 1.
                        if (page > 1) page--
                        smartRefreshLayout.finishRefresh()
                        smartRefreshLayout.finishLoadMore()
                    }

                })
    }

}
