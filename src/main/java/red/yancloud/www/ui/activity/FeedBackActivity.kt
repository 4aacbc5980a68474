/*
 * Shows a feedback web page, loaded from the "url" intent extra, in a Tencent SDK WebView and
 * keeps the user inside that view. initData shows the loading dialog, configures the view,
 * installs both clients, loads the page and then requests camera and storage permissions.
 * MyWebViewClient sets the toolbar title and dismisses the loading dialog when a page finishes or
 * an SSL error cancels it. MyChromeClient answers upload requests with a system image chooser,
 * whose result returns through the activity's onActivityResult to the stored callback. A "demo" JS
 * object lets the page request data, which is pushed back by calling waves on the main thread.
 */
package red.yancloud.www.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import io.reactivex.functions.Consumer

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_feed_back.*

import red.yancloud.www.R
import red.yancloud.www.base.BaseActivity
import red.yancloud.www.ui.dialog.PermissionObtainDialog
import red.yancloud.www.ui.listener.OnClickPermissionListener
import red.yancloud.www.util.NetworkUtils
import red.yancloud.www.util.TimeFormatUtil
import red.yancloud.www.util.ToastUtils
import red.yancloud.www.util.UrlUtils

/**
 * Screen class; the layout comes from getLayoutId, and the base class runs initData and
 * configViews and provides loadingDialog and mContext.
 */
class FeedBackActivity : BaseActivity(), View.OnClickListener {

    /**
     * Kept so onActivityResult can forward chooser results; it stays null until initData runs.
     */
    private var client: MyChromeClient? = null

    val TAG = "FeedBackActivity"

    override fun getLayoutId(): Int {
        return R.layout.activity_feed_back
    }

    /**
     * Given to PermissionObtainDialog; its callback runs the whole permission request again.
     */
    internal var permissionListener: OnClickPermissionListener = object : OnClickPermissionListener {
        override fun permissionObtain() {
            grantedPermission()
        }
    }

    /**
     * The loading dialog is shown first and is dismissed only by MyWebViewClient, on page finish
     * or SSL error.
     */
    override fun initData() {
        loadingDialog.show()
        webSetting()

        feedBackActivity_webView.webViewClient = MyWebViewClient()
        // The chrome client gets a ProgressBar and a TextView created here, and it writes progress
        // and titles to them.
        client = MyChromeClient(
            this,
            ProgressBar(mContext),
            TextView(mContext)
        )
        feedBackActivity_webView.webChromeClient = client


        // Clearing cache and history means the page is fetched fresh and the back history starts
        // empty.
        feedBackActivity_webView.clearCache(true)
        feedBackActivity_webView.clearHistory()
        // getStringExtra returns null when the extra is missing.
        feedBackActivity_webView.loadUrl(intent.getStringExtra("url"))

        // Runs after loadUrl, so the permission prompt can appear while the page loads.
        grantedPermission()
    }


    override fun configViews() {

        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)

        // With refresh disabled, the header setup and listener below only take effect if refresh
        // is enabled again.
        feedBackActivity_refreshLayout.setEnableRefresh(false)

        feedBackActivity_refreshLayout.setEnableLoadMore(false);

        (feedBackActivity_refreshLayout.refreshHeader as ClassicsHeader).setLastUpdateTime(
            Date(
                System.currentTimeMillis()
            )
        )
        (feedBackActivity_refreshLayout.refreshHeader as ClassicsHeader).setTimeFormat(
            SimpleDateFormat(
                "更新于 MM-dd HH:mm",
                Locale.CHINA
            )
        )
        (feedBackActivity_refreshLayout.refreshHeader as ClassicsHeader).setTimeFormat(
            TimeFormatUtil(
                "更新于 %s"
            )
        )

        feedBackActivity_refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // After a one second delay, only the offline case is handled: it shows the error
                // view and ends the refresh; when connected, nothing here ends it.
                refreshLayout.layout.postDelayed(Runnable {


                    if (!NetworkUtils.isConnected(mContext)) {
                        feedBackActivity_errorView.visibility = View.VISIBLE
                        ToastUtils.toastNetErrorMsg()
                        feedBackActivity_refreshLayout.finishRefresh()
                    }
                }, 1000)

            }

        })
    }

    override fun onClick(v: View?) {

        // v!! throws if the click arrives with a null view.
        when (v!!.id) {
            R.id.back_iv -> {
                finish()
            }

        }

    }

    private fun grantedPermission() {

        // requestEach emits one Permission per requested name, so denying both CAMERA and
        // READ_EXTERNAL_STORAGE can open two dialogs.
        RxPermissions(this)
            .requestEach(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    if (permission.granted) {
                        // 用户已经同意该权限
                        Log.e(TAG, permission.name + " is granted.")
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                        Log.e(TAG, permission.name + " is denied. More info should be provided.")
                        // Either denial branch opens the same dialog; choosing to obtain
                        // permission calls grantedPermission again.
                        PermissionObtainDialog(
                            this@FeedBackActivity,
                            permissionListener
                        ).show()
                    } else {
                        // 用户拒绝了该权限，并且选中『不再询问』
                        Log.e(TAG, permission.name + " is denied.")
                        PermissionObtainDialog(
                            this@FeedBackActivity,
                            permissionListener
                        ).show()
                    }
                }

            })


    }

    /**
     * Turns on JavaScript and registers the "demo" bridge; it must run before loadUrl so the page
     * can see the object.
     */
    private fun webSetting() {

        feedBackActivity_webView.settings.javaScriptCanOpenWindowsAutomatically = true
        feedBackActivity_webView.settings.javaScriptEnabled = true // 设置支持javascript脚本


        feedBackActivity_webView.isFocusable = true//可触屏
        // The literal has a zero alpha byte, so the color is fully transparent white.
        feedBackActivity_webView.setBackgroundColor(0xffffff) //背景色
        feedBackActivity_webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        // Created during initData on the main thread, so posts run on the main looper.
        val handler = android.os.Handler()

        //供页面中的JS调用
        feedBackActivity_webView.addJavascriptInterface(object {
            // The page calls demo.loadData(); it arrives on a WebView bridge thread, so the reply
            // is posted to handler.
            @JavascriptInterface
            fun loadData() {

                //java中调用js的代码
                //代码中的waves()表示调用html代码中的waves方法名，而makeJsonText()则代表需要传递的参数。
                //WebView.loadUrl必须在主线程才能有效果，所以要用到Handler。
                handler.post(Runnable {
                    try {
                        // The JSON text is inserted into the URL as the argument of the page's
                        // waves function.
                        feedBackActivity_webView.loadUrl("javascript:waves(" + UrlUtils.makeJsonText() + ")")
                        Log.d(TAG, "loadData: " + UrlUtils.makeJsonText())
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                })

            }

        },"demo")
    }

    /**
     * Forwards to the chrome client before super; client!! throws if initData has not run.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        client!!.onActivityResult(requestCode, resultCode, data)

        super.onActivityResult(requestCode, resultCode, data)

    }
    /**
     * Reports progress and titles and routes upload requests from the page to a chooser intent
     * started on mActivity.
     */
    inner class MyChromeClient(activity: Activity, bar: ProgressBar, title: TextView) :
        WebChromeClient() {
        private var mActivity: Activity? = null

        private var bar: ProgressBar? = null
        private var mTitle: TextView? = null

        /**
         * Holds the single-Uri callback from the openFileChooser forms; cleared after each answer.
         */
        private var uploadFile: ValueCallback<Uri>? = null

        /**
         * Holds the array callback from onShowFileChooser; cleared after each answer.
         */
        private var uploadFiles: ValueCallback<Array<Uri>>? = null
        /**
         * Matched in onActivityResult to pick out this client's chooser result.
         */
        private val CHOOSE_REQUEST_CODE = 0x9001

        init {
            this.mActivity = activity
            this.bar = bar
            this.mTitle = title
        }

        /**
         * At 100 the bar is hidden; any lower value shows it again and sets its progress, e.g. 40
         * makes an invisible bar visible at 40.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100) {
                bar!!.visibility = View.INVISIBLE
            } else {
                if (View.INVISIBLE == bar!!.visibility) {
                    bar!!.visibility = View.VISIBLE
                }
                bar!!.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            mTitle!!.text = title
        }

        /**
         * Grants every resource the request lists, with no prompt.
         */
        fun onPermissionRequest(request: PermissionRequest) {
            request.grant(request.resources)
        }

        /**
         * Each openFileChooser form stores the callback in uploadFile and opens the same image
         * chooser.
         */
        fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
            uploadFile = uploadMsg
            openFileChooseProcess()
        }

        fun openFileChooser(uploadMsgs: ValueCallback<Uri>) {
            uploadFile = uploadMsgs
            openFileChooseProcess() }

        override
        fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
            uploadFile = uploadMsg
            openFileChooseProcess()
        }

        override
        fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // Returning true tells the WebView that the callback will be answered later, from
            // onActivityResult.
            uploadFiles = filePathCallback
            openFileChooseProcess()
            return true
        }

        private fun openFileChooseProcess() {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            mActivity!!.startActivityForResult(Intent.createChooser(intent, "Choose"), CHOOSE_REQUEST_CODE)
        }

        /**
         * On RESULT_OK with this request code, the picked Uri goes to whichever callback is set,
         * e.g. one image gives uploadFiles arrayOf(uri). On cancel both get null. Any other result
         * code leaves the callbacks pending.
         */
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            Log.d("requestCode===",requestCode.toString()+"====")

            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == CHOOSE_REQUEST_CODE) {
                    if (null != uploadFile) {
                        val result = if (data == null || resultCode != Activity.RESULT_OK) null else data.data
                        uploadFile!!.onReceiveValue(result)
                        uploadFile = null
                    }
                    if (null != uploadFiles) {
                        val result = if (data == null || resultCode != Activity.RESULT_OK) null else data.data
                        // No data gives a null array instead of an empty one.
                        uploadFiles!!.onReceiveValue(if (result == null) null else arrayOf(result))
                        uploadFiles = null
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Answering null on cancel keeps the page from waiting on a callback that never
                // fires.
                if (null != uploadFile) {
                    uploadFile!!.onReceiveValue(null)
                    uploadFile = null
                }
                if (null != uploadFiles) {
                    uploadFiles!!.onReceiveValue(null)
                    uploadFiles = null
                }
            }
        }
    }

    /**
     * Keeps navigation in this view and syncs the toolbar title and loading dialog with page
     * loads.
     */
    private inner class MyWebViewClient : WebViewClient() {

        /**
         * Every link is loaded in the same view, and true stops the default handling.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            view.loadUrl(url)

            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            Log.d(TAG, "onPageStarted: $url")
        }


        override fun onPageFinished(view: WebView, url: String) {
            // TextUtils.isEmpty also covers a null title, which falls back to "意见反馈".
            if (TextUtils.isEmpty(view.title)) {
                findViewById<AppCompatTextView>(R.id.title_tv).text = "意见反馈"
            } else {
                findViewById<AppCompatTextView>(R.id.title_tv).text = view.title
            }

            Log.d(TAG, "title: " + view.title)

            loadingDialog.dismiss()
        }

        /**
         * Cancelling aborts the load, so the dialog is dismissed here because onPageFinished may
         * not clear it.
         */
        fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            Log.d(TAG, "onReceivedSslError: ")
            handler.cancel()
            loadingDialog.dismiss()
        }
    }
}
