/*
 * Lists paintings from the getPaint API, filtered by a horizontal row of type chips and an
 * optional search keyword, and opens an article page when an item is tapped. The intent's "id"
 * extra, a chip tap or the keyboard search action sets typeId and keyword, resets the page to 1
 * and calls getRefreshDataList. Each successful response rebuilds the chip row with a leading "全部"
 * entry whose type id is empty. The list is then replaced on page 1 or appended on later pages.
 * The inherited page, limit and totalPage values drive paging.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_diffuse_yan_an.*

import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.DiffuseYanAn
import red.yancloud.www.internet.bean.TypeData
import red.yancloud.www.ui.adapter.DiffuseYanAnRecyclerAdapter
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.ui.adapter.TypeRecyclerAdapter
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

class DiffuseYanAnActivity : BaseRefreshActivity(), View.OnClickListener {

    private val TAG = "DiffuseYanAnActivity"
    //适配器
    private lateinit var mTypeAdapter: TypeRecyclerAdapter
    private lateinit var mRecyclerAdapter: DiffuseYanAnRecyclerAdapter

    /**
     * Stays true until the first response that carries menus. After that, the intent's id no
     * longer picks the highlighted chip, so later responses keep the user's chip choice.
     */
    private var isFirst = true


    private lateinit var typeList: ArrayList<TypeData>

    /**
     * -1 means no chip is highlighted; otherwise it is an index into typeList, where 0 is the "全部"
     * entry.
     */
    private var selectPosition = -1


    /**
     * Both values go to getPaint as they are, so an empty string is sent when there is no type or
     * keyword filter.
     */
    private var typeId = ""
    private var keyword = ""

    override fun initData() {
        // The id extra filters the first request too, so the first list matches the highlighted
        // type.
        if (intent.getStringExtra("id") != null) {
            typeId = intent.getStringExtra("id")!!
        }
        super.initData()
    }

    override fun configViews() {
        super.configViews()
        back_iv.setOnClickListener(this)

        initSearchEditText()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.back_iv -> {
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_diffuse_yan_an
    }


    private fun initSearchEditText() {
        // Only IME_ACTION_SEARCH is consumed; other actions return false so the editor handles
        // them normally. The search keeps the current typeId, so the keyword and the chip filter
        // combine.
        diffuseYanAnActivity_search_et.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtils.closeInoutDecorView(this@DiffuseYanAnActivity)

                // Blank input shows a toast and leaves the previous keyword and list untouched.
                if (TextUtils.isEmpty(diffuseYanAnActivity_search_et.text.toString().trim())) {
                    ToastUtils.showToast("请输入搜索关键字")
                    return@setOnEditorActionListener true
                }
                keyword = diffuseYanAnActivity_search_et.text.toString().trim()

                setPage(1)
                getRefreshDataList()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    override fun initRecyclerView() {
        typeList = ArrayList()
        /**
         * 类型列表
         */
        //线性布局管理器
        diffuseYanAnActivity_type_rV.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        //初始化适配器
        mTypeAdapter = TypeRecyclerAdapter(R.layout.item_read_type_list)
        //设置适配器
        diffuseYanAnActivity_type_rV.adapter = mTypeAdapter
        //设置点击事件监听
        mTypeAdapter.setOnItemClickListener { adapter, view, position ->

            selectPosition = position
            // This moves the row one pixel and back, which leaves its offset unchanged.
            mTypeAdapter.setSelectPosition(selectPosition)

            diffuseYanAnActivity_type_rV.scrollBy(1, 0)
            diffuseYanAnActivity_type_rV.scrollBy(-1, 0)

            // The page is reset before the request, so the response takes the page == 1 branch and
            // replaces the list instead of appending to it.
            setPage(1)
            typeId = typeList[position].typeId

            // Tapping a chip clears the search text and keyword, so the chip filter replaces any
            // earlier search.
            diffuseYanAnActivity_search_et.text!!.clear()
            keyword = ""

            getRefreshDataList()
        }

        /**
         * 列表
         */
        //线性布局管理器
        diffuseYanAnActivity_rV.layoutManager = LinearLayoutManager(this@DiffuseYanAnActivity, RecyclerView.VERTICAL, false)
        //添加分割线,色值,宽度
        diffuseYanAnActivity_rV.addItemDecoration(RecycleViewDivider(this@DiffuseYanAnActivity, LinearLayoutManager.VERTICAL, ScreenUtils.dpToPx(10F).toInt(), R.color.color_f5))
        //初始化适配器
        mRecyclerAdapter = DiffuseYanAnRecyclerAdapter(R.layout.item_diffuse_list)
        //设置适配器
        diffuseYanAnActivity_rV.adapter = mRecyclerAdapter
        //设置点击监听
        mRecyclerAdapter.setOnItemClickListener { adapter, view, position ->

            startActivity(Intent(mContext, NewsInfoActivity::class.java)
                    .putExtra("url", "http://www.comics.example/api/Article/manhuiindex/?id=${mRecyclerAdapter.data[position].id}")
                    .putExtra("model", "painting")
                    .putExtra("id", mRecyclerAdapter.data[position].id))
        }
    }

    override fun getRefreshDataList() {
        // The dialog is dismissed at the end of onNext or in onError; onComplete does not touch
        // it.
        loadingDialog.show()

        RedCloudApis.getInstance().getPaint(page.toString(), limit, typeId, keyword, object : Observer<DiffuseYanAn> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: DiffuseYanAn) {
                Log.d(TAG, t.toString())

                // Any code other than "0000" shows the server message and the error view, whatever
                // the page.
                if (t.code == "0000") {
                    if (t.data != null) {
                        // The chips are rebuilt only when menus is non-empty; otherwise the
                        // current chip row stays as it is.
                        if (t.data.menus != null && t.data.menus.size > 0) {
                            typeList.clear()
                            typeList.add(TypeData("全部", ""))
                            for (i in 0 until t.data.menus.size) {
                                typeList.add(TypeData(t.data.menus[i].title, t.data.menus[i].id))
                            }

                            // Example: extra "7" with typeList ids ["", "3", "7"] gives
                            // selectPosition 2. With no match it stays -1. If ids repeat, the last
                            // match wins.
                            if (intent.getStringExtra("id") != null && isFirst) {
                                isFirst = false
                                typeId = intent.getStringExtra("id")
                                for (i in 0 until typeList.size) {
                                    if (typeId == typeList[i].typeId) {
                                        selectPosition = i
                                    }
                                }
                            }
                            // The adapter is cleared and its selection set before addData, so the
                            // new items bind with the chosen highlight.
                            mTypeAdapter.data.clear()
                            mTypeAdapter.setDefaultSelectOne(false)
                            mTypeAdapter.setSelectPosition(selectPosition)
                            mTypeAdapter.addData(typeList)

                            // With no highlighted chip, the row is scrolled back to its first
                            // entry.
                            if (selectPosition == -1) {
                                diffuseYanAnActivity_type_rV.scrollToPosition(0)
                            }
                        }

                        // A non-empty list needs both page and list. A missing or empty result is
                        // handled below like a null data object.
                        if (t.data.page != null && t.data.list != null && t.data.list.isNotEmpty()) {
                            errorView.visibility = View.GONE
                            smartRefreshLayout.visibility = View.VISIBLE

                            totalPage = t.data.page.totalPage

                            // Page 1 replaces the data and scrolls to the top. resetNoMoreData
                            // re-enables load-more after a new filter or search ended the previous
                            // one.
                            if (page == 1) {
                                diffuseYanAnActivity_rV.scrollToPosition(0)
                                mRecyclerAdapter.data.clear()
                                mRecyclerAdapter.addData(t.data.list)
                                smartRefreshLayout.resetNoMoreData()//去除加载结束标识
                                smartRefreshLayout.finishRefresh()

                                // This is the same one-pixel nudge and return as on the chip row.
                                diffuseYanAnActivity_rV.scrollBy(1, 0)
                                diffuseYanAnActivity_rV.scrollBy(-1, 0)

                            } else {
                                mRecyclerAdapter.addData(t.data.list)
                                //成功获取更多数据
                                smartRefreshLayout.finishLoadMore()
                            }
                        } else {
                            // An empty first page means nothing matched, so the error view
                            // replaces the list. An empty later page means paging is exhausted.
                            if (page == 1) {
                                smartRefreshLayout.finishRefresh()
                                errorView.visibility = View.VISIBLE
                                smartRefreshLayout.visibility = View.GONE
                                Log.d(TAG, "==========================")
                            } else {
                                ToastUtils.showToast(getString(R.string.data_all_load))
                                smartRefreshLayout.finishLoadMore()
                            }
                        }
                    } else if (page == 1) {
                        smartRefreshLayout.finishRefresh()
                        errorView.visibility = View.VISIBLE
                        smartRefreshLayout.visibility = View.GONE
                    } else {
                        ToastUtils.showToast(getString(R.string.data_all_load))
                        smartRefreshLayout.finishLoadMore()
                    }
                } else {
                    ToastUtils.showToast(t.msg)
                    errorView.visibility = View.VISIBLE
                    smartRefreshLayout.visibility = View.GONE
                }
                loadingDialog.dismiss()
            }

            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
                ToastUtils.toastNetErrorMsg()
                // Stepping back undoes the page advance for the failed request, so page again
                // names the last page that loaded. For example, if page 3 fails, page becomes 2.
                // Page 1 is never lowered.
                if (page > 1) page--
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }

            override fun onComplete() {

            }


        })
    }
}
