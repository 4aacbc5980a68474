/*
 * Shows a paged, pull-to-refresh list loaded through getPaint, with the inherited page and limit
 * choosing the slice. initRecyclerView sets up the list, its dividers and the adapter, and must
 * run before results arrive. getRefreshDataList requests the current page. Page 1 replaces the
 * rows and later pages append, while totalPage is taken from each non-empty response. Empty or
 * missing data shows the error view on page 1 and an all-loaded toast on later pages.
 */
package red.yancloud.www.ui.activity

import android.view.View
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
import red.yancloud.www.internet.bean.DiffuseYanAn
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.ui.adapter.SearchRecyclerAdapter
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

class SearchActivity : BaseRefreshActivity(), View.OnClickListener {
    /**
     * Created in initRecyclerView; every success path of getRefreshDataList uses it, so that setup
     * must come first.
     */
    private lateinit var mRecyclerAdapter: SearchRecyclerAdapter
    override fun getLayoutId(): Int = R.layout.activity_search

    override fun configViews() {
        super.configViews()
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        // Any id other than back_iv is ignored; a null view throws.
        if (v!!.id == R.id.back_iv) finish()
    }

    override fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.searchActivity_rV).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Separates rows with a 10 dp gap, converted to pixels and drawn in color_f5.
        findViewById<RecyclerView>(R.id.searchActivity_rV).addItemDecoration(
            RecycleViewDivider(
                this,
                LinearLayoutManager.VERTICAL,
                ScreenUtils.dpToPx(10f).toInt(),
                R.color.color_f5
            )
        )
        mRecyclerAdapter = SearchRecyclerAdapter(R.layout.item_diffuse_list)
        findViewById<RecyclerView>(R.id.searchActivity_rV).adapter = mRecyclerAdapter
        mRecyclerAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            }
    }

    /**
     * Loads one page chosen by the inherited page counter with limit items; the outcome depends on
     * the code, on whether data is present and on whether page is 1.
     */
    override fun getRefreshDataList() {
        RedCloudApis.getInstance()
            .getPaint(page.toString(), limit, "", "", object : Observer<DiffuseYanAn> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: DiffuseYanAn) {
                    // Only code "0000" reaches the list handling; any other code shows the server
                    // message and the error view on any page.
                    if (t.code == "0000") {
                        if (t.data != null) {
                            if (t.data.page != null && t.data.list != null && t.data.list.size > 0) {
                                findViewById<View>(R.id.errorView).visibility = View.GONE
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility =
                                    View.VISIBLE
                                totalPage = t.data.page.totalPage
                                if (page == 1) {
                                    findViewById<RecyclerView>(R.id.searchActivity_rV).scrollToPosition(0)
                                    // Page 1 replaces the list: old rows are dropped before the
                                    // new ones are added. resetNoMoreData re-enables load-more
                                    // after an earlier end of data.
                                    mRecyclerAdapter.data.clear()
                                    mRecyclerAdapter.addData(t.data.list)
                                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
                                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                                    // The two one-pixel horizontal scrolls cancel out, leaving the
                                    // list at the position set by scrollToPosition(0).
                                    findViewById<RecyclerView>(R.id.searchActivity_rV).scrollBy(1, 0)
                                    findViewById<RecyclerView>(R.id.searchActivity_rV).scrollBy(-1, 0)
                                    loadingDialog.dismiss()
                                    // Both branches dismiss the dialog and return, so the final
                                    // dismiss in onNext is skipped.
                                    return
                                }else{
                                    mRecyclerAdapter.addData(t.data.list)
                                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()

                                    loadingDialog.dismiss()
                                    return
                                }
                            } else {
                                // A list that is empty or lacks page info means nothing to show on
                                // page 1, so the error view replaces the list; on a later page it
                                // means all items are loaded.
                                if (page == 1) {
                                    findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility =
                                        View.GONE
                                } else {
                                    ToastUtils.showToast(getString(R.string.data_all_load))
                                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                                }
                            }
                        } else {
                            if (page == 1) {
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                                findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility =
                                    View.GONE
                            } else {
                                ToastUtils.showToast(getString(R.string.data_all_load))
                                // Missing data on a later page marks the layout as having no more
                                // data, which stops further load-more until a page-1 load calls
                                // resetNoMoreData.
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                            }
                        }
                    } else {
                        ToastUtils.showToast(t.msg)
                        findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility =
                            View.GONE
                    }
                    // Reached by every path that did not return above, so the dialog also closes
                    // on empty, missing and error-code responses.
                    loadingDialog.dismiss()
                }

                // A request failure keeps the list and error view as they are, says so, steps a
                // load-more's page back and ends both refresh indicators.
                override fun onError(e: Throwable) {
                    loadingDialog.dismiss()
                    ToastUtils.toastNetErrorMsg()
                    if (page > 1) page--
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                }

            })
    }
}
