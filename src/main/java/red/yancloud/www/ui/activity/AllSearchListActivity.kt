/*
 * Shows search results for a keyword passed in the intent, with a horizontal bar of section
 * filters above a paged vertical result list. Each call to getRefreshDataList sends typeId,
 * keyword and the inherited page and limit to RedCloudApis. The response rebuilds the filter bar,
 * then either replaces the result list on page 1 or appends to it on later pages. The keyword
 * comes first from the intent and later from the search box, while typeId changes only when an
 * ordinary filter entry is tapped; both stay in fields and are reused by every later request,
 * load-more included. Tapping a filter with one of the fixed typeId codes opens another screen
 * instead of filtering, and tapping a result opens a detail screen chosen by the item's
 * mokuainame.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.common.MessageEvent
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.AllSearch
import red.yancloud.www.internet.bean.TypeData
import red.yancloud.www.ui.adapter.AllSearchListRecyclerAdapter
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.ui.adapter.TypeRecyclerAdapter
import red.yancloud.www.util.ActivityUtils
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

/**
 * 应用搜索结果列表
 */
class AllSearchListActivity : BaseRefreshActivity(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.activity_all_search_list

    private val TAG = "AllSearchListActivity"
    private lateinit var mTypeAdapter: TypeRecyclerAdapter
    private lateinit var mRecyclerAdapter: AllSearchListRecyclerAdapter
    /**
     * Current section filter sent with every request. It starts empty and is replaced only when a
     * non-special filter entry is tapped, so a new keyword search keeps the last chosen section.
     */
    private var typeId = ""
    /**
     * Search term sent with every request. It is set from the intent in initData and replaced by
     * the trimmed search box text on each search action.
     */
    private var keyword = ""
    /**
     * Holds the mokuainame of the last tapped result, used only to choose which screen to open.
     */
    private var mokuaiid = ""
    /**
     * Mirror of the filter bar's entries. It is rebuilt together with the adapter on every
     * successful response, so a click position indexes the same entry in both.
     */
    private lateinit var typeList: ArrayList<TypeData>

    /**
     * Reads the keyword before calling super.initData(), so whatever the base class runs there
     * already sees the search term.
     */
    override fun initData() {
        keyword = intent.getStringExtra("keyword")
        super.initData()
    }

    /**
     * Wires the back arrow and the search box after the base class has set up its views.
     */
    override fun configViews() {
        super.configViews()
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
        initSearchEditText()
    }

    /**
     * Only the back arrow is handled, and it simply closes the screen.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.back_iv -> {
                finish()
            }
        }
    }

    /**
     * 搜索框
     */
    private fun initSearchEditText() {
        // Only the keyboard's search action is handled. It hides the keyboard, rejects blank input
        // with a toast, and otherwise stores the trimmed text and reloads. Returning true consumes
        // the action; any other action returns false and keeps its default handling.
        findViewById<AppCompatEditText>(R.id.allSearchActivity_search_et).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    AppUtils.closeInoutDecorView(this@AllSearchListActivity)
                    if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.allSearchActivity_search_et).text.toString().trim())) {
                        ToastUtils.showToast("请输入搜索关键字")
                        return true
                    }
                    keyword = findViewById<AppCompatEditText>(R.id.allSearchActivity_search_et).text.toString().trim()
                    // The page is reset so the response takes the page-1 path, which clears the
                    // old results instead of appending to them.
                    page = 1
                    getRefreshDataList()
                    return true
                }
                return false
            }
        })
    }

    /**
     * Sets up two lists: the horizontal filter bar, whose taps either open another screen or
     * change typeId and reload, and the vertical result list, whose taps open a detail screen.
     */
    override fun initRecyclerView() {
        typeList = ArrayList<TypeData>()
        findViewById<RecyclerView>(R.id.allSearchActivity_type_rV).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mTypeAdapter = TypeRecyclerAdapter(R.layout.item_read_type_list)
        findViewById<RecyclerView>(R.id.allSearchActivity_type_rV).adapter = mTypeAdapter
        mTypeAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Scrolls the bar one pixel right and then back, so it ends where it started.
                findViewById<RecyclerView>(R.id.allSearchActivity_type_rV).scrollBy(1, 0)
                findViewById<RecyclerView>(R.id.allSearchActivity_type_rV).scrollBy(-1, 0)
                // The typeId codes matched here open fixed screens, or post an event and close.
                // Any other value, including the empty id of the leading 版块 entry, becomes the new
                // filter.
                when (typeList[position].typeId) {
                    "999987" -> {
                        //红色时刻
                        startActivity(Intent(mContext, VeteransHomeActivity::class.java))
                    }
                    "999988" -> {
                        startActivity(Intent(mContext, SubjectNewsList2330Activity::class.java))
                    }
                    "999989" -> {
                        startActivity(Intent(mContext, SubjectNewsList2320Activity::class.java))
                    }
                    "999991" -> {
                        // Posts MessageEvent 3 to EventBus subscribers, closes this screen, and
                        // also passes this class to ActivityUtils.finishActivity.
                        EventBus.getDefault().post(MessageEvent(3, null))
                        finish()
                        ActivityUtils.finishActivity(AllSearchListActivity::class.java)
                    }
                    "999992" -> {
                        //视频新闻
                        startActivity(Intent(mContext, VideoListActivity::class.java))
                    }
                    "999993" -> {
                        // Same as the 999991 branch, but posts MessageEvent 4.
                        EventBus.getDefault().post(MessageEvent(4, null))
                        finish()
                        ActivityUtils.finishActivity(AllSearchListActivity::class.java)
                    }
                    "999994" -> {
                        //漫绘
                        startActivity(Intent(mContext, NewsInfoActivity::class.java).putExtra("url", "http://www.portal.example/App/Index/manhui.html").putExtra("model", "").putExtra("id", ""))
                    }
                    "999995" -> {
                        //红游
                        startActivity(Intent(mContext, RedTravelActivity::class.java))
                    }
                    "999996" -> {
                        //红色音乐
                        ToastUtils.showToast(getString(R.string.red_music_build))
                    }
                    "999997" -> {
                        startActivity(Intent(mContext, LookDummySeekTruthActivity::class.java))
                    }
                    "999998" -> {
                        //红包
                        startActivity(Intent(mContext, RedBagActivity::class.java))
                    }
                    "999999" -> {
                        //专题
                        startActivity(Intent(mContext, SpecialTopicActivity::class.java))
                    }
                    else -> {
                        // Only a filter entry reloads the list, so only it starts again at page 1.
                        page = 1
                        // For the leading 版块 entry this sets typeId back to the empty id it starts
                        // with, so the next request carries no section.
                        typeId = typeList[position].typeId
                        getRefreshDataList()
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.allSearchActivity_rV).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Adds a 10dp divider in color_f5 between result rows.
        findViewById<RecyclerView>(R.id.allSearchActivity_rV).addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, ScreenUtils.dpToPx(10F).toInt(), R.color.color_f5));
        mRecyclerAdapter = AllSearchListRecyclerAdapter()
        findViewById<RecyclerView>(R.id.allSearchActivity_rV).adapter = mRecyclerAdapter
        mRecyclerAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The module code is read from mokuainame and compared as a string. A value that
                // matches none of the branches below leaves the tap with no effect.
                mokuaiid = mRecyclerAdapter.mData[position].mokuainame.toString()
                //模块类型（1视频 2直播知库 3图文专题 4图书 5要闻 6国内 7国外 8红包 9红游 10智库 11漫绘 13红色音乐 14两会中国 15红色时刻）
                when (mokuaiid) {
                    "1" -> {
                        // Videos open their own screen with only the item id.
                        startActivity(Intent(mContext, VideoInfoActivity::class.java)
                                .putExtra("id", mRecyclerAdapter.mData[position].id)
                        )
                    }
                    "2" -> {
                        // Code 2 builds its URL from the News entry path with the item id and
                        // passes model zhiku, unlike the News index path used by most codes below.
                        startActivity(Intent(mContext, NewsInfoActivity::class.java)
                                .putExtra("url", "http://www.portal.example/App/News/entry/?id=${mRecyclerAdapter.mData[position].id}")
                                .putExtra("model", "zhiku")
                                .putExtra("id", mRecyclerAdapter.mData[position].id)
                        )
                    }
                    "3" -> {
                        // Special topics receive the id and the item's introduce text rather than
                        // a URL.
                        startActivity(Intent(mContext, SpecialTopicContentActivity::class.java)
                                .putExtra("id", mRecyclerAdapter.mData[position].id)
                                .putExtra("introduce", mRecyclerAdapter.mData[position].introduce)
                        )
                    }
                    "4" -> {
                        // Books pass the id twice: as bookId, and inside the article URL's bid
                        // parameter.
                        startActivity(Intent(mContext, BookInfoActivity::class.java)
                                .putExtra("bookId", mRecyclerAdapter.mData[position].id)
                                .putExtra("url", "http://www.portal.example/App/article/?bid=${mRecyclerAdapter.mData[position].id}")
                        )
                    }
                    "5" -> {
                        // Codes 5 to 15, except 11 and 13, share one News index URL built from the
                        // item id and differ only in the model extra.
                        startActivity(Intent(mContext, NewsInfoActivity::class.java)
                                .putExtra("url", "http://www.portal.example/App/News/index?id=${mRecyclerAdapter.mData[position].id}")
                                .putExtra("model", "subjectnews")
                                .putExtra("id", mRecyclerAdapter.mData[position].id)
                        )
                    }
                    "6" -> {
                        startActivity(Intent(mContext, NewsInfoActivity::class.java)
                                .putExtra("url", "http://www.portal.example/App/News/index?id=${mRecyclerAdapter.mData[position].id}")
                                .putExtra("model", "subjectnews")
                                .putExtra("id", mRecyclerAdapter.mData[position].id)
                        )
                    }
                    "7" -> {
                        startActivity(Intent(mContext, NewsInfoActivity::class.java)
                                .putExtra("url", "http://www.portal.example/App/News/index?id=${mRecyclerAdapter.mData[position].id}")
                                .putExtra("model", "subject")
                                .putExtra("id", mRecyclerAdapter.mData[position].id)
                        )
                    }
                    "8" -> {
                        startActivity(Intent(mContext, NewsInfoActivity::class.java)
                                .putExtra("url", "http://www.portal.example/App/News/index?id=${mRecyclerAdapter.mData[position].id}")
                                .putExtra("model", "redsbag")
                                .putExtra("id", mRecyclerAdapter.mData[position].id)
                        )
                    }
                    "9" -> {
                        startActivity(Intent(mContext, NewsInfoActivity::class.java)
                                .putExtra("url", "http://www.portal.example/App/News/index?id=${mRecyclerAdapter.mData[position].id}")
                                .putExtra("model", "travel")
                                .putExtra("id", mRecyclerAdapter.mData[position].id)
                        )
                    }
                    "10" -> {
                        startActivity(Intent(mContext, NewsInfoActivity::class.java)
                                .putExtra("url", "http://www.portal.example/App/News/index?id=${mRecyclerAdapter.mData[position].id}")
                                .putExtra("model", "travel")
                                .putExtra("id", mRecyclerAdapter.mData[position].id)
                        )
                    }
                    "11" -> {
                        // Code 11 uses the manhuiindex article path with model painting.
                        startActivity(Intent(mContext, NewsInfoActivity::class.java)
                                .putExtra("url", "http://www.portal.example/App/Article/manhuiindex/?id=${mRecyclerAdapter.mData[position].id}")
                                .putExtra("model", "painting")
                                .putExtra("id", mRecyclerAdapter.mData[position].id)
                        )
                    }
                    "12" -> {
                        startActivity(Intent(mContext, NewsInfoActivity::class.java)
                                .putExtra("url", "http://www.portal.example/App/News/index?id=${mRecyclerAdapter.mData[position].id}")
                                .putExtra("model", "really")
                                .putExtra("id", mRecyclerAdapter.mData[position].id)
                        )
                    }
                    "13" -> {
                        // Code 13 opens nothing and only shows the red_music_build message, the
                        // same response as the 999996 filter entry.
                        ToastUtils.showToast(getString(R.string.red_music_build))
                    }
                    "14" -> {
                        startActivity(Intent(mContext, NewsInfoActivity::class.java)
                                .putExtra("url", "http://www.portal.example/App/News/index?id=${mRecyclerAdapter.mData[position].id}")
                                .putExtra("model", "news")
                                .putExtra("id", mRecyclerAdapter.mData[position].id)
                        )
                    }
                    "15" -> {
                        startActivity(Intent(mContext, NewsInfoActivity::class.java)
                                .putExtra("url", "http://www.portal.example/App/News/index?id=${mRecyclerAdapter.mData[position].id}")
                                .putExtra("model", "veteranshome")
                                .putExtra("id", mRecyclerAdapter.mData[position].id)
                        )
                    }
                }

            }
        })


    }

    /**
     * Shows the loading dialog and requests one page for the current typeId, keyword, page and
     * limit; onNext and onError both dismiss it. The page number decides whether the results
     * replace or extend the list, so callers must set page before calling.
     */
    override fun getRefreshDataList() {
        loadingDialog.show()
        // The page is sent as a string. The observer does nothing on subscribe or complete, so all
        // UI updates happen in onNext or onError.
        RedCloudApis.getInstance().getAllSearchList(typeId, keyword, page.toString(), limit, object : Observer<AllSearch> {
            // On error the list and the type bar keep what they showed before; the refresh or
            // load-more ends and the page goes back to the last one loaded.
            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
                ToastUtils.toastNetErrorMsg()
                if (page > 1) page--
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onComplete() {
            }

            // Handles three outcomes. A code other than "0000" shows response.msg and the error
            // view. A response without data or without results shows the error view on page 1, or
            // an all-loaded toast on later pages. Otherwise the count label, the filter bar and
            // the list are updated.
            override fun onNext(response: AllSearch) {
                Log.d(TAG, response.toString())
                if (response.code == "0000") {
                    if (response.data != null) {
                        // The filter bar is rebuilt on every response, load-more pages included.
                        // Clearing typeList and the adapter data together keeps click positions
                        // aligned.
                        typeList.clear()
                        mTypeAdapter.data.clear()
                        if (response.data.menus != null && response.data.menus.size > 0) {
                            // A leading 版块 entry with an empty id is added only when the server
                            // sends menus; with no menus the bar is hidden.
                            typeList.add(TypeData("版块", ""))
                            for (i in 0 until response.data.menus.size) {
                                typeList.add(TypeData(response.data.menus[i].title, response.data.menus[i].id))
                            }
                            mTypeAdapter.addData(typeList)
                            findViewById<RecyclerView>(R.id.allSearchActivity_type_rV).scrollToPosition(0)
                            findViewById<RecyclerView>(R.id.allSearchActivity_type_rV).visibility = View.VISIBLE
                        } else {
                            findViewById<RecyclerView>(R.id.allSearchActivity_type_rV).visibility = View.GONE
                        }
                        if (response.data.page != null && response.data.allSearch != null && response.data.allSearch.size > 0) {
                            // The label reads 找到了, then the count, then 条数据. Because the first
                            // three characters are fixed, the span starts at 3: for count "25" it
                            // covers indexes 3 to 5, exactly the digits.
                            val spannableString = SpannableString("找到了${response.data.page.count}条数据")
                            val color = Color.parseColor("#d03334")
                            val colorSpan = ForegroundColorSpan(color)
                            spannableString.setSpan(colorSpan, 3, 3 + response.data.page.count.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                            findViewById<AppCompatTextView>(R.id.allSearchActivity_count_rV).text = spannableString
                            // 搜索结果不为空
                            findViewById<View>(R.id.errorView).visibility = View.GONE
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.allSearchActivity_count_rV).visibility = View.VISIBLE
                            // totalPage is updated only when a page has results; a page that comes
                            // back empty leaves the previous value.
                            totalPage = response.data.page.totalPage
                            // Page 1 replaces the list and resets the no-more-data flag, so
                            // load-more works again after a new search or filter.
                            if (page == 1) {
                                findViewById<RecyclerView>(R.id.allSearchActivity_type_rV).scrollToPosition(0)
                                mRecyclerAdapter.clear()
                                mRecyclerAdapter.addData(response.data.allSearch)
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                                findViewById<RecyclerView>(R.id.allSearchActivity_rV).scrollBy(1, 0)
                                findViewById<RecyclerView>(R.id.allSearchActivity_rV).scrollBy(-1, 0)
                            } else {
                                // Later pages append their results and end only the load-more
                                // animation.
                                mRecyclerAdapter.addData(response.data.allSearch)
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                            }
                        } else if (page == 1) {
                            // Page 1 with no results hides the list and the count label behind the
                            // error view. A later empty page keeps what is shown and only reports
                            // that everything is loaded.
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                            findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                            findViewById<AppCompatTextView>(R.id.allSearchActivity_count_rV).visibility = View.GONE
                        } else {
                            ToastUtils.showToast(getString(R.string.data_all_load))
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                        }
                    } else {
                        // Missing data is handled like an empty result, except that the count
                        // label keeps its current visibility.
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
                    // Whatever the page, this shows the server's msg and hides the list behind the
                    // error view.
                    ToastUtils.showToast(response.msg)
                    findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                }
                // Dismissed after every branch, so the dialog closes whichever outcome occurred.
                loadingDialog.dismiss()
            }
        })
    }


}
