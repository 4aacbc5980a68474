/*
 * Shows a document in a WebView whose address comes from the launching intent, with a title bar
 * that a tap in the middle of the screen shows or hides, and back and share buttons on that bar.
 * onCreate reads the screen size, then initData reads the intent extras, sets the title and
 * configures and loads the WebView, and initView wires the buttons and the touch handling. A touch
 * is sorted by getTouchLocation into one of three areas, and only a centre tap that passes the
 * isFastClick debounce toggles the bar. Sharing builds a web link from bookId and uses bookName
 * and content as its title and description.
 */
package red.yancloud.www.ui.read

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import red.yancloud.www.R
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

class PdfReadActivity : AppCompatActivity(), View.OnClickListener {
    private val TAG = "PdfReadActivity"
    /**
     * Whether the title bar is currently shown; it starts false and flips on each centre tap that
     * is not debounced.
     */
    private var isShow: Boolean = false
    /**
     * Screen size that getTouchLocation uses to split the screen into areas; it is read in
     * onCreate and again in initData.
     */
    private var mScreenWidth: Int = 0
    private var mScreenHeight: Int = 0

    /**
     * Filled from intent extras in initData; used for the title text and the shared link.
     */
    private var bookName = ""
    private var bookId = ""
    private var content = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_pdf)
        mScreenWidth = ScreenUtils.getScreenWidth()
        mScreenHeight = ScreenUtils.getRealHeight()
        initData()
        initView()
    }



     private fun initData() {
        mScreenWidth = ScreenUtils.getScreenWidth()
        mScreenHeight = ScreenUtils.getRealHeight()
       bookName = intent.getStringExtra("title")
         bookId = intent.getStringExtra("bookId")
         content = intent.getStringExtra("content")
         val titleTv: AppCompatTextView = findViewById(R.id.title_tv)
        titleTv.setText(bookName)
        webSetting()
    }

    private fun initView() {
        val backIv = findViewById<AppCompatImageView>(R.id.back_iv)
        backIv.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.share_iv).setOnClickListener(this)
        // Only a finger-up inside the centre area returns true (consumed); every other event
        // returns false so the WebView still handles scrolling and zooming.
        findViewById<WebView>(R.id.readPdfActivity_webView).setOnTouchListener(object:View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                Log.d("onTouchEvent",event!!.action.toString())
                if (event.action == MotionEvent.ACTION_UP) {
                    val x = event.x
                    val y = event.y
                    val location = getTouchLocation(x, y)
                    if (location == SETTING_AREA) {
                        // A centre tap within 1000 ms of the previous one is still consumed but
                        // leaves the bar unchanged.
                        if (!isFastClick()) {
                            isShow = !isShow
                            val titleLayout : RelativeLayout = findViewById(R.id.title_layout)
                            titleLayout.visibility = if (isShow) View.VISIBLE else View.GONE
                        }
                        return true
                    } else {
                        return false
                    }

                } else {
                    return false
                }
            }

        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Both buttons hide the title bar before leaving or opening the share panel.
            R.id.back_iv -> {
                val titleLayout : RelativeLayout = findViewById(R.id.title_layout)
                titleLayout.visibility=View.GONE
                finish()
            }
            R.id.share_iv -> {
                val titleLayout : RelativeLayout = findViewById(R.id.title_layout)
                titleLayout.visibility=View.GONE
                val thumb =			 UMImage(this, R.mipmap.ic_launcher)

                // The book's id is appended to a fixed address to form the shared link.
                val web = UMWeb("http://www.yancloud.red/Portal/Book/info/?id="+bookId)
                web.setTitle(bookName)//标题
                web.setThumb(thumb)  //缩略图
                web.setDescription(content)//描述
                // The share panel offers the listed platforms, and the outcome is reported to
                // umShareListener.
                ShareAction(this).withMedia(thumb).withMedia(web)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.MORE)//传入平台
                    .setCallback(umShareListener).open()
            }
        }
    }


    /**
     * Shows a toast on success or failure; cancel and start are ignored.
     */
    private val umShareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
            ToastUtils.showToast("分享成功了")
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            ToastUtils.showToast("分享失败" + t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA) {

        }

        override fun onStart(platform: SHARE_MEDIA) {

        }
    }

    /**
     * Time of the previous isFastClick call; starting at 0 means the first call is never treated
     * as fast.
     */
    private var lastClickTime: Long = 0
    private val MIN_DELAY_TIME = 1000  // 两次点击间隔不能少于1000ms

    /**
     * Returns true when less than MIN_DELAY_TIME has passed since the previous call, and updates
     * lastClickTime on every call, fast or not. For example, calls at t, t+400 and t+1500 return
     * false, true and false, since the gaps are 400 and 1100 ms.
     */
    private fun isFastClick(): Boolean {
        var flag = true
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - lastClickTime >= MIN_DELAY_TIME) {
            flag = false
        }
        lastClickTime = currentClickTime
        return flag
    }

    /**
     * The centre area is the middle half on both axes; outside it, the right half is NEXT_AREA and
     * the left half is PREVIOUS_AREA. With 1080x1920 and integer division, the centre is 270<x<810
     * and 480<y<1440; (900,100) gives NEXT_AREA and (500,100) gives PREVIOUS_AREA because 500 is
     * not above 540.
     */
    private fun getTouchLocation(x: Float, y: Float): Int {
        if ((x > mScreenWidth / 4 && x < mScreenWidth * 3 / 4)
            && (y > mScreenHeight / 4 && y < mScreenHeight * 3 / 4)
        ) {
            //设置区域
            return SETTING_AREA
        } else if (x > mScreenWidth / 2) {
            //跳至下一页
            return NEXT_AREA
        } else {
            //跳至上一页
            return PREVIOUS_AREA
        }
    }

    /**
     * Area codes returned by getTouchLocation; the touch listener acts only on SETTING_AREA.
     */
    private val PREVIOUS_AREA = 1
    private val NEXT_AREA = 2
    private val SETTING_AREA = 3

    /**
     * Applies all settings before loadUrl so they take effect for the first page loaded.
     */
    private fun webSetting() {
        val webView: WebView = findViewById(R.id.readPdfActivity_webView)
        val webSetting = webView.getSettings()

        webSetting.setAllowFileAccess(true)
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        webSetting.setSupportZoom(true)
        webSetting.setBuiltInZoomControls(true)
        webSetting.setUseWideViewPort(true)
        webSetting.setSupportMultipleWindows(false)
        webSetting.setAppCacheEnabled(true)
        webSetting.setDomStorageEnabled(true)
        webSetting.setJavaScriptEnabled(true)
        webSetting.setGeolocationEnabled(true)
        webSetting.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        // MODE_PRIVATE: these directories belong to this app only.
        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath())
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath())
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath())
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND)
        webSetting.setDisplayZoomControls(false) //不显示webview缩放按钮
        webSetting.setUseWideViewPort(true)
        webSetting.setLoadWithOverviewMode(true)

        // The document address is taken from the "firstbookpdfurl" intent extra.
        webView.loadUrl(intent.getStringExtra("firstbookpdfurl"))
            // Stretches the view horizontally by 20% and offsets it one pixel down.
            webView.scaleX=1.2f;
        webView.scrollY=1;

        // The scroll listener only logs the scale and the scroll positions.
        webView.setOnScrollChangeListener { _, scrollX, scrollY, oldScrollX, oldScrollY ->
            Log.d(TAG,webView.scaleY.toString())
            Log.d(TAG,"scrollX:"+scrollX+"--scrollY:"+scrollY+"--oldScrollX:"+oldScrollX+"--oldScrollY:"+oldScrollY)
        }
    }

}
