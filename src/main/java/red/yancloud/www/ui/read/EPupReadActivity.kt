/*
 * Shows one chapter of a book in a scrollable text view, fetched from the server by chapter id.
 * The reader can move to the previous or next chapter by pulling down, pulling up, the volume keys
 * or bus events. onCreate runs initData (reading settings, brightness, the starting chapter and
 * the first fetch), then initView (touch, layout and scroll listeners plus the catalog/bookmark
 * drawer), then initSmartRefreshLayout. Each fetch goes through getChapterName(id), whose response
 * sets preCid, currentCid and nextCid; every later move is relative to these, with "0" meaning
 * there is no neighbour. Settings changes arrive as MessageEvents on the main thread and are
 * applied straight to the text view or window.
 */
package red.yancloud.www.ui.read

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSONObject
import com.dyhdyh.widget.loading.dialog.LoadingDialog
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.ig.DefaultImageGetter

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.text.Charsets

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import red.yancloud.www.R
import red.yancloud.www.common.Constants
import red.yancloud.www.common.MessageEvent
import red.yancloud.www.db.sharedpreference.ReadSettingShardPreference
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.BookEntity
import red.yancloud.www.internet.bean.BookMarkEntity
import red.yancloud.www.internet.bean.Chapter
import red.yancloud.www.manager.DatabaseManager
import red.yancloud.www.ui.adapter.ViewPagerFragmentAdapter
import red.yancloud.www.ui.dialog.BookReadSettingDialog
import red.yancloud.www.ui.dialog.LoadingCallback
import red.yancloud.www.ui.fragment.BookCatalogFragment
import red.yancloud.www.ui.fragment.BookmarkFragment
import red.yancloud.www.util.NetworkUtils
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.TimeFormatUtil
import red.yancloud.www.util.ToastUtils

import taobe.tec.jcc.JChineseConvertor

/**
 * Also receives OnDrawerPageChangeListener callbacks; onPageSelected below uses them to lock or
 * unlock the drawer.
 */
class EPupReadActivity : AppCompatActivity(), OnDrawerPageChangeListener{

    private val TAG = EPupReadActivity::class.java.simpleName
    private lateinit var readSetting: ReadSettingShardPreference
    private lateinit var lp: WindowManager.LayoutParams
    private var mScreenWidth: Int = 0
    private var mScreenHeight: Int = 0
    /**
     * Set in initData, which must run before initView because initView passes it to both drawer
     * fragments.
     */
    lateinit var bookId: String
    /**
     * Chapter fetched first: from the intent, from a bookmark, or replaced by the stored last-read
     * chapter when resuming.
     */
    private lateinit var firstbookchapterid: String
    /**
     * Loaded from the database only on the non-bookmark path, and may also be null if the book has
     * no stored record; onDestroy writes progress back only when it is non-null.
     */
    private var queryBookInfo: BookEntity? = null
    /**
     * Extra pixels added to every line, passed as the additive part of setLineSpacing; the
     * multiplier comes from settings or event 31.
     */
    private val lineSpace = 6f
    /**
     * Both stay -1 until the text view's first global layout; the scroll listener ignores
     * scrolling until both are known, since they are needed to turn offsets into percentages.
     */
    private var textViewLineHeight = -1
    private var textViewLineCount = -1
    /**
     * -1 means no saved offset. It is clamped to 0 when applied, updated by the scroll listener
     * and saved in onDestroy.
     */
    private var scrollY = -1
    private var isScroll = true
    /**
     * Neighbour and current chapter ids, empty until the first successful response; the server
     * sends "0" when there is no previous or next chapter.
     */
    private var preCid = ""
    private var currentCid = ""
    private var nextCid = ""
    /**
     * title is exposed through getChapterName(); bookName and content (the book description) only
     * feed the share card.
     */
    private var title = ""
    private var bookName = ""
    private var content = ""
    /**
     * Shown at the start of each fetch and dismissed in onNext or onError; the user can also
     * cancel it without stopping the request.
     */
    private lateinit var loadingDialog: Dialog
    lateinit var mViewPager: ViewPager
    lateinit var mDrawerLayout: DrawerLayout
    /**
     * Drawer tab labels (catalog, bookmarks), in the same order the adapter adds the two
     * fragments, so tab index equals page index.
     */
    private val mTitles = arrayOf("目录", "书签")

    /**
     * Down and up coordinates of the last touch on the text, compared on ACTION_UP to tell a tap
     * from a vertical drag.
     */
    private var x1 = 0.0f
    private var x2 = 0.0f
    private var y1 = 0.0f
    private var y2 = 0.0f

    /**
     * 上一页, 下一页, 设置 区域判断
     */
    private val PREVIOUS_AREA = 1
    /**
     * Results of getTouchLocation; only SETTING_AREA triggers an action in the touch listener.
     */
    private val NEXT_AREA = 2
    private val SETTING_AREA = 3

    /**
     * 记录上次点击屏幕的时间
     */
    private var lastClickTime: Long = 0

    /**
     * 两次点击时间间隔
     */
    private val MIN_DELAY_TIME = 1000

    /**
     * All callbacks are empty, so share success, failure and cancel are not reported to the user.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {}

        override fun onResult(platform: SHARE_MEDIA?) {}

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {}

        override fun onCancel(platform: SHARE_MEDIA?) {}
    }
    /**
     * setContentView must come first because initData already looks up contentTv. Screen size is
     * read before any touch so that getTouchLocation has real bounds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_epup)
        EventBus.getDefault().register(this)
        //获取应用屏幕大小  单位：px
        mScreenWidth = ScreenUtils.getScreenWidth()
        mScreenHeight = ScreenUtils.getRealHeight()
        Log.d(TAG, "mScreenWidth:" + mScreenWidth + "--------------mScreenHeight:" + mScreenHeight)
        initData()
        initView()
        initSmartRefreshLayout()
    }
    private fun initData(){
        // Cancelable by back or an outside touch; the pending request still finishes, and its
        // callbacks call dismiss again.
        loadingDialog = LoadingDialog.make(this@EPupReadActivity, LoadingCallback()).create()
        loadingDialog.setCancelable(true)
        loadingDialog.setCanceledOnTouchOutside(true)
        readSetting = ReadSettingShardPreference.getInstance()
        // Applies stored text size, spacing and colours before any chapter text arrives.
        setTypesetting()
        setReadStyle(readSetting.readStyle)
        // The window's attributes object is kept so setScreenMode and setLight can change
        // brightness on it and write it back.
        lp = window.attributes
        // When systemLight is on, the system controls brightness; otherwise the stored 0–255 level
        // is applied.
        if (readSetting.systemLight) {
            setScreenMode()
        } else {
            setLight(readSetting.light)
        }
        // With markType 1 the chapter and offset come from the bookmark. queryBookInfo stays null
        // on that path, so onDestroy saves nothing.
        if (intent.getIntExtra("markType", -1) == 1){
            val bookMarkEntity = intent.getParcelableExtra<BookMarkEntity>("mark")
            bookId = bookMarkEntity.bookId.toString()
            firstbookchapterid = bookMarkEntity.chapterId.toString()
            scrollY = bookMarkEntity.scrollY
        } else {
            // Normal entry: the book id and first chapter come from the intent, and the stored
            // record is looked up for resuming and for saving on exit.
            bookId = intent.getStringExtra("bookId")
            firstbookchapterid = intent.getStringExtra("firstbookchapterid")
            queryBookInfo = DatabaseManager.getInstance().queryBookInfo(bookId)
            // Saved progress replaces the intent's chapter only when the caller asked to resume
            // and a record exists.
            if (queryBookInfo != null && intent.getBooleanExtra("resume", false)){
                //最近阅读的id
                if (!TextUtils.isEmpty(queryBookInfo!!.lastReadBookChapterId)){
                    val lastReadBookChapterId = queryBookInfo!!.lastReadBookChapterId
                    // A stored id of 0 counts as no progress, so the intent's chapter and scrollY
                    // of -1 are kept.
                    if (lastReadBookChapterId.toInt() != 0){
                        firstbookchapterid = lastReadBookChapterId
                        scrollY = queryBookInfo!!.scrollY
                    }
                }
            }
        }
        // First fetch; the saved offset is applied once its text is rendered.
        getChapterName(firstbookchapterid)
    }
    private fun initView(){
        // On DOWN the point is recorded and false is returned, so the text view still scrolls. On
        // UP a vertical move over 50 px is treated as a drag and consumed. A tap in the centre
        // opens the settings dialog, unless it follows the previous tap within a second. Example:
        // on 1080×1920, a tap at (540, 960) lies inside 270–810 × 480–1440, so it opens settings.
        findViewById<AppCompatTextView>(R.id.contentTv).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
               Log.d("onTouchEvent", event!!.action.toString())
                if (event.action == MotionEvent.ACTION_DOWN){
                    x1 = event.x
                    y1 = event.y
                    Log.d(TAG, "ACTION_DOWN======x1:$x1======y1:$y1")
                } else if (event.action == MotionEvent.ACTION_UP) {
                    x2 = event.x
                    y2 = event.y
                    Log.d(TAG, "ACTION_UP======x2:$x2======y2:$y2")
                    if (abs(y1 - y2) > 50){
                        return true
                    }
                    when (getTouchLocation(event.x, event.y)) {
                        SETTING_AREA -> {
                            if (!isFastClick()) {
                                BookReadSettingDialog(this@EPupReadActivity).show()
                            }
                        }
                    }
                    return true
                }
                return false
            }
        })
        // Runs after every layout, so line height and line count follow new text, text size and
        // line spacing.
        findViewById<AppCompatTextView>(R.id.contentTv).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                textViewLineHeight = findViewById<AppCompatTextView>(R.id.contentTv).lineHeight
                textViewLineCount = findViewById<AppCompatTextView>(R.id.contentTv).lineCount
            }
        })
        // The parameter scrollY shadows the field, hence the qualified assignment. Progress =
        // offset / (lineCount × lineHeight) × 100; e.g. offset 500 with 100 lines of 50 px gives
        // 500/5000×100 = 10.
        findViewById<AppCompatTextView>(R.id.contentTv).setOnScrollChangeListener(object : View.OnScrollChangeListener{
            override fun onScrollChange(
                v: View?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                Log.d(TAG, "scrollX:"+scrollX+"--scrollY:"+scrollY+"--oldScrollX:"+oldScrollX+"--oldScrollY:"+oldScrollY)
                if (textViewLineCount == -1 || textViewLineHeight == -1){
                    return
                }
                this@EPupReadActivity.scrollY = scrollY
                currentProgress = (scrollY/(textViewLineCount * textViewLineHeight * 1.0f)*100).roundToInt()
                Log.d(TAG, currentProgress.toString())
            }
        })
        mViewPager = findViewById(R.id.ePupReadActivity_vP)
        mDrawerLayout = findViewById(R.id.ePupReadActivity_dL)
        val bookCatalogFragment = BookCatalogFragment()
        val bundle = Bundle()
        // One bundle is shared by both fragments, so each gets the same bookId.
        bundle.putString("bookId", bookId)
        bookCatalogFragment.arguments = bundle

        val adapter = ViewPagerFragmentAdapter(supportFragmentManager)
        adapter.addFragment(bookCatalogFragment)
        val bookmarkFragment = BookmarkFragment()
        bookmarkFragment.arguments = bundle
        adapter.addFragment(bookmarkFragment)

        mViewPager.adapter = adapter
        // Keeps the tab strip in step when the pager is swiped; the tab listener below does the
        // reverse.
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                findViewById<SegmentTabLayout>(R.id.ePupReadActivity_tL).currentTab = position
            }
        })
        findViewById<SegmentTabLayout>(R.id.ePupReadActivity_tL).setTabData(mTitles)
        findViewById<SegmentTabLayout>(R.id.ePupReadActivity_tL).setOnTabSelectListener(object : OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                mViewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })
        // Any touch-down on the drawer layout closes open drawers; returning false lets the touch
        // carry on to its normal handling.
        mDrawerLayout.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_DOWN){
                    mDrawerLayout.closeDrawers()
                }
                return false
            }
        })
    }
    private fun initSmartRefreshLayout(){
        val classicsHeader = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).refreshHeader as ClassicsHeader
        classicsHeader.setLastUpdateTime(Date(System.currentTimeMillis()))
        val simpleDateFormat = SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA)
        classicsHeader.setTimeFormat(simpleDateFormat)
        classicsHeader.setTimeFormat(TimeFormatUtil("更新于 %s"))
        // Pull-down loads the previous chapter. On the early exits the refresh is finished here;
        // otherwise getChapterName's callbacks finish it.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            if (!NetworkUtils.isConnected(this@EPupReadActivity)){
                ToastUtils.toastNetErrorMsg()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                return@setOnRefreshListener
            }
            if (preCid == "0"){
                ToastUtils.showToast("当前章为第一章,没有上一章了")
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                return@setOnRefreshListener
            }
            getChapterName(preCid)
        }
        // Pull-up loads the next chapter. On the last chapter no-more-data is set, which also ends
        // the load.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (!NetworkUtils.isConnected(this@EPupReadActivity)){
                    ToastUtils.toastNetErrorMsg()
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                    return
                }
                if (nextCid == "0"){
                    ToastUtils.showToast("当前章为最后一章,没有下一章了")
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                    return
                }
                getChapterName(nextCid)
            }
        })
    }
    /**
     * Unlocks the drawer when isLast is true. Otherwise it locks the drawer closed, but only if
     * the start edge is currently unlocked.
     */
    override fun onPageSelected(isLast: Boolean) {
        if (isLast){
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        } else {
            if (mDrawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED){
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        }
    }
    /**
     * 设置排版
     */
    private fun setTypesetting() {
        // Text size is applied in raw pixels, not sp, so the stored value is a pixel size.
        findViewById<AppCompatTextView>(R.id.contentTv).setLineSpacing(lineSpace, readSetting.lineSpace)
        findViewById<AppCompatTextView>(R.id.contentTv).setTextSize(TypedValue.COMPLEX_UNIT_PX, readSetting.textSize.toFloat())
    }

    /**
     * 设置阅读样式
     *
     * @param readStyle
     */
    private fun setReadStyle(readStyle: Int) {
        // Styles 0–13 each pick a background colour; 5, 8, 9 and 13 use white text, the rest
        // black. Any other value leaves the current colours.
        when (readStyle) {
            0 -> {
                findViewById<AppCompatTextView>(R.id.contentTv).setTextColor(Color.BLACK)
                findViewById<ConstraintLayout>(R.id.read_theme_style).setBackgroundColor(resources.getColor(R.color.read_style_theme_00))
            }
            1 -> {
                findViewById<AppCompatTextView>(R.id.contentTv).setTextColor(Color.BLACK)
                findViewById<ConstraintLayout>(R.id.read_theme_style).setBackgroundColor(resources.getColor(R.color.read_style_theme_01))
            }
            2 -> {
                findViewById<AppCompatTextView>(R.id.contentTv).setTextColor(Color.BLACK)
                findViewById<ConstraintLayout>(R.id.read_theme_style).setBackgroundColor(resources.getColor(R.color.read_style_theme_02))
            }
            3 -> {
                findViewById<AppCompatTextView>(R.id.contentTv).setTextColor(Color.BLACK)
                findViewById<ConstraintLayout>(R.id.read_theme_style).setBackgroundColor(resources.getColor(R.color.read_style_theme_03))
            }
            4 -> {
                findViewById<AppCompatTextView>(R.id.contentTv).setTextColor(Color.BLACK)
                findViewById<ConstraintLayout>(R.id.read_theme_style).setBackgroundColor(resources.getColor(R.color.read_style_theme_04))
            }
            5 -> {
                findViewById<AppCompatTextView>(R.id.contentTv).setTextColor(Color.WHITE)
                findViewById<ConstraintLayout>(R.id.read_theme_style).setBackgroundColor(resources.getColor(R.color.read_style_theme_05))
            }
            6 -> {
                findViewById<AppCompatTextView>(R.id.contentTv).setTextColor(Color.BLACK)
                findViewById<ConstraintLayout>(R.id.read_theme_style).setBackgroundColor(resources.getColor(R.color.read_style_theme_06))
            }
            7 -> {
                findViewById<AppCompatTextView>(R.id.contentTv).setTextColor(Color.BLACK)
                findViewById<ConstraintLayout>(R.id.read_theme_style).setBackgroundColor(resources.getColor(R.color.read_style_theme_07))
            }
            8 -> {
                findViewById<AppCompatTextView>(R.id.contentTv).setTextColor(Color.WHITE)
                findViewById<ConstraintLayout>(R.id.read_theme_style).setBackgroundColor(resources.getColor(R.color.read_style_theme_08))
            }
            9 -> {
                findViewById<AppCompatTextView>(R.id.contentTv).setTextColor(Color.WHITE)
                findViewById<ConstraintLayout>(R.id.read_theme_style).setBackgroundColor(resources.getColor(R.color.read_style_theme_09))
            }
            10 -> {
                findViewById<AppCompatTextView>(R.id.contentTv).setTextColor(Color.BLACK)
                findViewById<ConstraintLayout>(R.id.read_theme_style).setBackgroundColor(resources.getColor(R.color.read_style_theme_10))
            }
            11 -> {
                findViewById<AppCompatTextView>(R.id.contentTv).setTextColor(Color.BLACK)
                findViewById<ConstraintLayout>(R.id.read_theme_style).setBackgroundColor(resources.getColor(R.color.read_style_theme_11))
            }
            12 -> {
                findViewById<AppCompatTextView>(R.id.contentTv).setTextColor(Color.BLACK)
                findViewById<ConstraintLayout>(R.id.read_theme_style).setBackgroundColor(resources.getColor(R.color.read_style_theme_default))
            }
            13 -> {
                findViewById<AppCompatTextView>(R.id.contentTv).setTextColor(Color.WHITE)
                findViewById<ConstraintLayout>(R.id.read_theme_style).setBackgroundColor(resources.getColor(R.color.read_style_theme_night))
            }
        }
    }

    /**
     * Unregisters from the bus so that no more events reach this activity, then stores the current
     * chapter and offset if a book record was loaded.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        Log.d(TAG, "onDestroy-lastReadBookChapterId："+currentCid+"+scrollY："+scrollY)
        if (queryBookInfo != null){
            queryBookInfo!!.lastReadBookChapterId = currentCid
            queryBookInfo!!.scrollY = scrollY
            DatabaseManager.getInstance().updateBookInfo(queryBookInfo!!)
        }
    }

    /**
     * With the sound switch on, volume up and down move to the previous and next chapter.
     * Returning true consumes the key, so the volume does not change. All other keys fall through.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (!readSetting.soundSwitch) {
            return super.onKeyDown(keyCode, event)
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (preCid == "0"){
                ToastUtils.showToast("当前章为第一章,没有上一章了")
                return true
            }
            getChapterName(preCid)
            return true
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (nextCid == "0"){
                ToastUtils.showToast("当前章为最后一章,没有下一章了")
                return true
            }
            getChapterName(nextCid)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Forwards results to the share SDK so it can finish shares that opened another app.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
    /**
     * 设置屏幕模式
     */
    private fun setScreenMode() {

        try {
            // BRIGHTNESS_OVERRIDE_NONE gives brightness control back to the system setting.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            window.attributes = lp
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun setLight(light: Int) {
        // Maps a 0–255 level to the window's 0–1 range; e.g. 128 becomes about 0.502.
        lp.screenBrightness = light / 255f
        window.attributes = lp
    }
    /**
     * Returns true when less than MIN_DELAY_TIME has passed since the previous call. The timestamp
     * is updated even on a rejected tap, so steady tapping is rejected until a one-second gap. The
     * first call compares against 0 and is never fast.
     */
    private fun isFastClick(): Boolean {
        val time = System.currentTimeMillis()
        val flag = time - lastClickTime < this.MIN_DELAY_TIME
        this.lastClickTime = time
        return flag
    }
    /**
     * The middle half of the screen in both directions is the settings area; elsewhere the right
     * half is NEXT_AREA and the left half PREVIOUS_AREA. The bounds use integer division of the
     * screen size.
     */
    private fun getTouchLocation(x: Float, y: Float): Int {
        if (x > mScreenWidth / 4 && x < mScreenWidth * 3 / 4 && y > mScreenHeight / 4 && y < mScreenHeight * 3 / 4) {
            return SETTING_AREA
        }
        return if (x > mScreenWidth / 2) NEXT_AREA else PREVIOUS_AREA
    }

    /**
     * Percentage of the text scrolled past, written only by the scroll listener and readable
     * outside through the getter.
     */
    var currentProgress: Int = 0
        private set

    /**
     * Public read-only accessors for the current position: scroll offset, chapter id and title.
     */
    fun getScroll_Y(): Int {
        return scrollY
    }

    fun getCurrentCid(): String {
        return currentCid
    }

    /**
     * This overload only returns the current title; the one taking an id starts a fetch.
     */
    fun getChapterName(): String {
        return title
    }

    /**
     * 35/36 move to previous/next chapter; 29 sets a style; 30 sets text size in px; 31 sets the
     * spacing multiplier; 24 sets brightness; 34 jumps to a percentage; 32 opens sharing. Each
     * payload is cast to the type that case expects.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            35 -> {
                if (preCid == "0"){
                    ToastUtils.showToast("当前章为第一章,没有上一章了")
                    return
                }
                getChapterName(preCid)
            }
            36 -> {
                if (nextCid == "0"){
                    ToastUtils.showToast("当前章为最后一章,没有下一章了")
                    return
                }
                getChapterName(nextCid)
            }
            29 -> setReadStyle(event.result as Int)
            30 -> {
                Log.d(TAG, event.result.toString())
                findViewById<AppCompatTextView>(R.id.contentTv).setTextSize(TypedValue.COMPLEX_UNIT_PX, event.result as Int * 1.0f)
            }
            24 -> setLight(event.result as Int)
            // A payload of 26 hands brightness to the system; 27 restores the stored manual level;
            // other values do nothing.
            25 -> if (event.result == 26) {
                setScreenMode()
            } else if (event.result == 27) {
                setLight(readSetting.light)
            }
            31 -> {
                Log.d(TAG, event.result.toString())
                findViewById<AppCompatTextView>(R.id.contentTv).setLineSpacing(lineSpace, event.result as Float)
            }
            // This reloads the current chapter, so that its text is re-rendered in the new script.
            Constants.ReadStatus.READ_LANGUANG -> getChapterName(currentCid)
            34 -> {
                Log.d(TAG, event.result.toString()+ "------------" + textViewLineCount+"-----------" + textViewLineHeight)
                Log.d(TAG, (event.result as Int / 100f * textViewLineCount * textViewLineHeight).toString())
                // Inverse of the scroll listener's formula, using the metrics from the last
                // layout; e.g. 50 with 100 lines of 50 px scrolls to 0.5×5000 = 2500.
                findViewById<AppCompatTextView>(R.id.contentTv).scrollY = (event.result as Int / 100f * textViewLineCount * textViewLineHeight).toInt()
            }
            32 -> {
                // Builds a web card with the book id in its link, the book title and description,
                // and the app icon as image and thumbnail. It then opens the share panel for the
                // listed platforms.
                val umImage = UMImage(this@EPupReadActivity, R.mipmap.ic_launcher)
                val description = UMWeb("http://www.bookshelf.example/Portal/Book/info/?id=$bookId")
                description.title = bookName
                description.setThumb(umImage)
                description.description = content
                ShareAction(this@EPupReadActivity).withMedia(umImage).withMedia(description).setDisplayList(
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.MORE
                ).setCallback(umShareListener).open()
            }
            else -> {
            }
        }

    }
    /**
     * 获取章节内容
     */
    private fun getChapterName(firstbookchapterid: String) {
        // Requests the chapter for the current user and bookId. The body is read as UTF-8 and
        // parsed twice: first to check that code is "0000", then into Chapter. On success the
        // neighbour ids, title and book name are updated and the chapter is rendered; any other
        // code shows the server's msg. Either way the pull gestures and loading dialog are
        // finished.
        loadingDialog.show()
        RedCloudApis.getInstance().chapter(
            UserInfoShardPreference.getInstance().uid,
            firstbookchapterid,
            bookId,
            object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResponseBody) {
                    // bytes() reads the whole body into memory before it is decoded.
                    val string = t.bytes().toString(Charsets.UTF_8)
                    Log.d(TAG, string)
                    val jsonObject = JSONObject.parseObject(string)
                    if (jsonObject.getString("code") == "0000") {
                        val chapter = JSONObject.parseObject(string, Chapter::class.java)
                        // Ids are updated before the content check, so later navigation is
                        // relative to this chapter even when it has no text.
                        preCid = chapter.getData().getChapter().preCid
                        currentCid = chapter.getData().getChapter().id
                        nextCid = chapter.getData().getChapter().nextCid
                        title = chapter.data.chapter.title
                        bookName = chapter.data.book.title
                        // An empty description keeps the previous one for the share card.
                        if (!TextUtils.isEmpty(chapter.data.book.content)) {
                            content = chapter.data.book.content
                        }

                        // This local shadows the content field, which keeps holding the book
                        // description.
                        val content = chapter.getData().getChapter().content
                        if (!TextUtils.isEmpty(content)){
                            Log.d(TAG, content)
                            // Text is rendered as rich text, with images loaded by the default
                            // getter. A language value other than simplified or traditional
                            // renders nothing and leaves the old text in place.
                            if (readSetting.language == ReadSettingShardPreference.LANGUAGE_SIMPLIFIED){
                                //简体中文
                                RichText.from(content)
                                    .imageGetter(DefaultImageGetter())
                                    .into(findViewById<AppCompatTextView>(R.id.contentTv))
                            } else if (readSetting.language == ReadSettingShardPreference.LANGUAGE_TRADITIONAL){
                                //繁體中文
                                RichText.from(JChineseConvertor.getInstance().s2t(content))
                                    .imageGetter(DefaultImageGetter())
                                    .into(findViewById<AppCompatTextView>(R.id.contentTv))
                            }

                            // isScroll makes the offset from initData (bookmark or resumed progress)
                            // a one-shot. Only the first chapter loaded is restored, and every
                            // later chapter starts at the top.
                            if (isScroll){
                                isScroll = false
                                findViewById<AppCompatTextView>(R.id.contentTv).scrollY = maxOf(scrollY, 0)
                            } else {
                                findViewById<AppCompatTextView>(R.id.contentTv).scrollY = 0
                            }
                        } else {
                            // An empty chapter shows a placeholder string, and the scroll position
                            // is left unchanged.
                            findViewById<AppCompatTextView>(R.id.contentTv).text = resources.getString(R.string.current_chapter_no_data)
                        }
                    } else {
                        ToastUtils.showToast(jsonObject.getString("msg"))
                    }
                    // Both finish calls run whichever gesture started the fetch; finishing one
                    // that is not active has no visible effect here.
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                    loadingDialog.dismiss()
                }

                // On failure only the loading UI is reset: no message is shown, and the ids and
                // text stay as they were.
                override fun onError(e: Throwable) {
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                    loadingDialog.dismiss()
                }

                override fun onComplete() {

                }
            }
        )
    }


}
