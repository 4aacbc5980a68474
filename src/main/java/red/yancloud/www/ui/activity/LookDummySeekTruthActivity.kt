/*
 * Shows a paged list of items from RedCloudApis.getReallyList, filtered by a horizontal category
 * strip and a search keyword. initRecyclerView sets up both adapters. A category tap or a search
 * action resets typeId, keyword and page, then calls getRefreshDataList. That call rebuilds the
 * category strip from the response's menus and either replaces the item list (page 1) or appends
 * to it. The paging fields page, limit and totalPage, plus the refresh layout, come from
 * BaseRefreshActivity. Tapping an item opens NewsInfoActivity with that item's id.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_look_dummy_seek_truth.*

import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.Really
import red.yancloud.www.internet.bean.TypeData
import red.yancloud.www.ui.adapter.LookDummySeekTruthRecyclerAdapter
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.ui.adapter.TypeRecyclerAdapter
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

//弱智求真
class LookDummySeekTruthActivity : BaseRefreshActivity(), View.OnClickListener {

    /**
     * Rebuilt from each successful response that carries menus, and index 0 is always the "全部"
     * entry with an empty typeId, so adapter positions index straight into this list.
     */
    private lateinit var typeList: ArrayList<TypeData>

    private val TAG = "LookDummySeekTruthActiv"

    /**
     * A value of -1 means no category has been tapped. The value is handed to the type adapter on
     * every rebuild so the highlight survives reloads.
     */
    private var selectPosition = -1

    /**
     * Empty means no category filter, which is also what the "全部" entry sets.
     */
    private var typeId = ""

    /**
     * A search leaves typeId alone, so it runs inside the current category, while a category tap
     * clears the keyword.
     */
    private var keyword = ""

    private lateinit var mTypeAdapter: TypeRecyclerAdapter

    private lateinit var mRecyclerAdapter: LookDummySeekTruthRecyclerAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_look_dummy_seek_truth
    }


    override fun configViews() {
        super.configViews()
        back_iv.setOnClickListener(this)
        initSearchEditText()
    }

    override fun onClick(v: View?) {
        // The !! throws if a null view is ever passed.
        when (v!!.id) {
            R.id.back_iv->{
                finish()
            }
        }
    }

    /**
     * 初始化搜索框
     */
    private fun initSearchEditText(){
        seekTruthActivity_search_et.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    AppUtils.closeInoutDecorView(this@LookDummySeekTruthActivity)
                    // A blank or whitespace-only query shows a toast and sends no request, and the
                    // previous keyword stays in place.
                    if (TextUtils.isEmpty(seekTruthActivity_search_et.text.toString().trim())){
                        ToastUtils.showToast("请输入搜索关键字")
                        return true
                    }
                    keyword = seekTruthActivity_search_et.text.toString().trim()
                    // Going back to page 1 makes the response replace the list instead of
                    // appending to it.
                    setPage(1)
                    getRefreshDataList()
                    return true
                }
                return false
            }
        })
    }

    /**
     * 初始化列表
     */
    override fun initRecyclerView() {
        typeList = ArrayList()

        //初始化分类适配器
        seekTruthActivity_type_rV.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)

        mTypeAdapter = TypeRecyclerAdapter(R.layout.item_read_type_list)

        seekTruthActivity_type_rV.adapter = mTypeAdapter

        mTypeAdapter.setOnItemClickListener(object: BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                //记录选择的位置
                selectPosition = position
                mTypeAdapter.setSelectPosition(selectPosition)
                // The two scrolls cancel out, so the strip's position does not change.
                seekTruthActivity_type_rV.scrollBy(1, 0)
                seekTruthActivity_type_rV.scrollBy(-1, 0)
                page = 1
                // This relies on typeList still matching the adapter's items, which holds because
                // both are filled from the same list.
                typeId = typeList[position].typeId
                keyword = ""
                // Clearing the box keeps the visible text in step with the keyword that was just
                // reset.
                seekTruthActivity_search_et.text!!.clear()
                getRefreshDataList()
            }

        })

        //初始化列表适配器
        seekTruthActivity_rV.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        seekTruthActivity_rV.addItemDecoration(
            RecycleViewDivider(
                this,
                LinearLayoutManager.VERTICAL,
                ScreenUtils.dpToPx(10f).toInt(),
                R.color.color_f5
            )
        )

        mRecyclerAdapter = LookDummySeekTruthRecyclerAdapter()

        seekTruthActivity_rV.adapter = mRecyclerAdapter

        mRecyclerAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                // The same item id goes into both the url query and the "id" extra, and "really"
                // marks which model the detail screen is showing.
                startActivity(Intent(mContext, NewsInfoActivity::class.java)
                    .putExtra("url", "http://www.news.example/app/News/index?id=" + mRecyclerAdapter.mData[position]
                        .id)
                    .putExtra("model", "really")
                    .putExtra("id", mRecyclerAdapter.mData[position]
                        .id)
                )
            }

        })

    }

    /**
     * 获取列表
     */
    override fun getRefreshDataList() {
        // Every path dismisses this dialog: the early returns in onNext, the line after the
        // success branch, or onError.
        loadingDialog.show()
        RedCloudApis.getInstance().getReallyList(typeId, keyword, page.toString(), limit,
            object : Observer<Really> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Really) {
                    Log.d(TAG, t.toString())
                    // Only "0000" counts as success; any other code falls through to the msg toast
                    // below.
                    if (t.code == "0000") {
                        if (t.data != null) {
                            // The strip is replaced only when menus is non-empty; otherwise the
                            // previous categories stay on screen.
                            if (t.data.menus != null && t.data.menus.size > 0){
                                typeList.clear()
                                typeList.add(TypeData("全部", ""))
                                for (i in 0 until t.data.menus.size){
                                    typeList.add(TypeData(t.data.menus[i].title, t.data.menus[i].id))
                                }
                                // The old entries are cleared and the selection is set before the
                                // new list is added, so the rebuilt strip is drawn with the right
                                // highlight.
                                mTypeAdapter.data.clear()
                                mTypeAdapter.setSelectPosition(selectPosition)
                                mTypeAdapter.addData(typeList)
                                // With nothing selected the strip returns to its start; with a
                                // selection, its scroll position is kept.
                                if (selectPosition == -1){
                                    seekTruthActivity_type_rV.scrollToPosition(0)
                                }
                            }
                            // Items are shown only when paging info is present and at least one
                            // item came back; anything else counts as empty.
                            if (t.data.page != null && t.data.reallys != null && t.data.reallys.size > 0) {
                                errorView.visibility = View.GONE
                                smartRefreshLayout.visibility = View.VISIBLE
                                // totalPage is refreshed on every non-empty response, so the base
                                // class works from the latest count.
                                totalPage = t.data.page.totalPage
                                // On page 1 the list is replaced and the no-more-data flag is
                                // reset. On later pages the items are appended, for example page 2
                                // adding its items after page 1's.
                                if (page == 1) {
                                    seekTruthActivity_type_rV.scrollToPosition(0)
                                    mRecyclerAdapter.clear()
                                    mRecyclerAdapter.addData(t.data.reallys)
                                    smartRefreshLayout.resetNoMoreData()
                                    smartRefreshLayout.finishRefresh()
                                    seekTruthActivity_rV.scrollBy(1, 0)
                                    seekTruthActivity_rV.scrollBy(-1, 0)
                                    loadingDialog.dismiss()
                                    // The early return skips the dismiss at the end of onNext,
                                    // because it has already run here.
                                    return
                                } else {
                                    mRecyclerAdapter.addData(t.data.reallys)
                                    smartRefreshLayout.finishLoadMore()
                                    loadingDialog.dismiss()
                                    return
                                }
                            } else if (page == 1) {
                                smartRefreshLayout.finishRefresh()
                                errorView.visibility = View.VISIBLE
                                smartRefreshLayout.visibility = View.GONE
                            } else {
                                ToastUtils.showToast(getString(R.string.data_all_load))
                                smartRefreshLayout.finishLoadMore()
                            }
                        }else if (page == 1){
                            smartRefreshLayout.finishRefresh()
                            errorView.visibility = View.VISIBLE
                            smartRefreshLayout.visibility = View.GONE
                        }else{
                            ToastUtils.showToast(getString(R.string.data_all_load))
                            smartRefreshLayout.finishLoadMore()
                        }
                    } else {
                        // A failure code shows the server message and the error view whatever the
                        // current page is.
                        ToastUtils.showToast(t.msg)
                        errorView.visibility = View.VISIBLE
                        smartRefreshLayout.visibility = View.GONE
                    }
                    loadingDialog.dismiss()
                }

                override fun onError(e: Throwable) {
                    loadingDialog.dismiss()
                    ToastUtils.toastNetErrorMsg()
                    // This moves page back by one, so 3 becomes 2 and the next load asks for page
                    // 3 again. Page 1 is never lowered.
                    if (page > 1) page--
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadMore()
                }

                override fun onComplete() {

                }
            })
    }
}
