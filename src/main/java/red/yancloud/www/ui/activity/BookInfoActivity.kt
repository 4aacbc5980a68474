/*
 * Shows one book's detail page inside the web view of its base class and adds the native actions
 * around it. initData reads the book id and asks the server for the book's info, which fills the
 * chapter, PDF and bookcase fields. Those fields decide which reader opens and whether the book
 * can be added to the bookcase, and a bookcase book is also stored in the local database. The
 * "more" button loads the favorite state and then opens a popup for sharing and favoriting. The
 * popup's listeners and observers change state, and onDestroy posts an event if state no longer
 * matches currentState.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.example.zhouwei.library.CustomPopWindow
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

import red.yancloud.www.R
import red.yancloud.www.base.BaseWebViewActivity
import red.yancloud.www.common.MessageEvent
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.BookEntity
import red.yancloud.www.internet.bean.BookInfo
import red.yancloud.www.internet.bean.Default
import red.yancloud.www.internet.bean.FavoriteState
import red.yancloud.www.manager.DatabaseManager
import red.yancloud.www.ui.read.EPupReadActivity
import red.yancloud.www.ui.read.PdfReadActivity
import red.yancloud.www.util.NetworkUtils
import red.yancloud.www.util.ToastUtils

class BookInfoActivity : BaseWebViewActivity(), View.OnClickListener {

    /**
     * Set from the "bookId" extra in initData, so it must be read only after initData runs. The JS
     * tasks and the favorite listener read it through the activity.
     */
    lateinit var bookId: String
    private val TAG = "BookInfoActivity"
    /**
     * Filled only when the first chapter id is "-1"; for other books it stays "".
     */
    private var firstbookpdfurl = ""
    /**
     * The value "-1" marks a PDF book. Any other value is an EPUB chapter id, which is passed to
     * the EPUB reader and to addBookcase.
     */
    private var firstbookchapterid = ""
    /**
     * Is -1 until the book info arrives, 0 when the book is not in the bookcase and 1 when it is.
     * Only 0 allows adding, so a tap before the info loads takes the "already added" branch.
     */
    private var bookcaseState = -1
    /**
     * Is null until getBookInfo succeeds. The start-read PDF branch and both database inserts
     * dereference it with !!.
     */
    var bookBean: BookInfo.DataBean.BookBean? = null

    override fun initData() {
        super.initData()

        bookId = intent.getStringExtra("bookId")

        getBookInfo()
    }

    /**
     * The response is used only when the code is "0000" and data is non-null. Errors and other
     * codes leave every field at its default, and no message is shown.
     */
    private fun getBookInfo() {
        RedCloudApis.getInstance().bookInfo(UserInfoShardPreference.getInstance().uid, bookId, object : Observer<BookInfo> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BookInfo) {
                if ("0000" == t.code) {
                    if (null != t.data) {
                        bookBean = t.data.book
                        //type:0阅读e-pub; type:-1阅读pdf
                        firstbookchapterid = t.data.book.firstbookchapterid
                        if (firstbookchapterid == "-1") firstbookpdfurl = t.data.book.firstbookpdfurl
                        bookcaseState = t.data.bookcaseState

                        // Keeps the local database in step with the server. If the server says the
                        // book is in the bookcase but no local row exists, one is inserted. The
                        // same fields are used as in the add-bookcase path, and a missing last
                        // chapter gives a null id.
                        if (bookcaseState == 1 && !DatabaseManager.getInstance().checkBook(bookId)) {
                            // For example, a first chapter id of "-1" stores type "-1" (PDF), and
                            // any other id stores "0".
                            val type = if (firstbookchapterid == "-1") "-1" else "0"

                            DatabaseManager.getInstance().insertBookInfo(BookEntity(
                                    bookBean!!.id.toLong(),
                                    bookBean!!.title,
                                    bookBean!!.thumbnail,
                                    bookBean!!.author,
                                    type,
                                    bookBean!!.firstbookpdfurl,
                                    bookBean!!.firstbookchapterid,
                                    bookBean!!.lastchapter?.id,
                                    "0",
                                    0)
                            )
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
            }
        })
    }

    override fun configViews() {
        super.configViews()

        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.bookInfoActivity_more_iv).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.bookInfoActivity_addBookStore_tv).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.bookInfoActivity_startRead_tv).setOnClickListener(this)
        // Only pull-to-refresh stays enabled on this page's refresh layout; load-more is turned
        // off.
        findViewById<SmartRefreshLayout>(R.id.webViewActivity_refreshLayout).setEnableLoadMore(false)
    }

    override fun addJavaScriptInterface() {
        // Page scripts reach BookInfoJsInterface under the name "demo", and its methods post their
        // work to mHandler.
        mWebView.addJavascriptInterface(BookInfoJsInterface(this), "demo")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the share SDK as well, so that the share flow started from the
        // popup can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_iv -> finish()
            // Needs a network connection. A logged-in user's favorite state is fetched before the
            // popup opens, because the popup's icon and the collect click both read state.
            R.id.bookInfoActivity_more_iv -> {
                if (NetworkUtils.isConnected(mContext)) {
                    if (UserInfoShardPreference.getInstance().isLogin) {
                        RedCloudApis.getInstance().getFavoriteState(UserInfoShardPreference.getInstance().uid, bookId, "book", object : Observer<FavoriteState> {
                            override fun onComplete() {
                            }

                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(t: FavoriteState) {
                                if ("0000" == t.code) {
                                    if (null != t.data) {
                                        // collectId is the favorite record id that myCollectDelete
                                        // needs later.
                                        collectId = t.data.id
                                        // A non-null data means the book is already a favorite;
                                        // null data means it is not.
                                        state = 1
                                    } else {
                                        state = 0
                                    }
                                    // Saves the state the first time the popup opens so onDestroy
                                    // can see whether it changed.
                                    if (currentState == -1) currentState = state
                                    initPopupWindow(v)
                                }
                            }

                            override fun onError(e: Throwable) {
                                state = 0
                                // Unlike the success path, this overwrites the baseline every
                                // time, so onDestroy compares against 0 from here on.
                                currentState = state
                                initPopupWindow(v)
                            }
                        })
                    } else {
                        // A logged-out user always sees the book as not favorited, and the collect
                        // tap in the popup then sends them to login.
                        state = 0
                        currentState = state
                        initPopupWindow(v)
                    }
                } else {
                    ToastUtils.toastNetErrorMsg()
                }
            }
            R.id.bookInfoActivity_addBookStore_tv -> {
                if (UserInfoShardPreference.getInstance().isLogin) {
                    // Only bookcaseState 0 sends the request; 1 and the not-yet-loaded -1 both
                    // show the duplicate message.
                    if (bookcaseState == 0) {
                        RedCloudApis.getInstance().addBookcase(UserInfoShardPreference.getInstance().uid, bookId, firstbookchapterid, object : Observer<Default> {
                            override fun onComplete() {
                            }

                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(t: Default) {
                                if ("0000" == t.code) {
                                    val type = if (firstbookchapterid == "-1") "-1" else "0"

                                    if (firstbookchapterid == "-1") {
                                        Log.d(TAG, "PDF:-1")
                                    } else {
                                        Log.d(TAG, "E_PUP:0")

                                    }
                                    // insertBookInfo returns -1L on failure. In that case no
                                    // success toast appears, but bookcaseState is still set to 1
                                    // because the server accepted the add.
                                    if (DatabaseManager.getInstance().insertBookInfo(BookEntity(
                                                    bookBean!!.id.toLong(),
                                                    bookBean!!.title,
                                                    bookBean!!.thumbnail,
                                                    bookBean!!.author,
                                                    type,
                                                    bookBean!!.firstbookpdfurl,
                                                    bookBean!!.firstbookchapterid,
                                                    bookBean!!.lastchapter?.id,
                                                    "0",
                                                    0)
                                            ) != -1L) {
                                        ToastUtils.showToast("加入书架成功")
                                    }

                                    // Set after a "0000" reply, so later taps show the duplicate
                                    // message instead of sending a second request. A failed
                                    // request leaves it at 0.
                                    bookcaseState = 1

                                } else {
                                    ToastUtils.showToast("加入书架失败")
                                }
                            }

                            override fun onError(e: Throwable) {
                            }
                        })
                    } else {
                        ToastUtils.showToast("已加入书架,请勿重复添加")
                    }
                } else {
                    ToastUtils.showToast(R.string.not_login_prompt)
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
            R.id.bookInfoActivity_startRead_tv -> {
                // A "-1" chapter id opens the PDF reader with the URL, title and content, which
                // needs bookBean to be loaded. Any other id opens the EPUB reader at that chapter
                // with resume set to true.
                if (firstbookchapterid == "-1") {
                    startActivity(Intent(mContext, PdfReadActivity::class.java).putExtra("bookId", bookId).putExtra("firstbookpdfurl", firstbookpdfurl).putExtra("title", bookBean!!.title).putExtra("content", bookBean!!.content))
                } else {
                    startActivity(Intent(mContext, EPupReadActivity::class.java).putExtra("bookId", bookId).putExtra("firstbookchapterid", firstbookchapterid).putExtra("resume", true))
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_book_info
    }

    /**
     * The favorite record id from getFavoriteState; CollectClickListener passes it to
     * myCollectDelete.
     */
    var collectId = ""
    /**
     * The current favorite state: -1 unknown, 0 not favorited, 1 favorited. The fetch and the
     * collect observers write it.
     */
    var state = -1
    /**
     * The baseline state captured when the popup first opens; onDestroy compares it with state.
     */
    private var currentState = -1

    /**
     * A new popup is inflated on each call and shown below the anchor view at offset (-20, -40).
     * Its listeners close over this instance.
     */
    private fun initPopupWindow(v: View) {
        var view = LayoutInflater.from(this).inflate(R.layout.news_info_popup_window_layout, null)
        val customPopWindow = CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .create()
                .showAsDropDown(v, -20, -40)
        view.findViewById<AppCompatTextView>(R.id.share_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                val image = UMImage(this@BookInfoActivity, R.mipmap.ic_launcher)
                // The shared link is built from bookId, and the title is whatever title the web
                // view currently shows.
                val web = UMWeb("http://www.books.example/Portal/Book/info/?id=$bookId")
                web.title = mWebView.title
                web.setThumb(image)
                // When bookBean is null the else branch runs, and bookBean?.author then gives a
                // null description.
                if (bookBean != null) web.description = bookBean!!.content
                else web.description = bookBean?.author

                ShareAction(this@BookInfoActivity)
                        .withMedia(image)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.MORE)
                        .setCallback(umShareListener)
                        .open()
                customPopWindow.dissmiss()
            }
        })
        val collectTv = view.findViewById<AppCompatTextView>(R.id.collect_tv)
        // The filled icon is set only for state 1; any other state keeps the icon given by the
        // layout.
        if (state == 1) {
            var drawable = resources.getDrawable(R.mipmap.news_collect_ic)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            collectTv.setCompoundDrawables(drawable, null, null, null)
        }
        // The listener carries the text view and the popup so the add and delete observers can
        // swap the icon and close the popup.
        collectTv.setOnClickListener(CollectClickListener(this, collectTv, customPopWindow))
    }

    override fun onDestroy() {
        super.onDestroy()
        // For example, a baseline of 0 followed by a successful add (state 1) posts the event.
        // Adding and then removing returns to 0 and posts nothing. If the popup never opened, both
        // values stay -1.
        if (currentState != state) {
            EventBus.getDefault().post(MessageEvent(2, ""))
        }
    }

    private val umShareListener = ShareListener()
}
