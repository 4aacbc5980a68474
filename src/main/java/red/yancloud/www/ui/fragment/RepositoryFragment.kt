/*
 * Shows the repository web page in a WebView and routes the page's JavaScript calls to native
 * screens. initData requests the category tree and parses it into repositorySortEntity. gotopage
 * later reads that field to turn a category id into a list screen, so clicks made before a
 * successful response, or after a failed one, only show a toast. JavaScript bridge methods run off
 * the main thread, so each one posts its work to mHandler before it touches views or starts
 * activities. The search box opens the search screen with the trimmed keyword.
 */
package red.yancloud.www.ui.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.webkit.JavascriptInterface

import androidx.appcompat.widget.AppCompatEditText

import com.alibaba.fastjson.JSONObject

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

import red.yancloud.www.R
import red.yancloud.www.base.BaseWebViewFragment
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.RepositorySort
import red.yancloud.www.ui.activity.AuthorTeamMoreActivity
import red.yancloud.www.ui.activity.ExpertTeamMoreActivity
import red.yancloud.www.ui.activity.HotSearchEntryMoreActivity
import red.yancloud.www.ui.activity.NewsInfoActivity
import red.yancloud.www.ui.activity.RepositoryEntryListActivity
import red.yancloud.www.ui.activity.RepositoryEntryMoreActivity
import red.yancloud.www.ui.activity.RepositorySearchActivity
import red.yancloud.www.ui.activity.RepositorySortActivity
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.ToastUtils
import red.yancloud.www.util.UrlUtils

class RepositoryFragment : BaseWebViewFragment() {
    val TAG = "RepositoryFragment"


    /**
     * Category tree, assigned only when the response code is "0000". Until then it stays
     * uninitialized, and gotopage checks this with isInitialized before reading it.
     */
    private lateinit var repositorySortEntity: RepositorySort
    private lateinit var mRepositoryFragmentSearchEt: AppCompatEditText

    override fun initData() {
        super.initData()
        mUrl = "http://www.app-host.example/App/Index/zhiku"
        // 获取分类
        RedCloudApis.getInstance().getZhiKuAllSortData(object : Observer<ResponseBody> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            // The whole body is read as UTF-8 and parsed with fastjson. Any other code leaves the
            // field as it was, while a later successful response replaces it.
            override fun onNext(t: ResponseBody) {
                val value = String(t.bytes(), Charsets.UTF_8)
                if (!TextUtils.isEmpty(value)) {
                    val jsonObject = JSONObject.parseObject(value)
                    val code = jsonObject.getString("code")
                    if (code == "0000") {
                        repositorySortEntity = RepositorySort()
                        repositorySortEntity.code = code
                        val dataJsonArr = jsonObject.getJSONArray("data")
                        val dataBeans: MutableList<RepositorySort.DataBean> = ArrayList()
                        for (i in dataJsonArr.indices) {
                            val dataJSONObj = dataJsonArr[i] as JSONObject
                            val dataBean = RepositorySort.DataBean()
                            dataBean.id = dataJSONObj.getIntValue("id")
                            dataBean.parent_id = dataJSONObj.getString("parent_id")
                            dataBean.sort = dataJSONObj.getIntValue("sort")
                            dataBean.name = dataJSONObj.getString("name")

                            // "children" is a JSON object keyed by strings. toSortedMap orders its
                            // entries by natural String order, so keys "2", "10" and "1" come out
                            // as "1", "10", "2", and the child list follows that order.
                            val childrenBeans =
                                dataJSONObj.getJSONObject("children").toSortedMap()//排序
                            val children: MutableList<RepositorySort.DataBean.ChildrenBean> =
                                ArrayList()
                            for (mutableEntry in childrenBeans) {
                                val childrenJSONObj = mutableEntry.value as JSONObject
                                // Each child value must be a JSONObject or the cast throws. Child
                                // parent_id is read as an Int here, while the top-level parent_id
                                // above is kept as a String.
                                val childrenBean = RepositorySort.DataBean.ChildrenBean(
                                    childrenJSONObj.getIntValue("id"),
                                    childrenJSONObj.getIntValue("parent_id"),
                                    childrenJSONObj.getIntValue("sort"),
                                    childrenJSONObj.getString("name")
                                )
                                children.add(childrenBean)
                            }
                            dataBean.children = children
                            dataBeans.add(dataBean)
                        }
                        repositorySortEntity.data = dataBeans
                        repositorySortEntity.msg = jsonObject.getString("msg")
                    }
                }
            }

            // Errors are ignored, so the field stays unset and gotopage shows the category error
            // toast.
            override fun onError(e: Throwable) {
            }
        });
    }


    override fun configView() {
        super.configView()
        mRefreshLayout.setEnableLoadMore(false)
        // parentView must already hold the inflated layout, because the search box is looked up in
        // it.
        mRepositoryFragmentSearchEt = parentView.findViewById(R.id.repositoryFragment_search_et)
        initSearchEditText()
    }

    /**
     * 搜索框输入内容
     */
    private fun initSearchEditText() {
        // 输入法搜索键
        mRepositoryFragmentSearchEt.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //隐藏软键盘
                activity?.let { AppUtils.closeInoutDecorView(it) }
                // The text is read and trimmed before the box is cleared, and the box is cleared
                // even when the keyword turns out empty.
                val trim = mRepositoryFragmentSearchEt.text.toString().trim()
                mRepositoryFragmentSearchEt.text!!.clear()
                if (TextUtils.isEmpty(trim)) {
                    ToastUtils.showToast("请输入搜索关键字")
                    // Returning true consumes the search action even though nothing is opened.
                    return@setOnEditorActionListener true
                }
                startActivity(
                    Intent(
                        mContext,
                        RepositorySearchActivity::class.java
                    )
                        .putExtra("keyword", trim)
                )
                return@setOnEditorActionListener true
            }
            // Other IME actions return false and fall through to default handling.
            false
        }
    }

    override fun addJavaScriptInterface() {
        // Registered under the name "demo", so the page calls these methods as demo.loadData(),
        // demo.gotopage(...) and so on. Only the @JavascriptInterface methods are exposed.
        mWebView.addJavascriptInterface(object : Any(){
            @JavascriptInterface
            fun loadData(){
                // Runs on mHandler's thread. The JavaScript bridge calls this method from a
                // WebView background thread, which must not touch the WebView directly.
                mHandler.post {
                    // Passes the text from UrlUtils.makeJsonText as the argument of the page's
                    // waves function.
                    mWebView.loadUrl("javascript:waves(" + UrlUtils.makeJsonText() + ")")
                        //关闭加载动画
                    if (!(mContext as Activity).isFinishing){
                        loadingDialog.dismiss()
                    }
                }
            }
            @JavascriptInterface
            fun gotopage(key: String, value: String) {
                mHandler.post {
                    // Refuses navigation when the tree was never parsed, was parsed with a
                    // non-success code, or has an empty data list.
                    if (!::repositorySortEntity.isInitialized || repositorySortEntity.code != "0000" || repositorySortEntity.data.size < 1){
                        ToastUtils.showToast("分类数据获取异常，请稍后再试")
                        return@post
                    }
                    // Each idxN holds the position in data of the top-level category whose id is
                    // N, or -1 if none matches. A later duplicate id overwrites an earlier one.
                    // For example, ids [3, 1, 66] give idx3=0, idx1=1, idx66=2, and every other
                    // idx stays -1.
                    var idx1: Int = -1
                    var idx3: Int = -1
                    var idx5: Int = -1
                    var idx6: Int = -1
                    var idx7: Int = -1
                    var idx8: Int = -1
                    var idx9: Int = -1
                    var idx10: Int = -1
                    var idx58: Int = -1
                    var idx62: Int = -1
                    var idx66: Int = -1
                    val length: Int = repositorySortEntity.data.size
                    for (i in 0 until length) {
                        val dataBean: RepositorySort.DataBean = repositorySortEntity.data[i]
                        if (dataBean.id == 1){
                            idx1 = i
                        }
                        if (dataBean.id == 3){
                            idx3 = i
                        }
                        if (dataBean.id == 5){
                            idx5 = i
                        }
                        if (dataBean.id == 6){
                            idx6 = i
                        }
                        if (dataBean.id == 7){
                            idx7 = i
                        }
                        if (dataBean.id == 8){
                            idx8 = i
                        }
                        if (dataBean.id == 9){
                            idx9 = i
                        }
                        if (dataBean.id == 10){
                            idx10 = i
                        }
                        if (dataBean.id == 58){
                            idx58 = i
                        }
                        if (dataBean.id == 62){
                            idx62 = i
                        }
                        if (dataBean.id == 66){
                            idx66 = i
                        }
                    }
                    // value carries the category id or a section name, and key is not used. "0"
                    // opens the full category screen, numeric ids open that category's entry list,
                    // the named sections open their "more" screens, and any other value does
                    // nothing.
                    when (value) {
                        "0" -> {
                            Log.d(TAG, repositorySortEntity.toString())
                            mContext!!.startActivity(
                                Intent(
                                    mContext,
                                    RepositorySortActivity::class.java
                                )
                            )
                        }
                        "1" -> startRepositoryEntryList(value, idx1)
                        "3" -> startRepositoryEntryList(value, idx3)
                        "5" -> startRepositoryEntryList(value, idx5)
                        "6" -> startRepositoryEntryList(value, idx6)
                        "7" -> startRepositoryEntryList(value, idx7)
                        "8" -> startRepositoryEntryList(value, idx8)
                        "9" -> startRepositoryEntryList(value, idx9)
                        "10" -> startRepositoryEntryList(value, idx10)
                        "58" -> startRepositoryEntryList(value, idx58)
                        "62" -> startRepositoryEntryList(value, idx62)
                        "66" -> startRepositoryEntryList(value, idx66)
                        "entry" -> startActivity(Intent(mContext,RepositoryEntryMoreActivity::class.java))
                        "author" -> startActivity(Intent(mContext,AuthorTeamMoreActivity::class.java))
                        "mjentry" -> startActivity(Intent(mContext,ExpertTeamMoreActivity::class.java))
                        "hot" -> startActivity(Intent(mContext,HotSearchEntryMoreActivity::class.java))
                    }
                }
            }

            @JavascriptInterface
            fun alert(alertText: String){
                // Shows the page's text as a native toast.
                mHandler.post { ToastUtils.showToast(alertText) }
            }
            @JavascriptInterface
            fun gotourl(urlpath: String, huanjing: String, id: String) {
                mHandler.post {
                    // urlpath is appended to the host to form the detail URL. Paths containing
                    // "mjentry" always use model "zhikumj"; all others pass huanjing through as
                    // the model.
                    if (urlpath.contains("mjentry")){
                        startActivity(
                            Intent(mContext, NewsInfoActivity::class.java)
                                .putExtra("url", "http://www.app-host.example$urlpath")
                                .putExtra("model", "zhikumj")
                                .putExtra("id", id)
                        )
                    }else{
                        startActivity(
                            Intent(mContext, NewsInfoActivity::class.java)
                                .putExtra("url", "http://www.app-host.example$urlpath")
                                .putExtra("model", huanjing)
                                .putExtra("id", id)
                        )
                    }
                }
            }
        }, "demo")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_repository
    }

    /**
     * value must be a numeric string, because it becomes the "cid" extra through toInt. For
     * example, value "58" with idx 2 sends title data[2].name and cid 58.
     */
    fun startRepositoryEntryList(value: String, idx: Int) {
        // 分类不存在时不跳转
        if (idx < 0) {
            // idx is -1 when no top-level category had the requested id, so nothing is opened.
            return
        }
        // The children cast succeeds for lists built in onNext, since Kotlin's ArrayList is
        // java.util.ArrayList, which putParcelableArrayListExtra requires. The "id" extra is
        // always an empty string here.
        startActivity(
            Intent(
                mContext,
                RepositoryEntryListActivity::class.java
            )
                .putExtra("title", repositorySortEntity.data[idx].name)
                .putExtra("cid", value.toInt())
                .putExtra("id", "")
                .putParcelableArrayListExtra(
                    "SortChildrenBean",
                    repositorySortEntity.data[idx].children as java.util.ArrayList<RepositorySort.DataBean.ChildrenBean>
                )
        )
    }

}
