/*
 * Hosts a web page in a TBS WebView inside a pull-to-refresh layout, and shows an error panel with
 * a reload button when the device is offline. configView finds the views, wires the reload button
 * and refresh listener, creates the Handler, applies settings and clients, and then makes the
 * first load, so mUrl must be set before it runs. Every load path checks connectivity first and
 * otherwise calls loadWeb, which shows the loading dialog. MyWebViewClient hides the panel, ends
 * the refresh and dismisses the dialog when a page finishes. Subclasses add their JavaScript
 * bridges through addJavaScriptInterface during setup.
 */
package red.yancloud.www.base

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.smtt.export.external.interfaces.SslError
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
import red.yancloud.www.util.NetworkUtils
import red.yancloud.www.util.TimeFormatUtil
import red.yancloud.www.util.ToastUtils
import red.yancloud.www.util.UrlUtils

/**
 * 使用TBS加载网页的基础WebView类
 */
abstract class BaseWebViewFragment : BaseFragment() {

    private val TAG = "BaseWebViewFragment"

    /**
     * Assigned in configView; readable from outside, but only subclasses can replace it.
     */
    lateinit var mWebView: WebView
        protected set
    protected lateinit var mRefreshLayout: SmartRefreshLayout
    /**
     * Every load uses this address; it is lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mUrl:String
    /**
     * Handler() with no arguments binds to the Looper of the thread running configView.
     */
    lateinit var mHandler: Handler
        protected set

    /**
     * Shown while offline and hidden again once a page finishes with a connection.
     */
    private lateinit var errorLayout:LinearLayoutCompat
    private lateinit var errorTv:AppCompatTextView

    override fun attachView() {

    }

    override fun configView() {

        mWebView = parentView.findViewById(R.id.webViewFragment_webView)
        mRefreshLayout = parentView.findViewById(R.id.webViewFragment_refreshLayout)
        errorLayout = parentView.findViewById(R.id.webViewFragment_errorView)
        // The text view id comes from another library's resources but is looked up inside
        // parentView.
        errorTv = parentView.findViewById(com.classic.common.R.id.empty_view_tv)

        // Rechecks connectivity on each tap, so tapping while offline keeps the panel and toasts
        // instead of loading.
        errorLayout.findViewById<View>(R.id.reload).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if (!NetworkUtils.isConnected(mContext)) {
                    errorLayout.setVisibility(View.VISIBLE)
                    errorTv.setText(R.string.no_network_view_hint)
                    ToastUtils.toastNetErrorMsg()
                } else {
                    loadWeb()
                }
            }
        })

        initSmartRefreshLayout()

        mHandler = Handler()
        // Settings and both clients are installed before the first loadWeb, so the first page
        // already uses them.
        webSetting()
        mWebView.setWebViewClient(MyWebViewClient())
        mWebView.setWebChromeClient(MyChromeClient())

        if (!NetworkUtils.isConnected(mContext)) {
            errorLayout.setVisibility(View.VISIBLE)
            errorTv.setText(R.string.no_network_view_hint)
            ToastUtils.toastNetErrorMsg()
        }else{
            loadWeb()
        }
    }

    override fun initData() {

    }

    private fun initSmartRefreshLayout() {
        Random().nextInt(604800000)
        // The cast assumes the layout's header is a ClassicsHeader, otherwise it throws
        // ClassCastException.
        val refreshHeader = mRefreshLayout.getRefreshHeader() as ClassicsHeader
        refreshHeader.setLastUpdateTime(Date(System.currentTimeMillis()))
        refreshHeader.setTimeFormat(SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA))
        refreshHeader.setTimeFormat(TimeFormatUtil("更新于 %s"))
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Waits 1000 ms. The offline branch ends the refresh itself because no page load
                // will; the online branch leaves that to onPageFinished.
                refreshLayout.layout.postDelayed({
                    if (!NetworkUtils.isConnected(mContext)) {
                        errorLayout.setVisibility(View.VISIBLE)
                        errorTv.setText(R.string.no_network_view_hint)
                        ToastUtils.toastNetErrorMsg()
                        mRefreshLayout.finishRefresh()
                    }else{
                        loadWeb()
                    }
                }, 1000)
            }
        })
    }

    internal fun loadWeb() {
        // The cast requires mContext to be an Activity; the dialog is skipped while that activity
        // is finishing.
        if (!(mContext as Activity).isFinishing) {
            loadingDialog.show()
        }
        Log.d(TAG, "loadWeb: " + UrlUtils.markSignUrl(mUrl))
        mWebView.loadUrl(mUrl)
    }

    private fun webSetting() {
        mWebView.setFocusable(true)
        // Alpha 0x00 makes the background fully transparent.
        mWebView.setBackgroundColor(0x00FFFFFF)//背景色
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        val webSettings = mWebView.getSettings()
        // 设置与Js交互的权限
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setAllowUniversalAccessFromFileURLs(false)
        webSettings.setAllowFileAccessFromFileURLs(false)
        // With app cache off and LOAD_NO_CACHE, each load and refresh fetches from the network.
        webSettings.setAppCacheEnabled(false)
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)

        // Runs after JavaScript is enabled and before any page is loaded.
        addJavaScriptInterface()
    }

    abstract fun addJavaScriptInterface()

    private inner class MyWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            Log.d(TAG, "shouldOverrideUrlLoading: $url")
            // Loads the link here and returns true, so every navigation stays inside this WebView.
            webView.loadUrl(url)
            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            Log.d(TAG, "onPageStarted: $url")
        }

        override fun onPageFinished(webView: WebView, url: String) {
            if (NetworkUtils.isConnected(mContext)) {
                errorLayout.setVisibility(View.GONE)
            }else{
                errorLayout.setVisibility(View.VISIBLE)
                errorTv.setText(R.string.no_network_view_hint)
                ToastUtils.toastNetErrorMsg()
            }
            // With a null title it returns here, leaving the refresh indicator and loading dialog
            // as they are.
            if (mWebView.getTitle() == null) {
                return
            }

            Log.d(TAG, "onPageFinished: " + mWebView.getTitle())
            mRefreshLayout.finishRefresh()

            if (!(mContext as Activity).isFinishing) {
                loadingDialog.dismiss()
            }
        }


        // Only the dialog is dismissed; refresh state and the error panel stay unchanged.
        override fun onReceivedError(
            webView: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            super.onReceivedError(webView, errorCode, description, failingUrl)
            if (!(mContext as Activity).isFinishing) {
                loadingDialog.dismiss()
            }
        }

        override fun onReceivedSslError(
            webView: WebView,
            sslErrorHandler: SslErrorHandler?,
            sslError: SslError?
        ) {
            Log.d(TAG, "onReceivedSslError: ")
            // Cancels the load on every SSL error; the !! throws if the handler is null.
            sslErrorHandler!!.cancel()
        }
    }

    private inner class MyChromeClient : WebChromeClient() {

        /**
         * These overrides only call the defaults, so behaviour matches a plain WebChromeClient.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        }

        override fun onCloseWindow(window: WebView) {
            super.onCloseWindow(window)
        }
    }
}
