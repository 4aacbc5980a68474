/*
 * Shows a filterable, paged list of videos, with a horizontal row of top-level types, an optional
 * four-column grid of child types, a search field and the list itself. Every filter change first
 * writes typeId, pid, keyword and page into fields, then calls getRefreshDataList, which sends
 * them all in one request and parses the JSON by hand into VideoList beans. Each successful
 * response rebuilds the type row from its menus, then replaces the video rows on page 1 or appends
 * them on later pages. The class reads and writes page, totalPage, limit and loadingDialog as
 * members inherited from BaseRefreshActivity.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.regex.Pattern

import okhttp3.ResponseBody

import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.VideoTypeData
import red.yancloud.www.internet.bean.VideoList
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.ui.adapter.VideoListRecyclerAdapter
import red.yancloud.www.ui.adapter.VideoListTypeRecyclerAdapter
import red.yancloud.www.ui.adapter.VideoTypeRecyclerAdapter
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

class VideoListActivity  : BaseRefreshActivity(), View.OnClickListener {
    private val TAG = "VideoListActivity"
    private lateinit var mAdapter: VideoListRecyclerAdapter
    lateinit var mTypeAdapter: VideoTypeRecyclerAdapter
    /**
     * Index into the type row, where -1 means nothing is selected. Position 0 is the extra entry
     * added before the menus, so menu i of a response sits at position i+1.
     */
    var typeSelectPosition = -1;//一级分类选中索引  0代表全部
    /**
     * The last tapped top-level entry. Only a type-row click sets it, and its children decide
     * whether the child grid is shown.
     */
    var typeData : VideoTypeData? = null
    /**
     * Only child clicks write this. Choosing another top-level type builds a new child adapter
     * without changing this value.
     */
    var childTypeSelectPosition = -1;//二级分类选中索引
    /**
     * Sent as the top-level filter on every request. It is set from the intent or a type click,
     * and it is matched against menu ids to preselect a type.
     */
    var typeId = ""//获取默认一级分类
    /**
     * Child-type filter. Each top-level click resets it, then sets it to the first child's id when
     * that type has children.
     */
    var pid = ""
    /**
     * Rebuilt from every response that carries menus, then copied into mTypeAdapter.
     */
    private lateinit var typeList: ArrayList<VideoTypeData>
    /**
     * Set only by a search. Every type or child click clears it, so a type change drops an earlier
     * search.
     */
    var keyword = ""
    override fun initData() {
        // The "id" extra is optional. Without it typeId stays empty and no top-level type is
        // preselected from the response.
        if (intent.getStringExtra("id")!=null){
            typeId = intent.getStringExtra("id").toString()
        }
        // typeId is assigned before the base initData runs.
        super.initData()
    }

    /**
     * Wires the back icon to onClick and installs the search listener.
     */
    override fun configViews() {
        super.configViews()
        findViewById<AppCompatImageView>(R.id.videoListActivity_back_iv).setOnClickListener(this)
        initSearchEditText()
    }

    private fun initSearchEditText() {
        findViewById<AppCompatEditText>(R.id.videoListActivity_search_et).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {     //判断是否是搜索键
                    AppUtils.closeInoutDecorView(this@VideoListActivity)
                    // Empty or whitespace-only input shows a toast and still returns true, so the
                    // action is consumed, no request is sent and the previous keyword stays.
                    if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.videoListActivity_search_et).text.toString().trim())) {
                        ToastUtils.showToast("请输入搜索关键字")
                        return true
                    }
                    keyword = findViewById<AppCompatEditText>(R.id.videoListActivity_search_et).text.toString().trim()
                    // The field is cleared after the keyword is stored, so the box does not show
                    // the active search.
                    findViewById<AppCompatEditText>(R.id.videoListActivity_search_et).text!!.clear()
                    // A new search restarts at page 1 and the top of the list, and it keeps the
                    // current typeId and pid filters.
                    setPage(1)
                    findViewById<RecyclerView>(R.id.videoListActivity_rV).scrollToPosition(0)
                    getRefreshDataList()
                    // True marks the search action as handled. Other editor actions return false
                    // and keep their default handling.
                    return true
                }
                return false
            }
        })
    }

    /**
     * The type row starts empty here and is filled only when a response with menus arrives in
     * getRefreshDataList.
     */
    override fun initRecyclerView() {
        typeList = ArrayList<VideoTypeData>()
        findViewById<RecyclerView>(R.id.videoListActivity_type_rV).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mTypeAdapter = VideoTypeRecyclerAdapter(R.layout.item_read_type_list)
        findViewById<RecyclerView>(R.id.videoListActivity_type_rV).adapter = mTypeAdapter
        // Switching top-level type resets page and pid, rebuilds the child grid for that type,
        // clears the search, then reloads the list.
        mTypeAdapter.setOnItemClickListener { adapter, view, position ->
            typeSelectPosition = position
            mTypeAdapter.setSelectPosition(typeSelectPosition)
            setPage(1)
            typeData = mTypeAdapter.data[position]
            // Position 0 is the entry built with an empty id and no children, so picking it sends
            // an empty typeId and hides the child grid.
            typeId = typeData!!.typeId
            pid = ""
            if (typeData!!.childrenBeanList != null && typeData!!.childrenBeanList.size > 0) {
                // The first child's id becomes pid at once, so the list is filtered by that child
                // even though setSelectPosition is never called on the new child adapter.
                pid = typeData!!.childrenBeanList[0].id
                findViewById<RecyclerView>(R.id.videoListActivity_chileType_rV).visibility = View.VISIBLE
                // The layout manager and a new child adapter are installed again on every
                // top-level click.
                findViewById<RecyclerView>(R.id.videoListActivity_chileType_rV).layoutManager = GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false)
                var childTypeAdapter = VideoListTypeRecyclerAdapter(R.layout.item_repository_sort_value_list)
                childTypeAdapter.addData(typeData!!.childrenBeanList)
                findViewById<RecyclerView>(R.id.videoListActivity_chileType_rV).adapter = childTypeAdapter;
                // A child click changes only pid. typeId from the top-level selection is kept, and
                // the keyword is dropped.
                childTypeAdapter.setOnItemClickListener { adapter, view, position ->
                    childTypeSelectPosition = position
                    childTypeAdapter.setSelectPosition(childTypeSelectPosition)
                    // Child items are the ChildrensBean objects parsed from the response's
                    // "childrens" arrays and passed in through VideoTypeData.
                    pid = (adapter.data[position] as VideoList.DataBean.MenusBean.ChildrensBean).id
                    keyword = ""
                    findViewById<AppCompatEditText>(R.id.videoListActivity_search_et).text!!.clear()
                    setPage(1)
                    getRefreshDataList();
                }
            }else{
                // With no children the grid is hidden and pid stays empty.
                findViewById<RecyclerView>(R.id.videoListActivity_chileType_rV).visibility = View.GONE
            }
            keyword = ""
            findViewById<AppCompatEditText>(R.id.videoListActivity_search_et).text!!.clear()
            getRefreshDataList();//获取视频列表
        }

        findViewById<RecyclerView>(R.id.videoListActivity_rV).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Adds a 10 dp gap in color_f5 between video rows.
        findViewById<RecyclerView>(R.id.videoListActivity_rV).addItemDecoration(RecycleViewDivider(this,
                LinearLayoutManager.VERTICAL, ScreenUtils.dpToPx(10f).toInt(), R.color.color_f5))
        mAdapter = VideoListRecyclerAdapter(R.layout.item_video_list)
        findViewById<RecyclerView>(R.id.videoListActivity_rV).adapter = mAdapter
        // Opens VideoInfoActivity for the tapped video, passing its id as the "id" extra.
        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val bean = adapter.data[position] as VideoList.DataBean.VideoBean
           startActivity(Intent(this@VideoListActivity,VideoInfoActivity::class.java).putExtra("id",bean.id))
        }
    }

    /**
     * Trims the input and uses matches(), so the whole string must fit the pattern. A URL inside
     * longer text returns false.
     */
    private fun isHttpUrl(urls: String): Boolean {
        var isurl = false
        val regex = "(((https|http)?://)?([a-z0-9]+[.])|(www.))" +
                "\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)" //设置正则表达式
        val pat = Pattern.compile(regex.trim()) //比对
        val mat = pat.matcher(urls.trim())
        isurl = mat.matches() //判断是否匹配
        if (isurl) {
            isurl = true
        }
        return isurl
    }

    /**
     * Only the back icon registers this listener, so any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.videoListActivity_back_iv -> {
                finish()
            }
        }
    }

    override fun getRefreshDataList() {
        // Every path through onNext and onError dismisses this dialog.
        loadingDialog.show()
        // Every request sends the current page, typeId, pid and keyword together, so all of them
        // must be updated before this call.
        RedCloudApis.getInstance().getMedia(UserInfoShardPreference.getInstance().uid, page.toString(), limit, typeId, pid, keyword, object : Observer<ResponseBody> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(t: ResponseBody) {
                // The body is read once as UTF-8. Reading it consumes the response, so the string
                // is the only copy kept.
                val body = String(t.bytes(), Charsets.UTF_8)
                Log.d(TAG, body)
                var jsonObject: JSONObject = JSONObject.parseObject(body);
                val videoList = VideoList()
                videoList.code = jsonObject.getString("code")
                videoList.msg = jsonObject.getString("msg")
                // Only a response whose code is "0000" is parsed. Any other code shows the error
                // view and hides the list on any page.
                if ("0000" == videoList.code) {
                    val dataObject = jsonObject.getJSONObject("data")
                    val dataBean = VideoList.DataBean()
                    // The page block is optional. When present, totalPage is taken from it here
                    // and again before rows are shown.
                    val pageObject = dataObject.getJSONObject("page");
                    if (pageObject != null) {
                        val count = pageObject.getString("count")
                        totalPage = pageObject.getIntValue("totalPage")
                        val pageNo = pageObject.getString("page")
                        val pageLimit = pageObject.getString("limit")
                        val firstRow = pageObject.getIntValue("firstRow")
                        dataBean.page = VideoList.DataBean.PageBean(count, totalPage, pageNo, pageLimit, firstRow)

                    }
                    // Menus become MenusBean objects in server order. A response without menus
                    // leaves dataBean.menus unset, and the type row is then left as it was.
                    val jsonMenuArray = dataObject.getJSONArray("menus");
                    if (jsonMenuArray!=null&&jsonMenuArray.size>0){
                        var menuArray  = ArrayList<VideoList.DataBean.MenusBean>();
                        for (i in 0..jsonMenuArray.size-1 ){
                            val menuObject = jsonMenuArray[i] as JSONObject;
                            val childrensBeans = ArrayList<VideoList.DataBean.MenusBean.ChildrensBean>();
                            // If "childrens" is not a JSON array, the cast throws and is caught.
                            // The finally block still adds the menu, with whatever children were
                            // collected.
                            try {
                                val jsonObjectChildArray = menuObject.getJSONArray("childrens")
                                if (jsonObjectChildArray!=null&&jsonObjectChildArray.size>0){
                                    for (j in 0..jsonObjectChildArray.size-1 ){
                                        val childObject = jsonObjectChildArray[j] as JSONObject
                                        childrensBeans.add( VideoList.DataBean.MenusBean.ChildrensBean(childObject.getString("id"), childObject.getString("title")))
                                    }
                                }
                            } catch (e: java.lang.ClassCastException) {
                            } finally {
                                val menusBean = VideoList.DataBean.MenusBean(menuObject.getString("id"), menuObject.getString("title"),childrensBeans)
                                menuArray.add(menusBean)
                            }

                        }
                        dataBean.menus = menuArray
                    }
                    // Each video becomes a VideoBean. A missing favorite object leaves an empty
                    // FavoriteBean rather than null.
                    val jsonVideoArray = dataObject.getJSONArray("video");
                    if (jsonVideoArray != null && jsonVideoArray.size > 0) {
                        var videoArray = ArrayList<VideoList.DataBean.VideoBean>();
                        for (i in 0..jsonVideoArray.size-1 ){
                            val videoObject = jsonVideoArray[i] as JSONObject
                            var favoriteBean = VideoList.DataBean.VideoBean.FavoriteBean();
                            // If "favorite" is not an object the cast is caught, and the video is
                            // still added in finally with a blank favorite.
                            try {
                                val favoriteObject = videoObject.getJSONObject("favorite");
                                if (favoriteObject != null) {
                                    favoriteBean.id = favoriteObject.getString("id")
                                    favoriteBean.title = favoriteObject.getString("title")
                                    favoriteBean.model = favoriteObject.getString("model")
                                }

                            } catch (e: java.lang.ClassCastException) {
                            } finally {
                                // Missing keys come back from fastjson getString as null, so any
                                // of these fields may be null in the bean.
                                val videoBean = VideoList.DataBean.VideoBean(videoObject.getString("id"),
                                        videoObject.getString("title"),
                                        videoObject.getString("thumbnail"),
                                        videoObject.getString("introduce"),
                                        videoObject.getString("content"),
                                        videoObject.getString("addtime"),
                                        videoObject.getString("fileaddress"),
                                        videoObject.getString("tag"),
                                        videoObject.getString("daoyancon"),
                                        videoObject.getString("chupintime"),
                                        videoObject.getString("company"),
                                        videoObject.getString("yuyan"),
                                        favoriteBean);
                                videoArray.add(videoBean);
                            }

                        }
                        dataBean.video = videoArray
                    }
                    videoList.data = dataBean;
                    Log.d(TAG, videoList.toString())
                    if (videoList.data != null) {
                        if (videoList.data.menus != null && videoList.data.menus.size > 0) {
                            var menus = videoList.data.menus;
                            // The row is rebuilt on every response that has menus, load-more pages
                            // included, so the list always starts with the extra entry followed by
                            // the current menus.
                            typeList.clear()
                            // Extra first entry with an empty id and no children. It shifts every
                            // menu one position right.
                            typeList.add(VideoTypeData("全部", "",null))
                            for ( i in 0..menus.size-1){
                                typeList.add(VideoTypeData(menus[i].title, menus[i].id,menus[i].childrens))
                            }
                            // typeId may come from the launching intent. If no menu id matches it,
                            // typeSelectPosition keeps its previous value.
                            if (!TextUtils.isEmpty(typeId)) {
                                //获取默认栏目索引
                                for ( i in 0..videoList.data.menus.size-1){
                                    // Example: menus with ids 5, 8 and 9 and typeId "8" match at
                                    // i=1, so typeSelectPosition becomes 2.
                                    if (videoList.data.menus[i].id == typeId) {
                                        typeSelectPosition = i+1;
                                        break;
                                    }
                                }
                            }
                            // The selection is set before the data is added, so the rebuilt row
                            // draws with the right highlight.
                            mTypeAdapter.data.clear()
                            mTypeAdapter.setSelectPosition(typeSelectPosition)
                            mTypeAdapter.addData(typeList)
                            // The row returns to its start only when nothing is selected. A
                            // preselected type keeps its scroll position.
                            if (typeSelectPosition == -1) findViewById<RecyclerView>(R.id.videoListActivity_type_rV).scrollToPosition(0) //滚动到开始位置
                        }
                        // Rows are shown only when the response has both page info and at least
                        // one video. Every other success falls through to the empty handling
                        // below.
                        if (videoList.data.page != null && videoList.data.video != null && videoList.data.video.size > 0) {
                            totalPage = videoList.data.page.totalPage;
                            findViewById<View>(R.id.errorView).visibility = View.GONE
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.VISIBLE
                            // Page 1 replaces the rows, which is why every new filter or search
                            // calls setPage(1) first.
                            if (page == 1) {
                                mAdapter.data.clear()
                                mAdapter.addData(videoList.data.video)
                                findViewById<RecyclerView>(R.id.videoListActivity_rV).scrollBy(1, 0) //向右滚动1像素
                                findViewById<RecyclerView>(R.id.videoListActivity_rV).scrollBy(-1, 0) //向左滚动1像素
                                // Clears the no-more-data state, so load-more works again after a
                                // new filter.
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData() //重置没有更多数据状态
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                                loadingDialog.dismiss()
                                return
                            } else {
                                // Later pages append to the rows already loaded.
                                mAdapter.addData(videoList.data.video)
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                                loadingDialog.dismiss()
                                return
                            }
                        }
                        // With no videos, page 1 swaps the list for the error view. A later page
                        // keeps its rows and reports that everything is loaded.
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
                    findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                }
                // Reached by the empty-result and non-"0000" paths, since the row-showing branches
                // return early.
                loadingDialog.dismiss()
            }

            // On a transport or parsing error of page 1 the error view replaces the list. On a
            // later page the loaded rows stay and the page steps back.
            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
                ToastUtils.toastNetErrorMsg()
                if (page > 1) {
                    page--
                } else {
                    findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                }
                // Both finish calls are made because either a pull-to-refresh or a load-more may
                // be in progress.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }

            override fun onComplete() {}
        })
    }

    /**
     * The ids looked up with findViewById throughout this class come from this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_video_list;
    }
}
