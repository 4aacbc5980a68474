/*
 * Shows a two-column staggered list of travel items, loaded page by page from
 * RedCloudApis.getTravel, with a horizontal bar of first-level categories, a four-column grid of
 * second-level categories and a search box above it. The search action, a category tap and a
 * child-category tap all work the same way. Each one sets page to 1, rewrites the shared filter
 * fields keyword, typeId and pid, and then calls getRefreshDataList. That call sends those fields
 * to the server, rebuilds the category bar from the returned menus, and then either replaces the
 * rows or appends to them, depending on page. Tapping a row opens NewsInfoActivity for that row's
 * id.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.jsoup.Jsoup

import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.RedTravel
import red.yancloud.www.internet.bean.TypeData
import red.yancloud.www.ui.adapter.RedTravelRecyclerAdapter
import red.yancloud.www.ui.adapter.RedTravelTypeRecyclerAdapter
import red.yancloud.www.ui.adapter.StaggeredDividerItemDecoration
import red.yancloud.www.ui.adapter.TypeRecyclerAdapter
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.ToastUtils

/**
 * page, limit, totalPage, loadingDialog and mContext are not declared here; they come from
 * BaseRefreshActivity, which this class extends.
 */
class RedTravelActivity : BaseRefreshActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_red_travel
    }

    /**
     * Holds the first-level entry that was tapped last, and stays null until the first tap.
     * onScrolled reads it to decide whether the category bar may hide.
     */
    var typeData: TypeData? = null//一级分类
    private lateinit var mTypeAdapter: TypeRecyclerAdapter
    private lateinit var mAdapter: RedTravelRecyclerAdapter
    private lateinit var arrayList: ArrayList<redTravelBean>
    /**
     * Rebuilt on each successful response that carries menus, and then copied into mTypeAdapter.
     */
    private lateinit var typeList: ArrayList<TypeData>
    private val TAG: String = "redTravelActiv"
    /**
     * This is an index into mTypeAdapter's data, where index 0 is the leading entry added in
     * onNext. It is passed back to the adapter after each rebuild, so the highlight survives the
     * refill.
     */
    var typeSelectPosition = -1//从一级分类 第一个开始选择  , -1全部
    /**
     * This is an index into the child adapter that was built for the current parent.
     */
    var childTypeSelectPosition = -1//二级分类 , -1全部

    override fun initData() {
        super.initData()
        // Created here because onNext clears this list and refills it, so it must exist before the
        // first response arrives.
        typeList = ArrayList<TypeData>()
    }

    /**
     * These three fields are sent unchanged as the getTravel filters, with an empty string sent as
     * it is; each input handler below rewrites them before it reloads.
     */
    var keyword = ""
    var typeId = ""
    var pid = ""



    override fun configViews() {
        super.configViews()
        findViewById<AppCompatImageView>(R.id.redTravelActivity_back_iv).setOnClickListener(this)
        initSearchEditText()
    }

    /**
     * Only the IME search action is handled. Returning true consumes it, while returning false
     * lets every other action keep its default behaviour.
     */
    private fun initSearchEditText() {
        findViewById<AppCompatEditText>(R.id.redTravelActivity_search_et).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //收起软键盘
                    AppUtils.closeInoutDecorView(this@RedTravelActivity)
                    // A blank or whitespace-only query shows a toast and consumes the action
                    // without sending any request, so the current list stays unchanged.
                    if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.redTravelActivity_search_et).text.toString().trim())) {
                        ToastUtils.showToast("请输入搜索关键字")
                        return true
                    }
                    // A search drops both category filters, so the keyword is sent with an empty
                    // typeId and pid. The bar's highlight index becomes -1, but the bar itself is
                    // only redrawn when the next response rebuilds it.
                    keyword = findViewById<AppCompatEditText>(R.id.redTravelActivity_search_et).text.toString().trim()
                    page = 1
                    typeId = ""
                    pid = ""
                    typeSelectPosition = -1
                    findViewById<RecyclerView>(R.id.redTravelActivity_chileType_rV).visibility = View.GONE
                    getRefreshDataList()
                    return true
                }
                return false
            }

        })

    }

    /**
     * Sets up three lists: the horizontal first-level bar, the child grid that is filled on
     * demand, and the staggered result list.
     */
    override fun initRecyclerView() {
        //recyclerView
        findViewById<RecyclerView>(R.id.redTravelActivity_type_rV).apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        }
        mTypeAdapter = TypeRecyclerAdapter(R.layout.item_read_type_list)
        findViewById<RecyclerView>(R.id.redTravelActivity_type_rV).adapter = mTypeAdapter
        mTypeAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            // A parent tap always starts at page 1 and clears the keyword, so the category filter
            // and the search never combine.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                //刷新一级 , 二级 , 设置二级所属 一级分类
                typeSelectPosition = position
                mTypeAdapter.setSelectPosition(typeSelectPosition)
                page = 1
                typeData = mTypeAdapter.data[position]
                // Example: a parent with typeId "5" and no children sends typeId "5" with an empty
                // pid. If the same parent's first child has id "12", the request sends pid "5" and
                // typeId "12" instead.
                typeId = typeData!!.typeId//父分类的 id
                pid = ""//所属分类 pid
                //recyclerView 设置childList
                if (typeData!!.childrenBeanList != null) {
                    // With children present, pid takes the parent id and typeId the first child's
                    // id, so the request filters by the first second-level category.
                    pid = typeId
                    typeId = typeData!!.childrenBeanList!![0].id
                    findViewById<RecyclerView>(R.id.redTravelActivity_chileType_rV).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.redTravelActivity_chileType_rV).apply {
                        layoutManager = GridLayoutManager(mContext, 4, LinearLayoutManager.VERTICAL, false)

                    }
                    // A fresh child adapter is built on every parent tap and replaces the previous
                    // one, so its click listener only ever sees this parent's children.
                    val childTypeAdapter = RedTravelTypeRecyclerAdapter(R.layout.item_repository_sort_value_list)
                    childTypeAdapter.addData(typeData!!.childrenBeanList)
                    findViewById<RecyclerView>(R.id.redTravelActivity_chileType_rV).adapter = childTypeAdapter
                    //刷新二级 设置二级所属 一级分类
                    childTypeAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                            // A child tap keeps the pid that the parent tap set and only swaps
                            // typeId. For example, tapping the child with id "14" under parent "5"
                            // sends pid "5" and typeId "14".
                            childTypeSelectPosition = position
                            childTypeAdapter.setSelectPosition(childTypeSelectPosition)
                            page = 1
                            typeId = childTypeAdapter.data[position].id
                            keyword=""
                           findViewById<AppCompatEditText>(R.id.redTravelActivity_search_et).text!!.clear()
                            getRefreshDataList()
                        }
                    })
                } else
                    findViewById<RecyclerView>(R.id.redTravelActivity_chileType_rV).visibility = View.GONE
                // This runs for parents with children and without them alike. In both cases the
                // search text is cleared and page 1 is reloaded with the new filters.
                keyword=""
                findViewById<AppCompatEditText>(R.id.redTravelActivity_search_et).text!!.clear()
                getRefreshDataList()

            }
        })

        findViewById<RecyclerView>(R.id.redTravelActivity_rV).apply {
            // Two vertical columns, with a spacing value of 10 passed to
            // StaggeredDividerItemDecoration.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            findViewById<RecyclerView>(R.id.redTravelActivity_rV).addItemDecoration(StaggeredDividerItemDecoration(mContext, 10))
        }
        val staggeredGridLayoutManager = findViewById<RecyclerView>(R.id.redTravelActivity_rV).layoutManager as StaggeredGridLayoutManager
        // With GAP_HANDLING_NONE the layout manager does not move items itself to close gaps
        // between columns. invalidateSpanAssignments, called on every scroll-state change, makes
        // it recompute which column each item belongs to.
        staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        // 关闭 item 变化动画
        (findViewById<RecyclerView>(R.id.redTravelActivity_rV).itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false;
        (findViewById<RecyclerView>(R.id.redTravelActivity_rV).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false;
        // 把改变的动画时间设置为0
        (findViewById<RecyclerView>(R.id.redTravelActivity_rV).itemAnimator as DefaultItemAnimator).changeDuration = 0;
        findViewById<RecyclerView>(R.id.redTravelActivity_rV).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                staggeredGridLayoutManager.invalidateSpanAssignments();

            }

            // The bar only reacts while the selected parent has children. A single scroll step
            // larger than 80 pixels hides the bar when scrolling down and shows it when scrolling
            // up; for example, dy 100 hides it and dy -50 leaves it as it is.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //隐藏一级分类
                if (typeData != null && typeData!!.childrenBeanList != null && Math.abs(dy) > 80) {
                    if (dy > 0) {
                        findViewById<RecyclerView>(R.id.redTravelActivity_type_rV).visibility = View.GONE
                    } else if (dy < 0) {
                        findViewById<RecyclerView>(R.id.redTravelActivity_type_rV).visibility = View.VISIBLE
                    }
                }
            }
        })
        mAdapter = RedTravelRecyclerAdapter(R.layout.item_red_travel_list)
        findViewById<RecyclerView>(R.id.redTravelActivity_rV).adapter = mAdapter

        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            // The extras carry the row's id both inside the page URL and on its own, with "model"
            // set to "travel".
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // 进入新闻界面
                startActivity(
                    Intent(mContext, NewsInfoActivity::class.java).putExtra("url", "http://www.portal.example/Portalapp/News/index?id=" + mAdapter.data[position].id).putExtra("model", "travel").putExtra("id", mAdapter.data[position].id)
                )
            }

        })

    }

    override fun onClick(v: View?) {
        // Only the back icon is registered with this listener, so every other id is ignored.
        if (v!!.id == R.id.redTravelActivity_back_iv) {
            this.finish()
        }
    }

    //连接并抓取网站信息
    private fun getInfo(i: Int) {
        // Blocking fetch of listing page i, parsed with Jsoup.
        val doc = Jsoup.connect("http://www.portal.example/Memorial/Index/index/p/$i.html").get()
        val list = doc.select("div[class=main-zone-right fr] > ul > li")
        for (element in list) {
        }

        val list2 = doc.select("div[class=main-cont-left fl mr30] > ul > li")
        for (element in list2) {
        }
        // For each entry: read its link and title, fetch the detail page, take the text of the
        // third status item, and load the image so its aspect ratio can be measured.
        val memorials = doc.select("div[class=main-memorrialcont] > ul > li")
        for (element in memorials) {
            var href = element.select("a")
            var title = element.select("a").select("p").select("em")
            var detailDoc = Jsoup.connect("http://www.portal.example" + href.attr("href")).get()
            val statusItems = detailDoc.select("div[class=statusitem]>ul>li")
            var imgUrl = href.select("img").attr("src").toString()
            Glide.with(mContext).load("http://www.portal.example" + imgUrl).into(object : SimpleTarget<Drawable?>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                    // The width-to-height ratio, for example 400×300 gives about 1.33. It is
                    // computed as a float so the division is not rounded to an integer.
                    val scale = resource.intrinsicWidth.toFloat() / (resource.intrinsicHeight)
                    Log.d(TAG, scale.toString())
                    // Each bean is added only when its image finishes loading, so entries may
                    // arrive in a different order from the page, and an entry whose image fails to
                    // load is never added.
                    arrayList.add(
                        redTravelBean(
                            title[0].text(),
                            statusItems[2].text(),
                            imgUrl,
                            scale,
                            "http://www.portal.example" + href.attr("href")
                        )
                    )
                }

            })
        }
    }

    /**
     * Shows the loading dialog and sends the current page, limit, typeId, pid and keyword. Every
     * branch of onNext and onError ends by dismissing the dialog.
     */
    override fun getRefreshDataList() {
        loadingDialog.show()
        RedCloudApis.getInstance().getTravel(page.toString(), limit, typeId, pid, keyword, object : Observer<RedTravel> {

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: RedTravel) {
                Log.d(TAG, t.toString())
                // Only a response with code "0000" and non-null data is used. Any other response
                // takes the same path as an empty result.
                if (t.code == "0000" && t.data != null) {
                    //一级分类
                    if (t.data.menus != null && t.data.menus.size > 0) {
                        val menus = t.data.menus
                        typeList.clear()
                        // The leading entry has an empty id and no children, so menu i ends up at
                        // bar position i+1. Tapping it sends an empty typeId and pid and hides the
                        // child grid.
                        typeList.add(TypeData("全部", "", null))

                        for (i in 0..menus.size - 1) {
                            typeList.add(TypeData(menus[i].title, menus[i].id, menus[i].childrens))
                        }
                        // The bar is refilled on every response that has menus, including
                        // load-more pages, and the stored selection is applied again before the
                        // new data is added.
                        mTypeAdapter.data.clear()
                        mTypeAdapter.setSelectPosition(typeSelectPosition)
                        mTypeAdapter.addData(typeList)
                        if (typeSelectPosition == -1) findViewById<RecyclerView>(R.id.redTravelActivity_type_rV).scrollToPosition(0)
                    }

                    if (t.data.page != null && t.data.list != null && t.data.list.size > 0) {
                        // The page count is stored in the inherited totalPage.
                        totalPage = t.data.page.totalPage
                        findViewById<View>(R.id.errorView).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.VISIBLE
                        // Page 1 replaces all rows. Each pair of scrollBy(1, 0) and scrollBy(-1,
                        // 0) moves one pixel and back, so the net offset is unchanged around the
                        // data swap.
                        if (page == 1) {
                            findViewById<RecyclerView>(R.id.redTravelActivity_rV).scrollToPosition(0)
                            findViewById<RecyclerView>(R.id.redTravelActivity_rV).scrollBy(1, 0)
                            findViewById<RecyclerView>(R.id.redTravelActivity_rV).scrollBy(-1, 0)
                            mAdapter.data.clear()
                            mAdapter.addData(t.data.list)
                            // resetNoMoreData turns load-more back on after an earlier
                            // finishLoadMoreWithNoMoreData.
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                            findViewById<RecyclerView>(R.id.redTravelActivity_rV).scrollBy(1, 0)
                            findViewById<RecyclerView>(R.id.redTravelActivity_rV).scrollBy(-1, 0)
                        } else {
                            mAdapter.addData(t.data.list);
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore();
                        }
                    } else {
                        // An empty first page swaps the list for the error view. An empty later
                        // page keeps the loaded rows, shows a toast and marks that there is no
                        // more data.
                        if (page == 1) {
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh();
                            findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                        } else {
                            ToastUtils.showToast(getString(R.string.data_all_load));
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData();
                        }

                    }
                } else {
                    // A response that is not a success gets the same split by page as an empty
                    // result.
                    if (page == 1) {
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh();
                        findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                    } else {
                        ToastUtils.showToast(getString(R.string.data_all_load));
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData();
                    }
                }
                loadingDialog.dismiss()
            }

            // Ends refresh and load-more and gives back the page load-more advanced. The error
            // view replaces the list only while no rows are loaded.
            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
                ToastUtils.showToast(getString(R.string.current_classification_no_data));
                // Example: a load-more for page 3 fails, page drops back to 2, and the next
                // load-more requests page 3 again. Page 1 is never decremented.
                if (page > 1) page--
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                if (mAdapter.data.isEmpty()) {
                    findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                }
            }

            override fun onComplete() {
            }
        })
    }


    /**
     * Holds one entry scraped by getInfo. The fields are the title, the status text, the image
     * path relative to the site, the image's width-to-height ratio, and the absolute detail URL.
     */
    class redTravelBean (
        var title: String?,
        var souce: String?,
        var imgurl: String?,
        var scale: Float,
        var url: String
    ) {
        /**
         * Lists every field, which is what the debug log shows.
         */
        override fun toString(): String {
            return "redTravelBean(title=$title, souce=$souce, imgurl=$imgurl, scale=$scale, url='$url')"
        }
    }
}
