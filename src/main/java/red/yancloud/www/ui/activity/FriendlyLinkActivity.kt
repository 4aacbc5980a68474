/*
 * Shows a vertical list of friendly links fetched from RedCloudApis, and opens a tapped link's url
 * in whatever app handles ACTION_VIEW. BaseRefreshActivity drives the flow: it uses getLayoutId,
 * configViews and initRecyclerView, and it calls getRefreshDataList on refresh or load-more. The
 * inherited page counter tells the callbacks which of those two cases they are answering. The
 * request carries no page or limit, so only page 1 fills the adapter, and later pages just report
 * that everything is loaded. The callbacks switch between errorView and smartRefreshLayout and
 * close loadingDialog on each path.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_friendly_link_list.*
import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.FriendlyLink
import red.yancloud.www.ui.adapter.FriendlyLinkRecyclerAdapter
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

class FriendlyLinkActivity : BaseRefreshActivity(), View.OnClickListener {

    private val TAG = "FriendlyLinkActivity"

    /**
     * Assigned in initRecyclerView, and both the click listener and onNext read it, so it must be
     * set before a click or a response arrives; a lateinit read before assignment throws.
     */
    private lateinit var mRecyclerAdapter: FriendlyLinkRecyclerAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_friendly_link_list
    }

    override fun configViews() {
        super.configViews()
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v is force-unwrapped, and back_iv is the only view registered with this listener, so a
        // tap there closes the screen.
        when (v!!.id) {
            R.id.back_iv -> finish()
        }
    }

    override fun initRecyclerView() {
        friendlyLinkActivity_rV.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The gap between rows is 10dp converted to pixels and drawn in color_f5.
        friendlyLinkActivity_rV.addItemDecoration(RecycleViewDivider(this, LinearLayout.VERTICAL, ScreenUtils.dpToPx(10F).toInt(), R.color.color_f5))
        mRecyclerAdapter = FriendlyLinkRecyclerAdapter()
        friendlyLinkActivity_rV.adapter = mRecyclerAdapter

        mRecyclerAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            // position indexes the adapter's mData directly, and the tapped row's url is parsed
            // into a Uri and handed to the system to view.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val intent = Intent(Intent.ACTION_VIEW)
                val uri = Uri.parse(mRecyclerAdapter.mData[position].url)
                intent.data = uri
                startActivity(intent)
            }
        }
    }

    override fun getRefreshDataList() {
        loadingDialog.show()
        RedCloudApis.getInstance().getFriendlyLinkList(object : Observer<FriendlyLink> {
            override fun onSubscribe(d: Disposable) {

            }

            // The response is logged whole, then split by outcome: a code other than the compared
            // value, a null data object, or an empty or null friendlyLink list. Only a list with
            // items renders rows.
            override fun onNext(t: FriendlyLink) {
                Log.d(TAG, t.toString())
                if (t.code == "0000") {
                    if (t.data != null) {
                        if (t.data.friendlyLink != null && t.data.friendlyLink.size > 0) {
                            errorView.visibility = View.GONE
                            smartRefreshLayout.visibility = View.VISIBLE
                            // Page 1 replaces the list: it scrolls to the top, clears, adds the
                            // new links and re-enables load-more, which an earlier pass may have
                            // marked as finished.
                            if (page == 1) {
                                friendlyLinkActivity_rV.scrollToPosition(0)
                                mRecyclerAdapter.clear()
                                mRecyclerAdapter.addData(t.data.friendlyLink)

                                smartRefreshLayout.resetNoMoreData()
                                smartRefreshLayout.finishRefresh()

                                // Nudge the list so it redraws after the data reset
                                friendlyLinkActivity_rV.scrollBy(1, 0)
                                friendlyLinkActivity_rV.scrollBy(-1, 0)

                                // Dismissed here because the return skips the shared dismiss at
                                // the end of onNext.
                                loadingDialog.dismiss()
                                return
                            } else {
                                ToastUtils.showToast(getString(R.string.data_all_load))
                                smartRefreshLayout.finishLoadMore()

                                loadingDialog.dismiss()
                                return
                            }
                        }
                        // Reached when data holds no links. An empty first page swaps the list for
                        // errorView, while a later page only ends load-more.
                        if (page == 1) {
                            smartRefreshLayout.finishRefresh()
                            errorView.visibility = View.VISIBLE
                            smartRefreshLayout.visibility = View.GONE
                        } else {
                            ToastUtils.showToast(getString(R.string.data_all_load))
                            smartRefreshLayout.finishLoadMore()
                        }
                    } else {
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
                    // Any other code shows the response's msg and the error view, whatever the
                    // page.
                    ToastUtils.showToast(t.msg)
                    errorView.visibility = View.VISIBLE
                    smartRefreshLayout.visibility = View.GONE
                }
                loadingDialog.dismiss()
            }

            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
                ToastUtils.toastNetErrorMsg()
                // page is stepped back by one but never below 1. Both indicators are finished
                // because either a refresh or a load-more may be pending.
                if (page > 1) page--
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }

            override fun onComplete() {

            }
        })
    }
}
