/*
 * Shows a screen with a horizontal strip of type tabs over a vertical list of entries, paged
 * through pull-to-refresh and load-more. The tabs come from the parcelable list in the launching
 * intent. Tapping a tab, refreshing or loading more all reset or advance the shared `page` counter
 * and then call one of two fetch methods. Which method runs depends on whether the current
 * `typeId` equals the intent's "cid" extra. Both fetch methods read `page` in their callbacks to
 * choose between replacing the list (page 1) and appending to it. Tapping a list entry opens
 * `NewsInfoActivity` for that entry's id.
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
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import red.yancloud.www.R
import red.yancloud.www.base.BaseActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.RepositoryFirstLevelData
import red.yancloud.www.internet.bean.RepositorySort
import red.yancloud.www.internet.bean.TypeData
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.ui.adapter.RepositoryEntryListRecyclerAdapter
import red.yancloud.www.ui.adapter.TypeRecyclerAdapter
import red.yancloud.www.util.NetworkUtils
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.TimeFormatUtil
import red.yancloud.www.util.ToastUtils

class RepositoryEntryListActivity : BaseActivity(), View.OnClickListener {

    private val TAG = "RepositoryEntryListActi"
    private var page = 1  //列表页
    private var limit = "10"
    private var typeId = ""
    /**
     * Holds the last tapped tab index; it stays -1 until the user taps a tab.
     */
    private var selectPosition = -1
    /**
     * Built once in `initData` from the intent's children, before `initRecyclerView` hands it to
     * the tab adapter.
     */
    private lateinit var typeList: ArrayList<TypeData>
    private lateinit var mTypeAdapter: TypeRecyclerAdapter
    private lateinit var repositoryEntryListAdapter: RepositoryEntryListRecyclerAdapter
    override fun getLayoutId(): Int = R.layout.activity_repository_entry_list

    override fun initData() {

        // A position and id are passed together when the caller wants a specific tab opened
        // instead of the first one.
        val position = intent.getIntExtra("position", -1)
        val id = intent.getStringExtra("id")
        val sortChildrenBeans =
            intent.getParcelableArrayListExtra<RepositorySort.DataBean.ChildrenBean>("SortChildrenBean")
        // Each child becomes a tab whose typeId is its numeric id as a string, so later `toInt()`
        // calls on tab ids can parse it.
        typeList = ArrayList()
        sortChildrenBeans.forEach {
            typeList.add(TypeData(it.name, it.id.toString()))
        }
        // Requires at least one child in the intent; an empty list makes this index throw before
        // any view is set up.
        this.typeId = typeList[0].typeId
        // Must run before the branch below, because the else path uses `mTypeAdapter`, which is
        // lateinit and only assigned in `initRecyclerView`.
        initRecyclerView()
        initSmartRefreshLayout()
        // With an empty id the first tab's type is loaded. Otherwise the tab at the passed
        // position is marked selected, and the passed id replaces `typeId` so that later refreshes
        // keep using it.
        if ("" == id) {
            getZhiKuSecondLevelData(this.typeId)
        } else {
            mTypeAdapter.setDefaultSelectOne(false)
            mTypeAdapter.setSelectPosition(position)
            this.typeId = id
            getZhiKuSecondLevelData(id)
        }
    }

    override fun configViews() {
        findViewById<AppCompatTextView>(R.id.title_tv).text = intent.getStringExtra("title")
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
    }

    private fun initRecyclerView() {
        // The top list holds the type tabs and scrolls sideways.
        findViewById<RecyclerView>(R.id.repositoryEntryListActivity_type_rV).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mTypeAdapter = TypeRecyclerAdapter(R.layout.item_read_type_list)
        findViewById<RecyclerView>(R.id.repositoryEntryListActivity_type_rV).adapter = mTypeAdapter
        // A tab tap marks the tab, restarts paging at 1 and reloads for the tapped tab's type.
        mTypeAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                selectPosition = position
                mTypeAdapter.setSelectPosition(selectPosition)
                mTypeAdapter.notifyDataSetChanged()
                page = 1
                typeId = (adapter!!.data[position] as TypeData).typeId
                val cid = intent.getIntExtra("cid", -1)
                // Example: if "cid" is 5 and the tapped tab's id is "5", the first-level list is
                // fetched; any other id fetches the second-level list. When "cid" is missing it is
                // -1, so a real id never matches and the second-level list is used.
                if (cid == typeId.toInt()) {
                    getZhiKuFirstLevelData(typeId)
                } else {
                    getZhiKuSecondLevelData(typeId)
                }
            }
        }
        // Tabs are added after the click listener is set, so every tab is clickable as soon as it
        // is shown.
        mTypeAdapter.addData(typeList)
        findViewById<RecyclerView>(R.id.repositoryEntryListActivity_rV).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // Adds a 10dp gap in color `color_f5` between entries.
        findViewById<RecyclerView>(R.id.repositoryEntryListActivity_rV).addItemDecoration(RecycleViewDivider(
            this,
            LinearLayoutManager.VERTICAL,
            ScreenUtils.dpToPx(10f).toInt(),
            R.color.color_f5
        ))
        repositoryEntryListAdapter = RepositoryEntryListRecyclerAdapter()
        findViewById<RecyclerView>(R.id.repositoryEntryListActivity_rV).adapter = repositoryEntryListAdapter
        // Opens the detail screen for the tapped entry, passing a URL built from its id, the model
        // "zhiku" and the id as a string.
        repositoryEntryListAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                startActivity(
                    Intent(mContext, NewsInfoActivity::class.java)
                        .putExtra("url", "http://news.example/appapi/News/entry/?id=" + repositoryEntryListAdapter.mData[position].id)
                        .putExtra("model", "zhiku")
                        .putExtra("id", repositoryEntryListAdapter.mData[position].id.toString())
                )
            }
        }
    }

    private fun initSmartRefreshLayout() {
        // The cast assumes the layout's refresh header is a `ClassicsHeader`; any other header
        // type throws here.
        val refreshHeader = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .getRefreshHeader() as ClassicsHeader
        refreshHeader.setLastUpdateTime(Date(System.currentTimeMillis()))
        refreshHeader.setTimeFormat(SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA))
        refreshHeader.setTimeFormat(TimeFormatUtil("更新于 %s"))
        // When offline, the error view is shown and the refresh spinner is stopped. Otherwise
        // paging restarts at 1 and the same first- or second-level choice as a tab tap is made.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            if (!NetworkUtils.isConnected(this@RepositoryEntryListActivity)) {
                findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                ToastUtils.toastNetErrorMsg()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                return@setOnRefreshListener
            }
            page = 1
            val cid = intent.getIntExtra("cid", -1)
            if (cid == typeId.toInt()) {
                getZhiKuFirstLevelData(typeId)
            } else {
                getZhiKuSecondLevelData(typeId)
            }
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener { refreshLayout ->
            if (!NetworkUtils.isConnected(this@RepositoryEntryListActivity)) {
                findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                ToastUtils.toastNetErrorMsg()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                return@setOnLoadMoreListener
            }
            // The page is advanced before the request, so onNext sees page > 1 and appends. On the
            // offline path above it is left unchanged, and a failed request gives it back.
            page++
            val cid = intent.getIntExtra("cid", -1)
            if (cid == typeId.toInt()) {
                getZhiKuFirstLevelData(typeId)
            } else {
                getZhiKuSecondLevelData(typeId)
            }
        }
    }

    /**
     * Only the back icon is registered with this listener, and it closes the screen.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.back_iv -> {
                finish()
            }
        }
    }

    /**
     * Fetches entries for `cid` at the current `page` with `limit` items. The `onNext` branching
     * depends on `page` having been set before this call.
     */
    private fun getZhiKuFirstLevelData(cid: String) {
        loadingDialog.show()
        RedCloudApis.getInstance().getZhiKuFirstLevelData(page.toString(), limit, cid, object : Observer<RepositoryFirstLevelData> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            // Four outcomes are handled. Data with page 1 replaces the list. Data on a later page
            // is appended. An empty result on page 1 shows the error view, while on a later page
            // it shows the "all loaded" toast. A response whose code is not "0000" shows the error
            // view on page 1 and disables further loading on later pages.
            override fun onNext(t: RepositoryFirstLevelData) {
                if ("0000" == t.code) {
                    if (t.data != null && t.data.size > 0) {
                        findViewById<View>(R.id.errorView).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.VISIBLE
                        // Page 1 scrolls to the top and clears the list. `resetNoMoreData` turns
                        // load-more back on after an earlier `finishLoadMoreWithNoMoreData`.
                        if (page == 1) {
                            findViewById<RecyclerView>(R.id.repositoryEntryListActivity_rV).scrollToPosition(0)
                            repositoryEntryListAdapter.clear()
                            repositoryEntryListAdapter.addData(t.data)
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        } else {
                            repositoryEntryListAdapter.addData(t.data)
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                        }
                    } else {
                        // An empty later page only ends the current load, so the user can pull
                        // again and send another request for the next page.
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
                    // In this branch page 1 does not call `finishRefresh`, so a pull-to-refresh
                    // spinner can stay open here.
                    if (page == 1) {
                        findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                        ToastUtils.showToast(getString(R.string.data_all_load))
                    }
                }
                // The loading dialog is dismissed after every `onNext` branch. `onError` dismisses
                // it separately.
                loadingDialog.dismiss()
            }

            // Undoing the increment from load-more keeps `page` pointing at the last loaded page.
            // For example, a failed request for page 3 sets it back to 2, so the next load-more
            // asks for page 3 again. Both `finish` calls run because the callback cannot tell
            // whether a refresh or a load-more started the request.
            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
                ToastUtils.toastNetErrorMsg()
                if (page > 1) page--
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }
        })

    }


    /**
     * Fetches the second-level list for `cid` and handles its result with the same page-based
     * branching as `getZhiKuFirstLevelData`. The response type is also `RepositoryFirstLevelData`.
     */
    private fun getZhiKuSecondLevelData(cid: String) {
        loadingDialog.show()
        RedCloudApis.getInstance().getZhiKuSecondLevelData(page.toString(), limit, cid, object : Observer<RepositoryFirstLevelData> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            // Four outcomes are handled here too. Data on page 1 replaces the list, and data on a
            // later page is appended. Empty data on page 1 shows the error view, and on a later
            // page it shows the "all loaded" toast. A code other than "0000" shows the error view
            // on page 1 and marks no more data on later pages.
            override fun onNext(t: RepositoryFirstLevelData) {
                if ("0000" == t.code) {
                    if (t.data != null && t.data.size > 0) {
                        findViewById<View>(R.id.errorView).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.VISIBLE
                        // Page 1 clears the old entries and re-enables load-more, so switching
                        // tabs does not keep the previous type's items or its end-of-list state.
                        if (page == 1) {
                            findViewById<RecyclerView>(R.id.repositoryEntryListActivity_rV).scrollToPosition(0)
                            repositoryEntryListAdapter.clear()
                            repositoryEntryListAdapter.addData(t.data)
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        } else {
                            repositoryEntryListAdapter.addData(t.data)
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                        }
                    } else {
                        // An empty first page hides the list behind the error view. An empty later
                        // page only stops the load-more spinner.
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
                    // On later pages, a non-matching code calls `finishLoadMoreWithNoMoreData`,
                    // which stays in effect until a page-1 success calls `resetNoMoreData`.
                    if (page == 1) {
                        findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                        ToastUtils.showToast(getString(R.string.data_all_load))
                    }
                }
                loadingDialog.dismiss()
            }

            // This mirrors the first-level error handling. The page number is stepped back only
            // when it is above 1, so a failed refresh leaves it at 1.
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
