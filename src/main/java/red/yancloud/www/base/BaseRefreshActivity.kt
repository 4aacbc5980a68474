/*
 * Base list screen with pull-to-refresh and load-more paging. initData fetches the first page, and
 * configViews sets up the recycler view and then the refresh layout. The refresh listener resets
 * page to 1 and the load-more listener increments it, and both then call getRefreshDataList, which
 * subclasses implement using page and limit. A nonzero totalPage stops paging. With no network,
 * both listeners show errorView, toast and end the gesture without changing page.
 */
package red.yancloud.www.base

import android.view.View

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import red.yancloud.www.R
import red.yancloud.www.util.NetworkUtils
import red.yancloud.www.util.TimeFormatUtil
import red.yancloud.www.util.ToastUtils

abstract class BaseRefreshActivity : BaseActivity() {

    private val TAG = "BaseRefreshActivity"

    protected var page = 1
        /**
         * These JVM names keep the property accessors from clashing with the explicit getPage()
         * and setPage(Int) functions below, which would otherwise compile to the same signatures.
         */
        @JvmName("pageValueGet") get
        @JvmName("pageValueSet") set
    protected var limit = "10"
    protected var totalPage: Int = 0
        // 总页数

    override fun initData() {
        getRefreshDataList()
    }

    override fun configViews() {
        initRecyclerView()
        initSmartRefreshLayout()
    }

    /**
     * 刷新初始化
     */
    private fun initSmartRefreshLayout() {
        (findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).refreshHeader as ClassicsHeader).apply {
            setLastUpdateTime(Date(System.currentTimeMillis()))
            setTimeFormat(SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA))
            setTimeFormat(TimeFormatUtil("更新于 %s"))
        }
        // 刷新监听
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            if (NetworkUtils.isConnected(this)) {
                page = 1
                getRefreshDataList()
            } else {
                findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                ToastUtils.toastNetErrorMsg()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            }
        }

        // 加载更多
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
            // totalPage 0 means no limit is known yet, so loading continues; with totalPage 3,
            // page 3 reports all data loaded, while page 2 advances to 3 and fetches.
            if (totalPage != 0 && page >= totalPage) {
                ToastUtils.showToast(getString(R.string.data_all_load))
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
            } else {
                if (NetworkUtils.isConnected(this)) {
                    ++page
                    getRefreshDataList()
                } else {
                    findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                    ToastUtils.toastNetErrorMsg()
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                }
            }
        }
    }

    protected fun getPage(): Int {
        return page
    }

    fun setPage(pages: Int) {
        page = pages

    }

    abstract fun getRefreshDataList()

    abstract fun initRecyclerView()

}
