/*
 * Shows hot search entries in a list and opens a tapped entry in NewsInfoActivity.
 * BaseRefreshActivity calls initRecyclerView to set up the adapter, and it calls
 * getRefreshDataList on each refresh or load-more. That call forwards to getHotEntryList with the
 * inherited page and a limit of 100. The response replaces the list on page 1 or appends on later
 * pages, and load-more is then closed as having no more data. An empty result shows errorView on
 * page 1 and a toast otherwise.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_hot_search_entry_more.*
import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.HotSearchEntryMore
import red.yancloud.www.ui.adapter.HotSearchEntryMoreRecyclerAdapter
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

class HotSearchEntryMoreActivity : BaseRefreshActivity(), View.OnClickListener {

    private lateinit var mAdapter: HotSearchEntryMoreRecyclerAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_hot_search_entry_more
    }

    override fun configViews() {
        super.configViews()
        findViewById<AppCompatTextView>(R.id.title_tv).text = "热搜词条"
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
    }

    override fun initRecyclerView() {
        hotSearchEntryMoreActivity_rV.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        hotSearchEntryMoreActivity_rV.addItemDecoration(RecycleViewDivider(this, LinearLayout.VERTICAL, ScreenUtils.dpToPx(10F).toInt(), R.color.color_f5))
        mAdapter = HotSearchEntryMoreRecyclerAdapter()
        hotSearchEntryMoreActivity_rV.adapter = mAdapter

        // The entry's id goes both into the url query and into its own extra, and model is a fixed
        // string, so NewsInfoActivity receives all three.
        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                startActivity(Intent(mContext, NewsInfoActivity::class.java)
                        .putExtra("url", "http://www.news-portal.example/app/News/entry/?id=${mAdapter.mData[position].id}")
                        .putExtra("model", "zhiku")
                        .putExtra("id", mAdapter.mData[position].id))
            }

        }
    }

    override fun getRefreshDataList() {
        getHotEntryList()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.back_iv -> finish()
        }
    }

    private fun getHotEntryList() {
        loadingDialog.show()
        // limit is reassigned before each request, so this screen always asks for 100 items per
        // page, whatever the shared field held before.
        limit = "100"
        RedCloudApis.getInstance().getHotEntryList(page.toString(), limit, object : Observer<HotSearchEntryMore> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: HotSearchEntryMore) {
                if (t.code == "0000") {
                    // isNullOrEmpty sends a null data list and an empty one down the same empty
                    // branch.
                    if (!t.data.isNullOrEmpty()) {
                        errorView.visibility = View.GONE
                        smartRefreshLayout.visibility = View.VISIBLE
                        if (page == 1) {
                            mAdapter.clear()
                            mAdapter.addData(t.data)
                            smartRefreshLayout.resetNoMoreData()
                            smartRefreshLayout.finishRefresh()
                        } else {
                            mAdapter.addData(t.data)
                            smartRefreshLayout.finishLoadMore()
                        }
                        // Runs after every non-empty result, so once a page loads, load-more stays
                        // off until a page-1 refresh calls resetNoMoreData again.
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        if (page == 1) {
                            smartRefreshLayout.finishRefresh()
                            errorView.visibility = View.VISIBLE
                            smartRefreshLayout.visibility = View.GONE
                        }else{
                            ToastUtils.showToast(getString(R.string.data_all_load))
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                }
                loadingDialog.dismiss()
            }

            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
                ToastUtils.toastNetErrorMsg()
                // On failure page goes back one step, never below 1. Both refresh and load-more
                // are finished, since either could be the pending action.
                if (page > 1) page--
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }

            override fun onComplete() {

            }
        })
    }

}
