/*
 * Runs a paged search for the "keyword" extra of the starting intent through getZhiKuSearch and
 * lists the hits in a vertical RecyclerView, opening NewsInfoActivity for a tapped one. The
 * response arrives as a raw ResponseBody. onNext reads it into a UTF-8 string, checks its code
 * field with fastjson, and only then maps the whole text to RepositoryFirstLevelData. After that,
 * page handling matches the entry list: page 1 replaces the adapter contents, later pages append,
 * and empty results toggle errorView and smartRefreshLayout.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlin.text.Charsets
import kotlinx.android.synthetic.main.activity_repository_search.*
import okhttp3.ResponseBody
import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.RepositoryFirstLevelData
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.ui.adapter.RepositorySearchRecyclerAdapter
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

class RepositorySearchActivity : BaseRefreshActivity(), View.OnClickListener {

    /**
     * Assigned only in initRecyclerView; the item click listener and getRefreshDataList read it,
     * so that method must run before either is used.
     */
    private lateinit var mAdapter: RepositorySearchRecyclerAdapter

    override fun configViews() {
        super.configViews()
        title_tv.text = "知库搜索"
        back_iv.setOnClickListener(this)
    }

    override fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        repositoryActivity_rV.layoutManager = layoutManager
        // dpToPx returns a float that toInt truncates, so 10 dp at a density of 1.5 gives exactly
        // 15 px and at 2.75 gives 27 px.
        repositoryActivity_rV.addItemDecoration(RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, ScreenUtils.dpToPx(10f).toInt(), R.color.color_f5))
        mAdapter = RepositorySearchRecyclerAdapter()
        repositoryActivity_rV.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Opens the hit with its id both in the url query and as a string "id" extra;
                // position indexes mData, so it must match the adapter's current list.
                startActivity(Intent(mContext, NewsInfoActivity::class.java)
                        .putExtra("url", "http://www.app.example/App/News/entry/?id=" + mAdapter.mData[position].id)
                        .putExtra("model", "zhiku")
                        .putExtra("id", mAdapter.mData[position].id.toString()))
            }
        })
    }

    override fun onClick(v: View?) {
        // v!! throws on a null view; only back_iv has an action.
        when(v!!.id){
            R.id.back_iv -> finish()
        }
    }

    override fun getRefreshDataList() {
        loadingDialog.show()
        // The keyword is read from the intent on every request, so each page repeats the same
        // query; a missing extra is passed on as null.
        RedCloudApis.getInstance().getZhiKuSearch(page.toString(),limit,intent.getStringExtra("keyword"),object : Observer<ResponseBody>{
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: ResponseBody) {
                // bytes() reads the entire body in one go, and a ResponseBody can be consumed only
                // once, so the text is kept in body and both parses work from that string.
                val body = t.bytes().toString(Charsets.UTF_8)
                // A code other than "0000" skips the mapping and shows errorView with the list
                // hidden; that branch ends neither refresh nor load-more.
                if (JSONObject.parseObject(body).getString("code") == "0000") {
                    val data = JSONObject.parseObject(body,RepositoryFirstLevelData::class.java)
                    if (data.data != null && data.data.size > 0 ) {
                        errorView.visibility = View.GONE
                        smartRefreshLayout.visibility = View.VISIBLE
                        // On page 1 the adapter is cleared before adding, so a fresh search
                        // replaces the old hits; resetNoMoreData re-enables load-more after an
                        // earlier end of data.
                        if (page == 1) {
                            mAdapter.clear()
                            mAdapter.addData(data.data)
                            smartRefreshLayout.resetNoMoreData()
                            smartRefreshLayout.finishRefresh()
                        } else {
                            mAdapter.addData(data.data)
                            smartRefreshLayout.finishLoadMore()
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
                    errorView.visibility = View.VISIBLE
                    smartRefreshLayout.visibility = View.GONE
                }
                loadingDialog.dismiss()
            }

            // On failure the list and the error view keep their current visibility; the page
            // load-more advanced is given back and both indicators end.
            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
                ToastUtils.toastNetErrorMsg()
                if (page > 1) page--
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_repository_search
    }
}
