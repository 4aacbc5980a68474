/*
 * Shows a paged list of articles for one special topic, taken from the launching Intent's "title",
 * "id" and "typeId" extras, and opens a tapped article in NewsInfoActivity. The inherited page
 * counter drives both the request and how its result is applied: page 1 replaces the rows, while
 * later pages append to them. Each response switches between errorView and the SmartRefreshLayout
 * and ends the matching refresh or load-more animation. Because mAdapter is lateinit,
 * initRecyclerView must run before any response is handled.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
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
import red.yancloud.www.internet.bean.SpecialTopicMore
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.ui.adapter.SpecialTopicContentMoreRecyclerAdapter
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

/**
 * @des 专题 更多列表
 */

class SpecialTopicContentMoreActivity : BaseRefreshActivity(), View.OnClickListener {

    /**
     * Assigned only in initRecyclerView; its data list also backs the item-click lookup by
     * position.
     */
    private lateinit var mAdapter: SpecialTopicContentMoreRecyclerAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_special_topic_content_more
    }


    override fun configViews() {
        super.configViews()
        findViewById<AppCompatTextView>(R.id.title_tv).text = intent.getStringExtra("title")
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
    }

    override fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.specialTopicContentMoreActivity_rV).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // The divider's 10dp height is converted to pixels so the gap looks the same on any screen
        // density.
        findViewById<RecyclerView>(R.id.specialTopicContentMoreActivity_rV).addItemDecoration(
                RecycleViewDivider(
                        this, LinearLayoutManager.VERTICAL, ScreenUtils.dpToPx(10f).toInt(), R.color.color_f5))

        mAdapter = SpecialTopicContentMoreRecyclerAdapter(R.layout.item_special_topic_content_more_article_list)

        findViewById<RecyclerView>(R.id.specialTopicContentMoreActivity_rV).adapter = mAdapter

        // The tapped row's id is appended to a fixed news URL, so id 42 ends in "?id=42". The same
        // id is also passed as its own extra, along with model "subject".
        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {

            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                startActivity(Intent(this@SpecialTopicContentMoreActivity, NewsInfoActivity::class.java)
                        .putExtra("url", "http://www.cloudnews.example/Cloudapp/News/index?id=" + mAdapter.data[position].id)
                        .putExtra("model", "subject")
                        .putExtra("id", mAdapter.data[position].id))
            }
        }

    }

    /**
     * Requests the current inherited page with the inherited limit. onComplete and onSubscribe do
     * nothing, so the Disposable is not kept.
     */
    override fun getRefreshDataList() {
        RedCloudApis.getInstance().getSubjectMore(page.toString(), limit,
                intent.getStringExtra("id"), intent.getStringExtra("typeId"), object : Observer<SpecialTopicMore> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: SpecialTopicMore) {
                // Only the code "0000" counts as success; any other code swaps to the error view
                // on every page.
                if (t.code == "0000") {
                    // A page is applied only when data, its page info and a non-empty list are all
                    // present. Otherwise the response is treated as having no rows.
                    if (t.data != null && t.data.page != null && t.data.list != null && t.data.list.size > 0) {
                        findViewById<View>(R.id.errorView).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.VISIBLE
                        // Records the server's total page count in the inherited totalPage field.
                        totalPage = t.data.page!!.totalPage
                        if (page == 1) {
                            // Clearing first means a pull-to-refresh replaces the old rows instead
                            // of duplicating them. resetNoMoreData lets loading more work again
                            // after an earlier end of list.
                            mAdapter.data.clear()
                            mAdapter.addData(t.data.list!!)
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        } else {
                            mAdapter.addData(t.data.list!!)
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                        }
                    } else {
                        // An empty first page means the topic has no content, so the error view is
                        // shown. An empty later page means the end was reached, so only a toast is
                        // shown. Unlike onError, page is not stepped back here.
                        if (page == 1) {//取消 加载
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                            findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                        } else {
                            ToastUtils.showToast(getString(R.string.data_all_load))
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                        }
                    }
                } else {
                    findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                }
            }

            // A request or parse failure on page 1 is shown the same way as a failed code. On a
            // later page the loaded rows stay and the page steps back.
            override fun onError(e: Throwable) {
                ToastUtils.toastNetErrorMsg()
                if (page > 1) {
                    page--
                } else {
                    findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                }
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }

        })
    }

    override fun onClick(v: View?) {
        // v!! throws if the click arrives with a null view. Only back_iv is handled; any other id
        // is ignored.
        when (v!!.id) {
            R.id.back_iv ->//返回
            {
                finish()
            }
        }
    }


}
