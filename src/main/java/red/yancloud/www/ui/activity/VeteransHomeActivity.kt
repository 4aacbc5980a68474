/*
 * Shows a paged, searchable list of veterans-home entries, with a horizontal strip of type filters
 * above it. configViews wires the back button and the search field, and initRecyclerView builds
 * both lists. A search, a type tap or the base class's refresh and load-more all lead to
 * getRefreshDataList, which sends the current page, limit, typeId and keyword. The reply rebuilds
 * the type strip when it carries menus, then replaces the entry list on page 1 or appends to it on
 * later pages. The fields selectPosition, typeId and keyword hold the filter state across these
 * calls.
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

import kotlinx.android.synthetic.main.activity_veterans_home.*

import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.TypeData
import red.yancloud.www.internet.bean.VeteransHome
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.ui.adapter.TypeRecyclerAdapter
import red.yancloud.www.ui.adapter.VeteransHomeRecyclerAdapter
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

class VeteransHomeActivity : BaseRefreshActivity(), View.OnClickListener {
    private val TAG = "VeteransHomesActivity"
    private lateinit var mRecyclerAdapter: VeteransHomeRecyclerAdapter;
    private lateinit var mTypeAdapter: TypeRecyclerAdapter
    /**
     * The value -1 means no type has been tapped yet, and only then does a reply scroll the type
     * strip back to its start.
     */
    private var selectPosition = -1
    /**
     * Both typeId and keyword start empty and are sent as they are. The prepended first type entry
     * also carries an empty id, so tapping it gives the same request as the first load.
     */
    private var typeId = ""
    private var keyword = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_veterans_home
    }

    override fun configViews() {
        super.configViews()
        back_iv.setOnClickListener(this)
        initSearchEditText()
    }

    override fun onClick(v: View?) {
        // The !! throws if a null view ever reaches this listener.
        when(v!!.id){
            R.id.back_iv -> finish()
        }
    }

    private fun initSearchEditText(){
        //查询按钮搜索模式
        veteransHomeActivity_search_et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when(actionId){
                    EditorInfo.IME_ACTION_SEARCH -> {
                        AppUtils.closeInoutDecorView(this@VeteransHomeActivity)
                        // A blank or whitespace-only query shows a toast and returns true, so the
                        // action is consumed. The previous keyword and page are left unchanged.
                        if(TextUtils.isEmpty(veteransHomeActivity_search_et.text.toString().trim())){
                            ToastUtils.showToast("请输入搜索关键字")
                            return true
                        }
                        keyword = veteransHomeActivity_search_et.text.toString().trim()
                        // Resetting to page 1 makes the reply replace the list instead of
                        // appending to it. typeId is kept, so the search runs within the selected
                        // type.
                        page = 1
                        getRefreshDataList()
                        return true
                    }
                    else -> return false
                }
            }
        })
    }
    /**
     * typeList is lateinit and is read by onNext and by the type click listener, so
     * initRecyclerView must run before the first reply arrives.
     */
    private lateinit var typeList: ArrayList<TypeData>
    override fun initRecyclerView() {
        // The type list starts empty and is filled only when a reply carries menus.
        typeList = ArrayList()
        val typeLayoutManager = LinearLayoutManager(mContext)
        typeLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        veteransHomeActivity_type_rV.layoutManager = typeLayoutManager
        mTypeAdapter = TypeRecyclerAdapter(R.layout.item_read_type_list)
        veteransHomeActivity_type_rV.adapter = mTypeAdapter
        mTypeAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, v: View?, position: Int) {
                // Position indexes typeList, which matches the adapter's items because onNext
                // clears the adapter and then adds typeList. Index 0 is always the "all" entry
                // with an empty id.
                selectPosition = position
                mTypeAdapter.setSelectPosition(selectPosition)
                // Scrolling one pixel forward and back leaves the strip where it was.
                veteransHomeActivity_type_rV.scrollBy(1,0)
                veteransHomeActivity_type_rV.scrollBy(-1,0)
                page = 1
                typeId = typeList.get(position).typeId
                // A type tap clears the search text and the keyword, so any active search is
                // dropped and only the type filter applies.
                veteransHomeActivity_search_et.text!!.clear()
                keyword = ""
                getRefreshDataList()
            }

        })
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        veteransHomeActivity_rV.layoutManager = layoutManager
        //添加分割线
        veteransHomeActivity_rV.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, ScreenUtils.dpToPx(10f).toInt(), R.color.color_f5));
        mRecyclerAdapter = VeteransHomeRecyclerAdapter()
        veteransHomeActivity_rV.adapter = mRecyclerAdapter
        mRecyclerAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The detail screen gets a URL built from the tapped item's id, plus the fixed
                // model tag "veteranshome" and the same id as extras.
                startActivity(Intent(this@VeteransHomeActivity.mContext, NewsInfoActivity::class.java)
                    .putExtra("url", "http://www.news-portal.example/app/News/index?id=" + mRecyclerAdapter.mData[position].id)
                    .putExtra("model", "veteranshome")
                    .putExtra("id", mRecyclerAdapter.mData[position].id)
                )
            }
        })
    }


    override fun getRefreshDataList() {
        // Every path through onNext and onError dismisses this dialog.
        loadingDialog.show()
        RedCloudApis.getInstance().getVeteransHomeList(
            page.toString(),
            limit,
            typeId,
            keyword,
            object : Observer<VeteransHome> {
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: VeteransHome) {
                    Log.d(TAG,t.toString())
                    // Only a reply whose code equals "0000" is read for data. Any other code goes
                    // to the branch that shows msg.
                    if(t.code == "0000"){
                        if (t.data != null) {
                            // The type strip is rebuilt only when menus is non-empty. A null or
                            // empty menus keeps the strip from the previous reply.
                            if (t.data.menus != null && t.data.menus.size > 0) {
                                typeList.clear()
                                typeList.add(TypeData("全部", ""))
                                for (i in 0 until t.data.menus.size) {
                                    typeList.add(TypeData(t.data.menus[i].title, t.data.menus[i].id))
                                }
                                mTypeAdapter.data.clear()
                                // The selection is set before the items are added, so the rebuilt
                                // strip keeps the highlighted type.
                                mTypeAdapter.setSelectPosition(selectPosition)
                                mTypeAdapter.addData(typeList)
                                if(selectPosition == -1){
                                    veteransHomeActivity_type_rV.scrollToPosition(0)
                                }
                            }
                            // The list is shown only when paging info and at least one item are
                            // present. Any other reply shows the error view on page 1, and on a
                            // later page means every page has been loaded.
                            if(t.data.page != null && t.data.veteransHomes != null && t.data.veteransHomes.size > 0){
                                errorView.visibility = View.GONE
                                smartRefreshLayout.visibility = View.VISIBLE
                                // totalPage is taken from each successful reply.
                                totalPage = t.data.page.totalPage
                                if (page == 1) {
                                    veteransHomeActivity_rV.scrollToPosition(0)
                                    // On page 1 the list is emptied before the new items are
                                    // added, so a refresh or a new filter never mixes in old
                                    // results.
                                    mRecyclerAdapter.clear()
                                    mRecyclerAdapter.addData(t.data.veteransHomes)
                                    smartRefreshLayout.resetNoMoreData()
                                    smartRefreshLayout.finishRefresh()
                                    veteransHomeActivity_rV.scrollBy(1,0)
                                    veteransHomeActivity_rV.scrollBy(-1,0)
                                    loadingDialog.dismiss()
                                } else {
                                    mRecyclerAdapter.addData(t.data.veteransHomes)
                                    smartRefreshLayout.finishLoadMore()
                                    loadingDialog.dismiss()
                                }
                                // Returning here skips the dismiss call at the end of the method,
                                // because both branches above have already dismissed the dialog.
                                return
                            }else if(page == 1){
                                smartRefreshLayout.finishRefresh()
                                errorView.visibility = View.VISIBLE
                                smartRefreshLayout.visibility = View.GONE
                            }else {
                                ToastUtils.showToast(getString(R.string.data_all_load))
                                smartRefreshLayout.finishLoadMore()
                            }
                        }else{
                            if(page == 1){
                                smartRefreshLayout.finishRefresh()
                                errorView.visibility = View.VISIBLE
                                smartRefreshLayout.visibility =View.GONE
                            }else {
                                ToastUtils.showToast(getString(R.string.data_all_load))
                                smartRefreshLayout.finishLoadMore()
                            }
                        }
                    }else{
                        // A failing code shows the error view on any page, and neither
                        // finishRefresh nor finishLoadMore is called here.
                        ToastUtils.showToast(t.msg)
                        errorView.visibility = View.VISIBLE
                        smartRefreshLayout.visibility =View.GONE
                    }
                    loadingDialog.dismiss()
                }
                override fun onError(e: Throwable) {
                    loadingDialog.dismiss()
                    ToastUtils.toastNetErrorMsg()
                    // A failed request above page 1 lowers page by one, for example from 3 to 2,
                    // so page no longer counts the page that failed to load. Page 1 is left as it
                    // is.
                    if (page > 1) page--
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadMore()
                }
            }
        )
    }
}
