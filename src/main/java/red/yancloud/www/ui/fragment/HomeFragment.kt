/*
 * Hosts the home web page in a WebView fragment, adds a share button and a search box, and
 * registers a JavaScript bridge named "demo" that the page's script calls to navigate through the
 * app. Bridge calls arrive off the UI thread, so each bridge method posts its work through
 * mHandler before touching views or starting activities. configView sets up the share icon first,
 * then calls the base setup, then wires the search box and turns off load-more. onAttach casts the
 * host to MainActivity, so this fragment can only be attached to that activity.
 */
package red.yancloud.www.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.JavascriptInterface
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import java.net.URLDecoder
import org.jsoup.Jsoup
import red.yancloud.www.R
import red.yancloud.www.base.BaseWebViewFragment
import red.yancloud.www.ui.activity.AllSearchListActivity
import red.yancloud.www.ui.activity.BookInfoActivity
import red.yancloud.www.ui.activity.BroadcastMessageActivity
import red.yancloud.www.ui.activity.BusinessListActivity
import red.yancloud.www.ui.activity.ExpertTeamMoreActivity
import red.yancloud.www.ui.activity.LookDummySeekTruthActivity
import red.yancloud.www.ui.activity.MainActivity
import red.yancloud.www.ui.activity.NewsInfoActivity
import red.yancloud.www.ui.activity.RedBagActivity
import red.yancloud.www.ui.activity.RedTravelActivity
import red.yancloud.www.ui.activity.ShareActivity
import red.yancloud.www.ui.activity.SpecialTopicActivity
import red.yancloud.www.ui.activity.SpecialTopicContentActivity
import red.yancloud.www.ui.activity.SubjectNewsList2320Activity
import red.yancloud.www.ui.activity.SubjectNewsList2330Activity
import red.yancloud.www.ui.activity.VeteransHomeActivity
import red.yancloud.www.ui.activity.VideoInfoActivity
import red.yancloud.www.ui.activity.VideoListActivity
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.ToastUtils
import red.yancloud.www.util.UrlUtils

class HomeFragment : BaseWebViewFragment(), View.OnClickListener {

    /**
     * Set in onAttach and used by gotopage to switch tabs in the activity's ViewPager.
     */
    private lateinit var mainActivity: MainActivity
    private lateinit var homeShareIv: AppCompatImageView
    /**
     * Holds the last trimmed search text that was submitted from the search box.
     */
    private var keyword: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context is not a MainActivity.
        mainActivity = context as MainActivity
    }

    override fun configView() {
        // The share icon is looked up in parentView, before the base configView runs.
        homeShareIv = parentView.findViewById<AppCompatImageView>(R.id.home_share_iv)
        homeShareIv.setOnClickListener(this)
        super.configView()
        // Reads view!!, so it must run only after the fragment's view exists.
        initSearchEditText()
        // Paging is switched off because the home page has no "load more" step.
        mRefreshLayout.setEnableLoadMore(false)
    }

    override fun initData() {
        // Only assigns mUrl; nothing in this method loads the page.
        mUrl = "https://www.portal-app.example/Yancloudapp/Index"

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onClick(v: View?) {
        // v!! throws if the click listener is ever given a null view.
        if (R.id.home_share_iv == v!!.id) {
            startActivity(Intent(mContext, ShareActivity::class.java))
        }
    }

    private fun initSearchEditText() {
        view!!.findViewById<AppCompatEditText>(R.id.homeActivity_search_et).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed. Returning false for other actions leaves
                // them to default handling. Input of only spaces trims to an empty string, shows
                // the toast, and still consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = view!!.findViewById<AppCompatEditText>(R.id.homeActivity_search_et).text.toString().trim()
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils.showToast("请输入搜索关键字")
                        return true
                    }
                    // The trimmed keyword reaches AllSearchListActivity as the "keyword" extra.
                    startActivity(Intent(mContext, AllSearchListActivity::class.java).putExtra("keyword", keyword))
                    return true
                }
                return false
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun addJavaScriptInterface() {
        // Page script reaches these methods as demo.<name>, for example demo.gotopage("zhi", "").
        mWebView.addJavascriptInterface(object {
            @JavascriptInterface
            fun loadData() { //定义供js调用的方法（首页轮播）
                mHandler.post {
                    // Passes the JSON text from UrlUtils.makeJsonText() into the page's waves
                    // function. The loading dialog is dismissed only while the activity is not
                    // finishing.
                    mWebView.loadUrl("javascript:waves(" + UrlUtils.makeJsonText() + ")")
                    if (!(mContext as Activity).isFinishing) {
                        loadingDialog.dismiss()
                    }
                }
            }

            @JavascriptInterface
            fun gotolink(url: String, type: String) { //定义供js调用的方法（首页轮播点击跳转详情）
                // Type "1" opens the url in NewsInfoActivity, with model "banner" and an empty id.
                // Type "2" opens it in the external browser. An empty url, or any other type, does
                // nothing beyond the toast.
                mHandler.post {
                    ToastUtils.showToast("$url=====$type")
                    if (!TextUtils.isEmpty(url)) {
                        if (type == "1") {
                            startActivity(Intent(mContext, NewsInfoActivity::class.java).putExtra("url", url).putExtra("model", "banner").putExtra("id", ""))
                        } else if (type == "2") {
                            AppUtils.openBrowser(mContext, url)
                        }
                    }
                }

            }

            @JavascriptInterface
            fun gotourl(url: String, model: String, id: String) { //定义供js调用的方法（打开连接跳转）
                mHandler.post { startActivity(Intent(mContext, NewsInfoActivity::class.java).putExtra("url", "https://www.portal-app.example$url").putExtra("model", model).putExtra("id", id)) }
            }

            @JavascriptInterface
            fun gotopage(key: String, value: String) {
                mHandler.post {
                    // The key picks the target. "more", "zhi" and "read" switch MainActivity's
                    // pager to pages 1, 2 and 3 instead of starting an activity. Only "zhuanti"
                    // and "video" use value, passing it as "id". Unknown keys are ignored.
                    when (key) {
                        "shubao" -> startActivity(Intent(mContext, RedBagActivity::class.java))
                        "shizheng" -> startActivity(Intent(mContext, SubjectNewsList2320Activity::class.java))
                        "zhuanti" -> startActivity(Intent(mContext, SpecialTopicActivity::class.java).putExtra("id", value))
                        "laobing" -> startActivity(Intent(mContext, VeteransHomeActivity::class.java))
                        "zhi" -> mainActivity.findViewById<ViewPager>(R.id.mainActivity_vP).setCurrentItem(2)
                        "more" -> mainActivity.findViewById<ViewPager>(R.id.mainActivity_vP).setCurrentItem(1)
                        "read" -> mainActivity.findViewById<ViewPager>(R.id.mainActivity_vP).setCurrentItem(3)
                        "yewu" -> startActivity(Intent(mContext, BusinessListActivity::class.java))
                        "eventnews" -> startActivity(Intent(mContext, BroadcastMessageActivity::class.java).putExtra("type", "首页广播消息列表"))
                        "entry" -> startActivity(Intent(mContext, ExpertTeamMoreActivity::class.java))
                        "video" -> startActivity(Intent(mContext, VideoListActivity::class.java).putExtra("id", value))
                        "wenlv" -> startActivity(Intent(mContext, RedTravelActivity::class.java))
                        "qiuzhen" -> startActivity(Intent(mContext, LookDummySeekTruthActivity::class.java))
                        "huodong" -> startActivity(Intent(mContext, SubjectNewsList2330Activity::class.java))
                    }
                }
            }

            @JavascriptInterface
            fun showbook(bookId: String) { //跳转到连接书阅读界面
                mHandler.post {
                    // bookId is sent both as an extra and as the bid query parameter of the
                    // article url.
                    startActivity(Intent(mContext, BookInfoActivity::class.java).putExtra("bookId", bookId)
                            .putExtra("url", "https://www.portal-app.example/Yancloudapp/article/?bid=$bookId"))
                }

            }

            @JavascriptInterface
            fun showzhuanti(newsid: String) {
                mHandler.post {
                    // newsid must look like "introduce@_@id". For example, "Intro@_@42" gives
                    // introduce "Intro" and id "42". With no separator, list has one element and
                    // list[1] is out of range.
                    val list = newsid.split("@_@")
                    startActivity(Intent(mContext, SpecialTopicContentActivity::class.java).putExtra("id", list[1]).putExtra("introduce", list[0]))
                }
            }

            @JavascriptInterface
            fun showvideo1(videoid: String) {
                mHandler.post {
                    println("1---$videoid")
                    // The raw videoid is passed on unchanged as the "id" extra.
                    startActivity(Intent(mContext, VideoInfoActivity::class.java).putExtra("id", videoid))
                }
            }

            @JavascriptInterface
            fun showvideo(videoId: String, fileAddress: String, content: String) {
                mHandler.post {
                    // content is URL-decoded and then parsed as HTML. href takes the src of source
                    // elements inside video elements, and is empty if there are none.
                    val doc = Jsoup.parse(URLDecoder.decode(content))
                    val href = doc.select("video").select("source").attr("src")
                    Log.d("showvideo", href)
                    // This check and the fileAddress check are independent, so a single call can
                    // start VideoInfoActivity twice, or start it and also open the browser.
                    if (!TextUtils.isEmpty(href)) {
                        startActivity(Intent(mContext, VideoInfoActivity::class.java).putExtra("id", videoId))
                    }
                    if (!TextUtils.isEmpty(fileAddress)) {
                        // Any fileAddress starting with "http", including "https", opens in the
                        // browser. Any other non-empty value opens VideoInfoActivity with videoId.
                        if (fileAddress.startsWith("http")) {
                            AppUtils.openBrowser(mContext, fileAddress)
                        } else {
                            startActivity(Intent(mContext, VideoInfoActivity::class.java).putExtra("id", videoId))
                        }
                    }
                }
            }

            @JavascriptInterface
            fun alert(alert: String) {
                // Shows the page's message as a native toast instead of a browser alert.
                mHandler.post { ToastUtils.showToast(alert) }
            }
        }, "demo") //添加js监听 这样html就能调用客户端
    }
}
