/*
 * Shows the author team as a paged list with pull-to-refresh and load-more, fed by the refresh
 * base class calling getRefreshDataList with the inherited page and limit. A reply with code
 * "0000" and data replaces the list when page is 1 and appends to it on later pages. An empty
 * first page swaps the list for the error view, while an empty later page only reports that
 * everything is loaded. A network error moves the page counter back so the same page is asked for
 * again, and every path closes the refresh and load-more indicators.
 */
package red.yancloud.www.ui.activity

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.ExpertTeamMore
import red.yancloud.www.ui.adapter.AuthorTeamMoreRecyclerAdapter
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

class AuthorTeamMoreActivity : BaseRefreshActivity(),View.OnClickListener {
    override fun getRefreshDataList() {
        // The dialog is dismissed in both onNext and onError, and nowhere else.
        loadingDialog.show()
        RedCloudApis.getInstance().getAuthorList(page.toString(),limit,
            object : Observer<ExpertTeamMore> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: ExpertTeamMore) {
                if (t.code == "0000") {
                    if (t.data != null && t.data.size > 0) {
                        findViewById<View>(R.id.errorView).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.VISIBLE
                        // Page 1 is a fresh load, so old items are cleared and the no-more-data
                        // state is reset so loading more works again.
                        if (page == 1) {
                            mAdapter.clear()
                            mAdapter.addData(t.data)
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        } else {
                            mAdapter.addData(t.data)
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                        }
                    }else{
                        // For example, if page 1 comes back empty, the error view is shown in
                        // place of the list. If page 3 comes back empty, only a toast is shown.
                        if (page == 1) {
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                            findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                        }else{
                            ToastUtils.showToast(getString(R.string.data_all_load))
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                        }
                    }
                } else {
                    // A non-success code stops both indicators and marks no more data, so
                    // load-more stays disabled until a page-1 refresh resets it.
                    ToastUtils.showToast(t.msg)
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                }
                loadingDialog.dismiss()
            }

            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
                ToastUtils.toastNetErrorMsg()
                // Undoes the increment for the failed page, so page 3 failing sets it back to 2
                // and the next load-more asks for 3 again. Page 1 is never lowered.
                if (page > 1) page--
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }

        })
    }



    override fun getLayoutId(): Int  = R.layout.activity_author_team_more


    override fun configViews() {
        super.configViews()
        findViewById<AppCompatTextView>(R.id.title_tv).text = "作者团队"
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
    }
    private lateinit var mAdapter: AuthorTeamMoreRecyclerAdapter
    /**
     * The divider is 10dp in color_f5 between vertical rows.
     */
    override fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.authorTeamMoreActivity_rV).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.authorTeamMoreActivity_rV).addItemDecoration(
            RecycleViewDivider(
                this,
                LinearLayoutManager.VERTICAL,
                ScreenUtils.dpToPx(10.0f).toInt(),
                R.color.color_f5
            )
        )
        mAdapter = AuthorTeamMoreRecyclerAdapter()
        findViewById<RecyclerView>(R.id.authorTeamMoreActivity_rV).adapter = mAdapter
        // The click listener is set but its handler is empty, so tapping an item does nothing.
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            }

        })
    }


    override fun onClick(v: View?) {
        // Only the back icon is registered with this listener, so v is not expected to be null.
        when (v!!.id) {
            R.id.back_iv -> {
                finish()
            }
        }
    }


}
