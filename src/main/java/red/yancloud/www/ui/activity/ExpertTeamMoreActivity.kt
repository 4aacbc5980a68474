/*
 * Shows a paged, vertically listed set of expert-team entries fetched from RedCloudApis inside a
 * SmartRefreshLayout. configViews, initRecyclerView and getRefreshDataList override hooks of
 * BaseRefreshActivity, which also supplies page, limit, mContext and loadingDialog. Page 1
 * replaces the adapter contents and later pages append. An empty first page swaps the list for an
 * error view. Tapping an entry opens NewsInfoActivity for that entry's id.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.ExpertTeamMore
import red.yancloud.www.ui.adapter.ExpertTeamMoreRecyclerAdapter
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

/**
 * 专家团队
 */
class ExpertTeamMoreActivity : BaseRefreshActivity(), View.OnClickListener {
    private val TAG = "ExpertTeamMoreActivity"
    /**
     * Assigned in initRecyclerView. The onNext callback in getRefreshDataList reads it, so
     * initRecyclerView must run first or the access throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: ExpertTeamMoreRecyclerAdapter

    override fun configViews() {
        super.configViews()
        findViewById<AppCompatTextView>(R.id.title_tv).text = "专家团队"
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
    }

    override fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.expertTeamMoreActivity_rV).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Adds a 10dp divider in color_f5 between rows.
        findViewById<RecyclerView>(R.id.expertTeamMoreActivity_rV).addItemDecoration(RecycleViewDivider(this, RecyclerView.VERTICAL, ScreenUtils.dpToPx(10f).toInt(), R.color.color_f5))
        mAdapter = ExpertTeamMoreRecyclerAdapter()
        findViewById<RecyclerView>(R.id.expertTeamMoreActivity_rV).adapter = mAdapter
        // position indexes mAdapter.mData directly. The entry id is sent twice: in the URL query
        // and as a string "id" extra. "model" is always "zhikumj".
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(mContext, NewsInfoActivity::class.java).putExtra("url", "http://app.example/Mobileapp/News/mjentry/?id=" + mAdapter.mData[position].id).putExtra("model", "zhikumj").putExtra("id", mAdapter.mData[position].id.toString()))
        }
    }

    override fun onClick(view: View?) {
        // Only back_iv registers this listener.
        when (view!!.id) {
            R.id.back_iv -> {
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_expert_team_more
    }

    override fun getRefreshDataList() {
        // The dialog is dismissed at the end of onNext and in onError. onComplete does nothing.
        loadingDialog.show()
        RedCloudApis.getInstance().getExpertTeamList(page.toString(), limit, object : Observer<ExpertTeamMore> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: ExpertTeamMore) {
                Log.d(TAG, t.toString())
                // "0000" marks success. Any other code shows the server message and ends both
                // refresh and load-more with no more data. Load-more then stays disabled until a
                // later successful page-1 response calls resetNoMoreData.
                if (t.code == "0000") {
                    if (t.data != null && t.data.size > 0) {
                        findViewById<View>(R.id.errorView).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.VISIBLE
                        // Page 1 clears the adapter before adding, so a pull-to-refresh does not
                        // duplicate rows. resetNoMoreData re-enables load-more after an earlier
                        // end-of-data state.
                        if (page == 1) {
                            mAdapter.clear()
                            mAdapter.addData(t.data)
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        } else {
                            mAdapter.addData(t.data)
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                        }
                    } else {
                        // An empty or null page 1 hides the list and shows errorView. An empty
                        // later page only toasts that all data is loaded and leaves the list
                        // visible.
                        if (page == 1) {
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                            findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                        } else {
                            ToastUtils.showToast(getString(R.string.data_all_load))
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                        }
                    }
                } else {
                    ToastUtils.showToast(t.msg)
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                }
                loadingDialog.dismiss()
            }

            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
                ToastUtils.toastNetErrorMsg()
                // Steps page back by one when it is above 1. For example, a failed request for
                // page 3 leaves page at 2, while page 1 stays 1.
                if (page > 1) page--
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }

        })
    }

}
