/*
 * Shows a paged list of entries from getMoreEntryList in a vertical RecyclerView and opens
 * NewsInfoActivity for a tapped entry. BaseRefreshActivity drives the hooks below.
 * getRefreshDataList sends the inherited page and limit, and its observer replaces the adapter's
 * data on page 1 or appends to it on later pages. The same callbacks switch between errorView and
 * smartRefreshLayout, and both onNext and onError dismiss the loadingDialog shown before the
 * request.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_repository_entry_more.*
import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.RepositoryFirstLevelData
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.ui.adapter.RepositoryEntryListRecyclerAdapter
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

class RepositoryEntryMoreActivity : BaseRefreshActivity(), View.OnClickListener {

    /**
     * Assigned only in initRecyclerView; the click listener and getRefreshDataList both read it,
     * so they rely on that method having run first.
     */
    private lateinit var mAdapter: RepositoryEntryListRecyclerAdapter

    override fun configViews() {
        super.configViews()
        title_tv.text = "知库词条"
        back_iv.setOnClickListener(this)
    }

    override fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        repositoryEntryMoreActivity_rV.layoutManager = layoutManager
        // The divider height is truncated to whole pixels, e.g. 10 dp at a density of 2.75 gives
        // 27.5, which becomes 27 px.
        repositoryEntryMoreActivity_rV.addItemDecoration(RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, ScreenUtils.dpToPx(10f).toInt(), R.color.color_f5))
        mAdapter = RepositoryEntryListRecyclerAdapter()
        repositoryEntryMoreActivity_rV.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The entry id goes into the url query and, as a string, into the "id" extra;
                // position indexes mData directly, so it must match the adapter's current list.
                startActivity(Intent(mContext, NewsInfoActivity::class.java)
                        .putExtra("url", "http://www.app.example/App/News/entry/?id=" + mAdapter.mData[position].id)
                        .putExtra("model", "zhiku")
                        .putExtra("id", mAdapter.mData[position].id.toString()))
            }
        })
    }

    override fun onClick(v: View?) {
        // v!! throws on a null view; ids other than back_iv fall through and do nothing.
        when(v!!.id){
            R.id.back_iv -> finish()
        }
    }

    override fun getRefreshDataList() {
        loadingDialog.show()
        // page is sent as a string; this method never changes it except for the decrement in
        // onError.
        RedCloudApis.getInstance().getMoreEntryList(page.toString(),limit,object : Observer<RepositoryFirstLevelData>{
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: RepositoryFirstLevelData) {
                // Any code other than "0000" shows errorView and hides the list whatever the page,
                // and that branch calls neither finishRefresh nor finishLoadMore.
                if (t.code == "0000") {
                    if (t.data != null && t.data.size > 0 ) {
                        errorView.visibility = View.GONE
                        smartRefreshLayout.visibility = View.VISIBLE
                        // Clearing first makes a refresh replace the list instead of appending to
                        // it, and resetNoMoreData lets load-more fire again after an earlier end
                        // of data.
                        if (page == 1) {
                            mAdapter.clear()
                            mAdapter.addData(t.data)
                            smartRefreshLayout.resetNoMoreData()
                            smartRefreshLayout.finishRefresh()
                        } else {
                            mAdapter.addData(t.data)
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
                    errorView.visibility = View.VISIBLE
                    smartRefreshLayout.visibility = View.GONE
                }
                loadingDialog.dismiss()
            }

            // A failed first page hides the list in the same way as a non-"0000" code; a failed
            // later page keeps it and gives the page back. Both end refresh and load-more.
            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
                ToastUtils.toastNetErrorMsg()
                if (page > 1) {
                    page--
                } else {
                    errorView.visibility = View.VISIBLE
                    smartRefreshLayout.visibility = View.GONE
                }
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_repository_entry_more
    }
}
