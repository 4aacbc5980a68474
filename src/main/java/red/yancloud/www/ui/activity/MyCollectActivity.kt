/*
 * Shows the signed-in user's favourites as a paged, pull-to-refresh list and opens each entry in
 * the screen that matches its kind. getRefreshDataList asks the favourites endpoint for the
 * current page; onNext either replaces the list (page 1), appends to it (later pages), or swaps
 * the list for the error view when the result is empty or failed. Tapping a row dispatches on its
 * model string to a detail activity, and tapping a child view of a row deletes that favourite on
 * the server before removing it locally. An EventBus event of type 2 resets to page 1 and reloads,
 * so changes made elsewhere show up here.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jsoup.Jsoup
import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.common.MessageEvent
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.MyCollect
import red.yancloud.www.ui.adapter.MyCollectRecyclerAdapter
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

/**
 * 我的收藏
 */
class MyCollectActivity : BaseRefreshActivity(), View.OnClickListener {

    private  val TAG = "MyCollectActivity"

    /**
     * Assigned only in initRecyclerView; because it is lateinit, any response reaching onNext
     * before that assignment would throw on first access.
     */
    lateinit var mRecyclerAdapter: MyCollectRecyclerAdapter

    override fun initData() {
        super.initData()
        // Registration here is paired with the unregister in onDestroy; without it onMessageEvent
        // never receives the type-2 reload event.
        EventBus.getDefault().register(this)
    }

    override fun configViews() {
        super.configViews()
        // The screen title comes from the launching Intent; a missing "title" extra leaves the
        // text view empty.
        findViewById<AppCompatTextView>(R.id.title_tv).text =
            intent.getStringExtra("title")

        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
    }

    override fun getRefreshDataList() {
        // The dialog is dismissed on every exit path of onNext and in onError, so each request
        // closes its own dialog.
        loadingDialog.show()
        RedCloudApis.getInstance().myFavorite(
            UserInfoShardPreference.getInstance().uid,
            page.toString(),
            limit,
            object : Observer<MyCollect> {
                override fun onSubscribe(d: Disposable) {
                }

                // The result is chosen in order: a zero count shows the empty view; a non-empty
                // record list fills or extends the adapter; an empty list shows the error view on
                // page 1 or an all-loaded toast on later pages; and a code other than "0000" shows
                // the error view.
                override fun onNext(t: MyCollect) {
                    Log.d(TAG, t.toString())
                    //加载网络成功
                    if (t.code.equals("0000")) {
                        //加载的列表数据不为空
                        if (t.data != null && t.data.page != null) {
                            // totalPage is stored from every successful response that carries page
                            // info, before the zero-count check can return early.
                            totalPage = t.data.page.totalPage
                            //后台返回的count数据量
                            val count = t.data.page.count
                            //我的收藏无数据的情况下
                            if (count.toInt() == 0) {
                                // When count is 0 the method returns here, before the records are
                                // examined, so even a non-empty records list is not shown.
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                                findViewById<View>(R.id.errorView).visibility =
                                    View.VISIBLE
                                findViewById<View>(R.id.smartRefreshLayout).visibility =
                                    View.GONE
                                loadingDialog.dismiss()
                                return
                            }
                        }
                        if (t.data != null && t.data.records != null && t.data.records.size > 0) {
                            // Records bring the list back from an earlier empty or error view.
                            findViewById<View>(R.id.errorView).visibility = View.GONE
                            findViewById<View>(R.id.smartRefreshLayout).visibility = View.VISIBLE
                            //第一页数据
                            if (page == 1) {
                                // Page 1 always replaces the old contents, so a reload after a
                                // delete or an event never shows duplicates.
                                mRecyclerAdapter.clear()
                                //加载数据 清楚之前的数据
                                mRecyclerAdapter.addData(t.data.records)
                                //获取全部数据为false
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
                                // resetNoMoreData clears any "no more data" state left from an
                                // earlier load-more, so paging can start again after a refresh.
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                                loadingDialog.dismiss()
                                return
                            } else {
                                //成功获取更多数据
                                mRecyclerAdapter.addData(t.data.records)
                                // Later pages only append; finishLoadMore ends the load-more
                                // animation rather than the refresh one.
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                                loadingDialog.dismiss()
                                return
                            }
                        } else {
                            // Reached when the code is "0000" but data or records is null or
                            // empty. For example, page 3 returning zero records keeps the list and
                            // shows the all-loaded toast.
                            if (page == 1) {
                                findViewById<View>(R.id.errorView).visibility =
                                    View.VISIBLE
                                findViewById<View>(R.id.smartRefreshLayout).visibility =
                                    View.GONE
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                            } else {
                                ToastUtils.showToast(getString(R.string.data_all_load))
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                            }
                        }
                    } else {
                        //error 页面
                        findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                        // This branch hides the list but ends neither refresh nor load-more; only
                        // the shared dismiss below runs.
                        findViewById<View>(R.id.smartRefreshLayout).visibility = View.GONE
                    }
                    loadingDialog.dismiss()
                }

                override fun onError(e: Throwable) {
                    // On a network error the list and views keep their current state; the page
                    // load-more advanced is given back and both indicators end.
                    loadingDialog.dismiss()
                    ToastUtils.toastNetErrorMsg()
                    // For example, if load-more moved page from 2 to 3 and the request failed,
                    // page goes back to 2 so the next attempt asks for the same page again.
                    if (page > 1) page--
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    // Both finish calls are made because the failure may come from either a
                    // refresh or a load-more.
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                }

                override fun onComplete() {
                }
            })
    }

    override fun initRecyclerView() {
        // Vertical, non-reversed layout: rows are shown top to bottom in the order the adapter
        // holds them.
        findViewById<RecyclerView>(R.id.myCollectActivity_rV).layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // The divider is 10dp, converted to pixels for the current screen, drawn in the color_f5
        // resource between rows.
        findViewById<RecyclerView>(R.id.myCollectActivity_rV).addItemDecoration(
            RecycleViewDivider(
                mContext,
                LinearLayoutManager.VERTICAL,
                ScreenUtils.dpToPx(10f).toInt(),
                R.color.color_f5
            )
        )
        mRecyclerAdapter = MyCollectRecyclerAdapter()
        findViewById<RecyclerView>(R.id.myCollectActivity_rV).adapter = mRecyclerAdapter

        mRecyclerAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // The record is read from the adapter's backing list at the tapped position, so
                // the list must still match what is on screen.
                val record: MyCollect.DataBean.RecordsBean =
                    mRecyclerAdapter.mData[position]

                // Each model value picks a destination screen and the extras it needs; any model
                // not listed here makes the tap do nothing.
                when (record.model) {
                    //热点查看
                    "subject" -> {
                        // This branch passes the literal "subject" as model, which is the same
                        // value record.model holds when this branch matches.
                        startActivity(
                            Intent(
                                mContext,
                                NewsInfoActivity::class.java
                            )
                                .putExtra(
                                    "url",
                                    "http://www.portal.example/webapp/News/index?id=" + record.contentId
                                )
                                .putExtra("model", "subject")
                                .putExtra("id", record.contentId.toString())
                        )
                    }
                    //辟谣查看
                    "really" -> {
                        startActivity(
                            Intent(
                                mContext,
                                NewsInfoActivity::class.java
                            )
                                .putExtra(
                                    "url",
                                    "http://www.portal.example/webapp/News/index?id=" + record.contentId
                                )
                                .putExtra("model", record.model)
                                .putExtra("id", record.contentId.toString())
                        )
                    }
                    //游记查看
                    "travel" -> {
                        startActivity(
                            Intent(
                                mContext,
                                NewsInfoActivity::class.java
                            )
                                .putExtra(
                                    "url",
                                    "http://www.portal.example/webapp/News/index?id=" + record.contentId
                                )
                                .putExtra("model", record.model)
                                .putExtra("id", record.contentId.toString())
                        )
                    }
                    //图书查看
                    "book" -> {
                        // Books go to BookInfoActivity keyed by "bookId" instead of the "id" and
                        // "model" extras that the news-style screens use.
                        startActivity(
                            Intent(
                                mContext,
                                BookInfoActivity::class.java
                            ).putExtra(
                                "bookId",
                                record.contentId.toString()
                            )
                                .putExtra(
                                    "url",
                                    "http://www.portal.example/webapp/article/?bid=" + record.contentId
                                )
                        )
                    }
                    //新闻查看
                    "news", "subjectnews", "veteranshome", "business" -> {
                        // Four model values share one NewsInfoActivity route; each passes its own
                        // model string so the detail screen can tell them apart.
                        startActivity(
                            Intent(
                                mContext,
                                NewsInfoActivity::class.java
                            ).putExtra(
                                "url",
                                "http://www.portal.example/webapp/News/index?id=" + record.contentId
                            )
                                .putExtra("model", record.model)
                                .putExtra("id", record.contentId.toString())
                        )
                    }
                    //视频查看 media
                    "media" -> {
                        //html5播放器
                        if (!TextUtils.isEmpty(record.content)) {
                            // Jsoup finds the src of the source element inside video in the HTML
                            // content; attr returns an empty string when there is no match, so
                            // content without an embedded video source starts nothing here.
                            if (!TextUtils.isEmpty(
                                    Jsoup.parse(record.content)
                                        .select("video")
                                        .select("source")
                                        .attr("src")
                                )
                            ) {
                                startActivity(
                                    Intent(
                                        mContext,
                                        //播放
                                        VideoInfoActivity::class.java
                                    ).putExtra(
                                        "id", record.contentId.toString()
                                    )
                                )
                            }
                        }

                        //外链视频
                        if (!TextUtils.isEmpty(record.fileaddress)) {
                            // The two media checks are separate ifs with no early return, so a
                            // record with both an embedded video source and a non-empty
                            // fileaddress goes through both. An address starting with "http"
                            // (which covers https) opens in the browser; any other value opens the
                            // in-app video player by contentId.
                            if (record.fileaddress.startsWith("http")) {
                                //跳转浏览器
                                AppUtils.openBrowser(
                                    this@MyCollectActivity,
                                    record.fileaddress
                                )
                            } else {
                                startActivity(
                                    Intent(
                                        mContext,
                                        VideoInfoActivity::class.java
                                    ).putExtra(
                                        "id", record.contentId.toString()
                                    )
                                )
                            }
                        }
                    }
                    //期刊查看
                    "paper" -> {
                        // Periodicals use "paperId" plus a URL built from contentId, which mirrors
                        // the shape of the book route.
                        startActivity(
                            Intent(
                                mContext,
                                PaperInfoActivity::class.java
                            ).putExtra(
                                "paperId",
                                record.contentId.toString()
                            )
                                .putExtra(
                                    "url",
                                    "http://www.portal.example/webapp/article/paper?pid=" + record.contentId
                                )
                        )
                    }
                    //智库查看
                    "zhiku" -> {
                        // This route uses the "entry" page path instead of the "index" path used
                        // by the other news-style models.
                        startActivity(
                            Intent(
                                mContext,
                                NewsInfoActivity::class.java
                            ).putExtra(
                                "url",
                                "http://www.portal.example/webapp/News/entry/?id=" + record.contentId
                            )
                                .putExtra("model", record.model)
                                .putExtra("id", record.contentId.toString())
                        )
                    }
                    //漫画 painting
                    "painting" -> {
                        startActivity(
                            Intent(
                                mContext,
                                NewsInfoActivity::class.java
                            ).putExtra(
                                "url",
                                "http://www.portal.example/webapp/Article/manhuiindex/?id=" + record.contentId
                            )
                                .putExtra("model", record.model)
                                .putExtra("id", record.contentId.toString())
                        )
                    }
                    //保存红包 redsbag
                    "redsbag" -> {
                        startActivity(
                            Intent(
                                mContext,
                                NewsInfoActivity::class.java
                            ).putExtra(
                                "url",
                                "http://www.portal.example/webapp/News/index?id=" + record.contentId
                            )
                                .putExtra("model", record.model)
                                .putExtra("id", record.contentId.toString())
                        )
                    }
                }
            }
        }

        //删除收藏
        mRecyclerAdapter.setOnItemChildClickListener(object :
            BaseQuickAdapter.OnItemChildClickListener {
            // No check is made on which child view was tapped, so every child-click event
            // registered by the adapter deletes the row.
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                //网络请求删除item
                val instance = RedCloudApis.getInstance()
                val uid = UserInfoShardPreference.getInstance().uid
                // The record is captured before the request starts, so the response handler
                // matches it by id instead of relying on a position that may have moved by then.
                val record: MyCollect.DataBean.RecordsBean =
                    mRecyclerAdapter.mData[position]
                // Deletion uses the favourite's own id (record.id), not the contentId used for
                // navigation.
                instance.myCollectDelete(
                    uid,
                    record.id,
                    object : Observer<ResponseBody> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: ResponseBody) {
                            // Kotlin's String(ByteArray) decodes as UTF-8. bytes() reads the whole
                            // body, which can be read only once.
                            val string = String(t.bytes())
                            if (!TextUtils.isEmpty(string)) {
                                val jsonObject =
                                    JSONObject.parseObject(string)
                                // "0000" is the same success code that the list request checks.
                                if (jsonObject.getString("code") == "0000") {
                                    ToastUtils.showToast(getString(R.string.delete_success))
                                    // Removes the deleted record where it is now: an earlier
                                    // delete or a reload may have moved it from the tapped position.
                                    val index = mRecyclerAdapter.mData.indexOfFirst { it.id == record.id }
                                    if (index >= 0) mRecyclerAdapter.remove(index)
                                } else{
                                    // On failure, the server's own msg field is shown as the toast
                                    // text.
                                    val msg = jsonObject.getString("msg")
                                    ToastUtils.showToast(msg)
                                }
                            } else {
                                // An empty body is treated as a failed delete, and nothing is
                                // removed from the list.
                                ToastUtils.showToast(getString(R.string.delete_failure))
                            }
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }
                    })
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_collect
    }


    override fun onClick(v: View?) {
        // The !! throws if the view is null. Only the back arrow is handled, and it closes this
        // screen.
        when (v!!.id) {
            R.id.back_iv -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering lets EventBus drop its reference to this activity, so no events are
        // delivered after it is destroyed.
        EventBus.getDefault().unregister(this)
    }


    //订阅方法，当接收到事件的时候，会调用该方法

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // A null type is ignored; only type 2 triggers the reload, and other types are logged
        // nowhere and have no effect.
        event.type?.let {
            if (it == 2) {
                Log.d(TAG,event.type.toString())
                //删除收藏加载数据
                page = 1
                getRefreshDataList()
            }
        }
    }
}
