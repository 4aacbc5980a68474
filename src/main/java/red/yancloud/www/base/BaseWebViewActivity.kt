/*
 * Shows the page named by the "url" intent extra in a Tencent X5 WebView, with pull-to-refresh, a
 * no-network error panel and a loading dialog around each load. initData reads the URL;
 * configViews then binds the views, wires the reload button and refresh listener, applies the web
 * settings and loads the page only when online. MyWebViewClient shows and hides the dialog and
 * sets the title from the page. After a page with a title finishes, it runs script that sends the
 * body text back through the java_obj bridge, which splits it into 4000-character pieces in
 * speektextArr. Subclasses register their own JavaScript bridges in addJavaScriptInterface.
 */
package red.yancloud.www.base

import android.app.Activity
import android.graphics.Bitmap
import com.tencent.smtt.export.external.interfaces.SslError
import android.os.Handler
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

import red.yancloud.www.R
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.NetworkUtils
import red.yancloud.www.util.TimeFormatUtil
import red.yancloud.www.util.ToastUtils
import red.yancloud.www.util.UrlUtils

abstract class BaseWebViewActivity : BaseActivity(), View.OnClickListener {
    protected lateinit var title: AppCompatTextView
    protected lateinit var mRefreshLayout: SmartRefreshLayout
    lateinit var mWebView: WebView
        protected set
    /**
     * Set only when the page calls java_obj.getSource; reading this lateinit list before that
     * throws.
     */
    protected lateinit var speektextArr: ArrayList<String>
    lateinit var mHandler: Handler
        protected set
    protected lateinit var mUrl: String
    protected lateinit var speektext: String
    protected lateinit var errorLayout: LinearLayoutCompat

    private val TAG = "BaseWebViewActivity"

    override fun initData() {
        // The launching intent must carry a "url" extra, since mUrl is a non-null String.
        mUrl = intent.getStringExtra("url")
        speektext = ""
        Log.d(TAG, "initData: $mUrl")
    }

    override fun configViews() {
        title = findViewById(R.id.title_tv)
        mWebView = findViewById(R.id.webViewActivity_webView)
        mRefreshLayout = findViewById(R.id.webViewActivity_refreshLayout)
        errorLayout = findViewById(R.id.webViewActivity_errorView)
        // Reload checks connectivity first; when offline it shows the no-network hint and a toast
        // instead of loading.
        findViewById<View>(R.id.reload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!NetworkUtils.isConnected(mContext)) {
                    errorLayout.visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.empty_view_tv).setText(R.string.no_network_view_hint)
                    ToastUtils.toastNetErrorMsg()
                    return
                }
                loadWeb()
            }
        })

        Random().nextInt(7 * 24 * 3600 * 1000)
        val mClassicsHeader: ClassicsHeader = mRefreshLayout.refreshHeader as ClassicsHeader
        mClassicsHeader.setLastUpdateTime(Date(System.currentTimeMillis()))
        mClassicsHeader.setTimeFormat(SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA))
        mClassicsHeader.setTimeFormat(TimeFormatUtil("更新于 %s"))

        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Runs one second after the pull. When offline no page loads, so no page callback
                // will end the refresh, and finishRefresh must be called here or the header stays
                // in its refreshing state.
                refreshLayout.layout.postDelayed({
                    if (!NetworkUtils.isConnected(mContext)) {
                        errorLayout.visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.empty_view_tv).setText(R.string.no_network_view_hint)
                        ToastUtils.toastNetErrorMsg()
                        mRefreshLayout.finishRefresh()
                        return@postDelayed
                    }
                    loadWeb()
                }, 1000)
            }
        })

        // A no-argument Handler is bound to the looper of the thread that runs configViews.
        mHandler = Handler()
        title.text = getString(R.string.content_acquisition)
        // Settings and both clients are applied before the first loadUrl, so the first page
        // already uses them.
        webSetting()
        mWebView.webViewClient = MyWebViewClient()
        mWebView.webChromeClient = MyChromeClient()

        // When offline at start, the error panel is shown and nothing is loaded; the reload button
        // or a pull retries.
        if (!NetworkUtils.isConnected(mContext)) {
            errorLayout.visibility = View.VISIBLE
            ToastUtils.toastNetErrorMsg()
            return
        }

        loadWeb()
    }

    internal fun loadWeb() {
        // Only the log line uses markSignUrl; the WebView loads mUrl unchanged.
        Log.d(TAG, "loadWeb: " + UrlUtils.markSignUrl(mUrl))
        mWebView.loadUrl(mUrl)
    }

    /**
     * 设置WebView属性
     */
    private fun webSetting() {
        mWebView.isFocusable = true
        mWebView.setBackgroundColor(0xffffff)
        mWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        //进行设置对象
        val settings = mWebView.getSettings()
        // 是否运行 JavaScript
        settings.javaScriptEnabled = true
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setAllowFileAccess(true)
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        settings.setSupportZoom(true)
        //加载的网页支持缩放(WebView加载网页默认是不支持缩放的)
        settings.setBuiltInZoomControls(true)
        //设置视图宽屏大小
        settings.useWideViewPort = true
        settings.setSupportMultipleWindows(true)
        settings.loadWithOverviewMode = true
        settings.setAppCacheEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setGeolocationEnabled(true)
        settings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        settings.pluginState = WebSettings.PluginState.ON_DEMAND
        // LOAD_NO_CACHE：不使用缓存，只用网络数据
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        //文件页面不可跨源访问
        settings.setAllowUniversalAccessFromFileURLs(false)
        // Subclass bridges are added here, ahead of java_obj. Both are in place before any page
        // loads, because webSetting runs before loadWeb.
        addJavaScriptInterface()

/***************************************获取标签内容***********************************************/
        // 页面加载完成后通过 java_obj.getSource 回传正文，按 4000 字一段拆分保存
        mWebView.settings.javaScriptEnabled = true
        mWebView.addJavascriptInterface(object : Any() {
            @JavascriptInterface
            fun getSource(htmlstr: String) {
                speektext = htmlstr
                speektextArr = ArrayList()
                // Ceiling division gives the piece count, and speektext is cut down in place as
                // pieces are taken. For 9500 characters, n = 3 and the pieces are 4000, 4000 and
                // 1500. For exactly 8000, n = 2 and the pieces are 4000 and 4000. An empty string
                // gives n = 0 and an empty list. Afterwards speektext holds only the last piece.
                val n = (speektext.length + 3999) / 4000
                for (i in 0 until n) {
                    if (speektext.length > 4000) {
                        speektextArr.add(speektext.substring(0, 4000))
                        speektext = speektext.substring(4000)
                    } else {
                        speektextArr.add(speektext)
                    }
                }
            }
        }, "java_obj")
/************************************************************************************************/
    }

    /**
     * 子类在此注册自己的 JavaScript 接口
     */
    abstract fun addJavaScriptInterface()

    private inner class MyChromeClient : WebChromeClient(){

    }

    private inner class MyWebViewClient : WebViewClient() {
        /**
         * URLs ending in .docx or .pdf go to an external browser. Any other URL is loaded again in
         * this same WebView. Returning true means the WebView does not carry out the original
         * navigation itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.d(TAG, "shouldOverrideUrlLoading: $url")
            if (url.endsWith(".docx") || url.endsWith(".pdf")) {
                AppUtils.openBrowser(mContext, url)
            } else {
                view.loadUrl(url)
            }
            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            Log.d(TAG, "onPageStarted: $url")
            // Assumes mContext is this Activity; the dialog is not shown once the activity is
            // finishing.
            if (!(mContext as Activity).isFinishing) {
                loadingDialog.show()
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Connectivity at finish time, not the load result, decides whether the error panel is
            // shown.
            if (NetworkUtils.isConnected(mContext)) {
                errorLayout.visibility = View.GONE
            } else {
                errorLayout.visibility = View.VISIBLE
                ToastUtils.toastNetErrorMsg()
            }
            // Without a title, the body text is not requested and speektextArr stays as it was.
            // The refresh and the dialog are still ended.
            if (mWebView.title == null) {
                mRefreshLayout.finishRefresh()
                if (!(mContext as Activity).isFinishing) {
                    loadingDialog.dismiss()
                }
                return
            }
            Log.d(TAG, "onPageFinished: " + mWebView.title)
            title.text = mWebView.title
            // Builds a string from the first body element's innerText and passes it to
            // java_obj.getSource, which fills speektextArr on the bridge thread.
            view.loadUrl("javascript:window.java_obj.getSource(''+document.getElementsByTagName('body')[0].innerText+'');")
            mRefreshLayout.finishRefresh()
            if (!(mContext as Activity).isFinishing) {
                loadingDialog.dismiss()
            }
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Only the title and dialog change here; onPageFinished sets the error panel from
            // connectivity.
            title.text = "获取失败"
            if (!isFinishing) {
                loadingDialog.dismiss()
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            Log.d(TAG, "onReceivedSslError: ")
            // Any SSL error cancels the load, so pages with certificate problems are not shown.
            handler.cancel()
        }
    }
}
