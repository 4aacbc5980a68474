/*
 * Shows the knowledge-base categories from the server as a vertical list. configViews sets the
 * title, the back button and the RecyclerView with its adapter. initData shows the loading dialog,
 * requests the categories and parses the raw JSON body by hand into a RepositorySort of DataBean
 * entries, each with its own ChildrenBean list. A non-empty result goes into the adapter and the
 * list replaces the error view. An empty list, another code, an empty body or a request failure
 * hides the list and shows the error view, and each of these paths dismisses the dialog.
 */
package red.yancloud.www.ui.activity

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import red.yancloud.www.R
import red.yancloud.www.base.BaseActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.RepositorySort
import red.yancloud.www.ui.adapter.RepositorySortRecyclerAdapter
import red.yancloud.www.util.ToastUtils

class RepositorySortActivity :BaseActivity(),View.OnClickListener{
    private val TAG : String = RepositorySortActivity::class.java.simpleName
    /**
     * Set in configViews and filled from the network callback in initData; if the callback ran
     * before configViews, reading this lateinit field would throw.
     */
    private lateinit var mAdapter: RepositorySortRecyclerAdapter
    override fun configViews() {
        findViewById<AppCompatTextView>(R.id.title_tv).text = "知库分类"
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.repositorySortActivity_rV).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        mAdapter = RepositorySortRecyclerAdapter(R.layout.item_repository_sort_type_list)
        findViewById<RecyclerView>(R.id.repositorySortActivity_rV).adapter = mAdapter
    }

    override fun getLayoutId(): Int = R.layout.activity_repository_sort

    /**
     * Shows the loading dialog and leaves it to the callback's outcome branches to dismiss it
     * again, so a new branch that skipped the dismiss would leave the dialog on screen.
     */
    override fun initData() {
        loadingDialog.show()
        RedCloudApis.getInstance().getZhiKuAllSortData(object : Observer<ResponseBody>{
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: ResponseBody) {
                // Reads the whole body into memory and decodes it as UTF-8, the charset Kotlin's
                // String(ByteArray) uses by default.
                val string = String(t.bytes())
                if (!TextUtils.isEmpty(string)){
                    val parseObject = JSONObject.parseObject(string)
                    val code = parseObject.getString("code")
                    // Only code "0000" leads to parsing; any other code shows the error state.
                    if (code == "0000"){
                        val repositorySort = RepositorySort()
                        repositorySort.code = code
                        val jsonArray = parseObject.getJSONArray("data")
                        val dataBeans: MutableList<RepositorySort.DataBean> = arrayListOf()
                        // Builds one DataBean per array element in array order; each element is
                        // cast to JSONObject, so a non-object element throws ClassCastException.
                        for (i in 0 until jsonArray.size){
                            val jsonObject = jsonArray[i] as JSONObject
                            val dataBean = RepositorySort.DataBean()
                            // getIntValue yields 0 when the key is absent or null, so a missing id
                            // or sort becomes 0 instead of failing.
                            dataBean.id = jsonObject.getIntValue("id")
                            dataBean.parent_id = jsonObject.getString("parent_id")
                            dataBean.sort = jsonObject.getIntValue("sort")
                            dataBean.name = jsonObject.getString("name")
                            val childrenObject = jsonObject.getJSONObject("children")
                            // children come as a JSON object; take its entries in key order
                            val sortedChildren = childrenObject.toSortedMap()
                            val children = arrayListOf<RepositorySort.DataBean.ChildrenBean>()
                            for (entry in sortedChildren) {
                                val child = entry.value as JSONObject
                                // Unlike the parent DataBean, whose parent_id is kept as a String,
                                // the child's parent_id is read as an Int.
                                children.add(RepositorySort.DataBean.ChildrenBean(child.getIntValue("id"),child.getIntValue("parent_id"),child.getIntValue("sort"),child.getString("name")))
                            }
                            dataBean.children = children
                            dataBeans.add(dataBean)
                        }
                        repositorySort.data = dataBeans
                        repositorySort.msg = parseObject.getString("msg")
                        Log.d(TAG,repositorySort.toString())
                        // data was assigned just above, so this only tests for an empty array,
                        // which gets the same error display as a failure.
                        if (repositorySort.data != null && repositorySort.data.size > 0){
                            // addData appends to whatever the adapter already holds; nothing
                            // clears the list first.
                            mAdapter.addData(repositorySort.data)
                            loadingDialog.dismiss()
                            findViewById<View>(R.id.errorView).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.repositorySortActivity_rV).visibility = View.VISIBLE
                        }else{
                            ToastUtils.toastServiceError()
                            loadingDialog.dismiss()
                            findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.repositorySortActivity_rV).visibility = View.GONE
                        }

                    } else onError(IllegalStateException(parseObject.getString("msg")))
                } else onError(IllegalStateException("empty body"))
            }
            // A request failure, an empty body or another code shows the same error state as an
            // empty category list.
            override fun onError(e: Throwable) {
                ToastUtils.toastServiceError()
                loadingDialog.dismiss()
                findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.repositorySortActivity_rV).visibility = View.GONE
            }
        })
    }

    override fun onClick(v: View?) {
        // v is force-unwrapped, so a null view throws; any other id is ignored.
        if (v!!.id == R.id.back_iv){ finish() }
    }
}
