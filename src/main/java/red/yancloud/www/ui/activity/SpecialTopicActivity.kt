/*
 * Shows a paged list of topics from the server, with a horizontal category strip and a search box
 * above it. Picking a category or submitting a search resets to page 1 and calls
 * getRefreshDataList, which is the single fetch path. Each successful response can rebuild the
 * category strip from the returned menus, with a leading "全部" entry, and then replaces or appends
 * the topic rows depending on the page. typeId, keyword and selectPosition are shared by these
 * paths, together with page, limit and totalPage from BaseRefreshActivity. Tapping a row opens
 * either the topic content screen or a news page, chosen by its searchtype.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.text.TextUtils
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

import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.SpecialTopic
import red.yancloud.www.internet.bean.TypeData
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.ui.adapter.SpecialTopicRecyclerAdapter
import red.yancloud.www.ui.adapter.TypeRecyclerAdapter
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

/**
 * 专题列表
 */
class SpecialTopicActivity : BaseRefreshActivity(), View.OnClickListener {

    private lateinit var mAdapter: SpecialTopicRecyclerAdapter
    private val TAG = "SpecialTopicActivity"
    private lateinit var mTypeAdapter: TypeRecyclerAdapter
    private lateinit var typeList: ArrayList<TypeData>
    /**
     * Index into the category strip, where -1 means nothing is selected. Because "全部" sits at
     * index 0, menu entry i is found at i + 1.
     */
    private var selectPosition: Int = -1
    /**
     * Sent as the category filter on every request. It is empty when no "id" extra arrives, and
     * also after choosing "全部", whose typeId is empty.
     */
    private var typeId = ""
    /**
     * Sent as the search term. It is cleared when a category is picked, so a category choice and
     * an old search never combine.
     */
    private var keyword = ""

    /**
     * The "id" extra is copied into typeId before super.initData runs, so the filter is already
     * set for anything the base class starts there.
     */
    override fun initData() {
        if (intent.getStringExtra("id") != null) {
            // The not-null assertion is backed by the null check above, which reads the same
            // extra.
            typeId = intent.getStringExtra("id")!!
        }
        super.initData()
    }

    override fun configViews() {
        super.configViews()
        findViewById<AppCompatTextView>(R.id.title_tv).text = "红云专题"
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
        initSearchEditText()
    }

    private fun initSearchEditText() {
        findViewById<AppCompatEditText>(R.id.specialTopicActivity_search_et).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action is handled. Other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击确定按钮后，隐藏软键盘
                    AppUtils.closeInoutDecorView(this@SpecialTopicActivity)
                    //获取到editText输入的内容
                    // The keyword is trimmed first, so input of only spaces counts as empty.
                    if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.specialTopicActivity_search_et).text.toString().trim())) {
                        ToastUtils.showToast("请输入搜索关键字")
                        return true
                    }
                    // typeId is left unchanged, so a search runs within the currently selected
                    // category.
                    keyword = findViewById<AppCompatEditText>(R.id.specialTopicActivity_search_et).text.toString().trim()
                    // Resetting to page 1 makes the response take the replace branch in onNext
                    // instead of appending.
                    page = 1
                    getRefreshDataList()
                    return true
                }
                return false
            }
        })

    }

    override fun initRecyclerView() {
        typeList = ArrayList()
        findViewById<RecyclerView>(R.id.specialTopicActivity_type_rV).layoutManager = LinearLayoutManager(
                mContext, LinearLayoutManager.HORIZONTAL, false)
        mTypeAdapter = TypeRecyclerAdapter(R.layout.item_read_type_list)
        findViewById<RecyclerView>(R.id.specialTopicActivity_type_rV).adapter = mTypeAdapter
        //点击事件
        mTypeAdapter.setOnItemClickListener { _, _, position ->
            selectPosition = position
            mTypeAdapter.setSelectPosition(selectPosition)
            // Scrolling one pixel right and then back leaves the strip at the same position.
            findViewById<RecyclerView>(R.id.specialTopicActivity_type_rV).scrollBy(1, 0)
            findViewById<RecyclerView>(R.id.specialTopicActivity_type_rV).scrollBy(-1, 0)
            page = 1
            // typeList and the adapter are filled in the same order, so the tapped position maps
            // to the same entry. Position 0 gives the empty typeId of "全部".
            typeId = typeList[position].typeId
            keyword = ""
            findViewById<AppCompatEditText>(R.id.specialTopicActivity_search_et).text!!.clear()
            getRefreshDataList()
        }

        findViewById<RecyclerView>(R.id.specialTopicActivity_rV).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.specialTopicActivity_rV).addItemDecoration(RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, ScreenUtils.dpToPx(10f).toInt(),
                R.color.color_f5))
        mAdapter = SpecialTopicRecyclerAdapter()
        findViewById<RecyclerView>(R.id.specialTopicActivity_rV).adapter = mAdapter

        mAdapter.setOnItemClickListener { _, _, position ->
            if (this.mAdapter.mData[position].searchtype == null) {
                // A null searchtype, or the value "3", opens the topic content screen with the
                // row's id and introduce. Any other value opens NewsInfoActivity with a URL built
                // from the id.
                startActivity(Intent(mContext, SpecialTopicContentActivity::class.java).putExtra("id", mAdapter.mData[position].id).putExtra("introduce", mAdapter.mData[position].introduce))
            } else {
                if (this.mAdapter.mData[position].searchtype == "3") {
                    startActivity(Intent(mContext, SpecialTopicContentActivity::class.java).putExtra("id", mAdapter.mData[position].id).putExtra("introduce", mAdapter.mData[position].introduce))
                } else {
                    startActivity(Intent(this, NewsInfoActivity::class.java).putExtra("url", "http://www.newsportal.example/app/News/index?id=" + mAdapter.mData[position].id).putExtra("model", "subject").putExtra("id", mAdapter.mData[position].id))
                }
            }
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_iv -> {//返回
                finish()
            }
        }
    }

    override fun getRefreshDataList() {
        // The dialog is dismissed in onNext or onError.
        loadingDialog.show()
        RedCloudApis.getInstance().getSubject(page.toString(), limit, typeId, keyword, object : Observer<SpecialTopic> {
            override fun onNext(t: SpecialTopic) {
                // Only code "0000" is treated as success. Any other code shows the error view,
                // whatever the page.
                if (t.code == "0000") {
                    if (t.data != null) {
                        // The strip is rebuilt only when menus is non-empty; otherwise the current
                        // strip and selection stay as they are.
                        if (t.data.menus != null && t.data.menus.size > 0) {
                            typeList.clear()
                            typeList.add(TypeData("全部", ""))
                            for (i in 0 until t.data.menus.size) {
                                typeList.add(TypeData(t.data.menus[i].title, t.data.menus[i].id))
                            }
                            mTypeAdapter.data.clear()
                            // Example: menus with ids [a, b, c] and typeId "b" give selectPosition
                            // 2, that is index 1 plus the leading "全部". If typeId is empty or not
                            // found, selectPosition keeps its previous value.
                            if (!TextUtils.isEmpty(typeId)) {
                                for (i in 0 until t.data.menus.size) {
                                    if (t.data.menus[i].id == typeId) {
                                        selectPosition = i + 1
                                        break
                                    }
                                }
                            }
                            mTypeAdapter.setSelectPosition(selectPosition)
                            mTypeAdapter.addData(typeList)
                            // With no selection, the strip is scrolled back to its first entry.
                            if (selectPosition == -1) {
                                findViewById<RecyclerView>(R.id.specialTopicActivity_type_rV).scrollToPosition(0)
                            }
                        }
                        // Rows are used only when page info is present and subjects is non-empty.
                        // Any other successful response falls through to the empty-result handling
                        // below.
                        if (t.data.page != null && t.data.subjects != null && t.data.subjects.size > 0) {
                            // The total page count is stored in the base class field for its
                            // paging.
                            totalPage = t.data.page.totalPage
                            findViewById<View>(R.id.errorView).visibility = View.GONE
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.VISIBLE
                            // Page 1 replaces the list and scrolls to the top; any later page
                            // appends to the rows already shown.
                            if (page == 1) {
                                findViewById<RecyclerView>(R.id.specialTopicActivity_rV).scrollToPosition(0)
                                mAdapter.clear()
                                mAdapter.addData(t.data.subjects)
                                // Clears any earlier "no more data" state so load-more works again
                                // after a fresh first page.
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                                findViewById<RecyclerView>(R.id.specialTopicActivity_rV).scrollBy(1, 0)
                                findViewById<RecyclerView>(R.id.specialTopicActivity_rV).scrollBy(-1, 0)
                                loadingDialog.dismiss()
                            } else {
                                mAdapter.addData(t.data.subjects)
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                                loadingDialog.dismiss()
                            }
                            return
                        }
                        // With no rows, page 1 hides the list and shows the error view. A later
                        // page keeps the rows already loaded and shows the "all loaded" toast.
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
                // Reached on every path that did not return above, including a "0000" response
                // with null data.
                loadingDialog.dismiss()
            }

            // A failure on page 1 shows the error view; on a later page the loaded rows stay and
            // the page steps back.
            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
                ToastUtils.toastNetErrorMsg()
                if (page > 1) {
                    page--
                } else {
                    findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
                }
                // Both finish calls are made because the failed request may have come from either
                // pull-to-refresh or load-more.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }

            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }
        })
    }

    /**
     * The base activity uses this layout, which must contain every view id looked up in this
     * class.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_special_topic
    }
}
