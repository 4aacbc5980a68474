/*
 * Shows a paged list of event news items and opens a news page for a tapped item.
 * getRefreshDataList, from BaseRefreshActivity, delegates to getEventNews. That method asks for
 * the current page using the base class's limit, then replaces the adapter's items on page 1 or
 * appends them on later pages. The page counter, limit, loadingDialog and mContext are shared with
 * the base class. mRecyclerAdapter is created in initRecyclerView and must exist before any
 * response or tap is handled.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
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
import red.yancloud.www.internet.bean.BroadcastMessage
import red.yancloud.www.ui.adapter.BroadcastMessageRecyclerAdapter
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

class BroadcastMessageActivity : BaseRefreshActivity(), View.OnClickListener {

    override fun configViews() {
        super.configViews()
        // The title is the "type" extra supplied by the launching screen, shown as is.
        findViewById<AppCompatTextView>(R.id.title_tv).text = intent.getStringExtra("type")
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
    }

    override fun initRecyclerView() {
        val mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.broadcastMessageActivity_rV).layoutManager = mLayoutManager

        // Separates items with a 10 dp gap in color_f5, converted to pixels when the list is set
        // up.
        findViewById<RecyclerView>(R.id.broadcastMessageActivity_rV).addItemDecoration(
            RecycleViewDivider(
                this,
                LinearLayoutManager.VERTICAL, ScreenUtils.dpToPx(10f).toInt(),
                R.color.color_f5
            )
        )
        mRecyclerAdapter =
            BroadcastMessageRecyclerAdapter()

        findViewById<RecyclerView>(R.id.broadcastMessageActivity_rV).adapter = mRecyclerAdapter
        // Opens the news page for the tapped item by passing its id in the url and id extras.
        mRecyclerAdapter.setOnItemClickListener { adapter, view, position ->
            ToastUtils.showToast(mRecyclerAdapter.mData[position].id)
            // The item id goes both into the url query and into a separate "id" extra, with
            // "model" fixed to "news".
            startActivity(
                Intent(mContext, NewsInfoActivity::class.java).putExtra(
                    "url",
                    "http://www.app.example/App/News/index?id=${mRecyclerAdapter.mData[position].id}"
                ).putExtra("model", "news").putExtra("id", mRecyclerAdapter.mData[position].id)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_broadcast_message
    }

    override fun getRefreshDataList() {
        // Every refresh and load-more goes through this one request.
        getEventNews()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_iv -> finish()
        }
    }

    private fun getEventNews() {
        loadingDialog.show()

        RedCloudApis.getInstance().getEventNews(
            page.toString(),
            limit,
            object : Observer<BroadcastMessage> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BroadcastMessage) {
                    // A code other than "0000" keeps the list, shows a server error and ends the
                    // refresh or load-more.
                    if (t.code == "0000") {
                        // The error view is hidden only when items arrive, so a non-"0000" code
                        // leaves the current visibility unchanged.
                        if (t.data != null && t.data.size > 0) {
                            findViewById<View>(R.id.errorView).visibility = View.GONE
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility =
                                View.VISIBLE
                            // Page 1 clears the old items and resets no-more-data so load-more is
                            // enabled again after a refresh.
                            if (page == 1) {
                                mRecyclerAdapter.clear()
                                mRecyclerAdapter.addData(t.data)
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                            } else {
                                mRecyclerAdapter.addData(t.data)
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                            }
                        } else {
                            // With no items, page 1 shows the error view instead of an empty list;
                            // a later page shows the "all loaded" toast.
                            if (page == 1) {
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                                findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility =
                                    View.GONE
                            } else {
                                ToastUtils.showToast(getString(R.string.data_all_load))
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                            }
                        }
                    } else {
                        ToastUtils.toastServiceError()
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                    }
                    // Runs for every onNext outcome, since no branch returns early.
                    loadingDialog.dismiss()
                }

                override fun onError(e: Throwable) {
                    loadingDialog.dismiss()
                    ToastUtils.toastNetErrorMsg()
                    // Lowers the counter after a failed load-more, e.g. page 4 becomes 3; page 1
                    // is never lowered to 0.
                    if (page > 1) page--
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                }
            })
    }

    /**
     * Assigned in initRecyclerView and used by getEventNews and the click listener; reading it
     * before initRecyclerView runs throws.
     */
    private lateinit var mRecyclerAdapter: BroadcastMessageRecyclerAdapter
    private val TAG = "BroadcastMessageActivity"

}
