/*
 * Shows a single newspaper article in the web view supplied by BaseWebViewActivity and adds a
 * "more" popup for sharing the article and adding or removing it as a favorite. Tapping "more"
 * first asks the server whether the user has already favorited this paperId, records the answer in
 * state, and only then builds the popup. The popup's favorite button calls the add or delete API
 * according to state and updates state when the call succeeds. When the activity is destroyed,
 * state is compared with the baseline kept in currentState, and an EventBus message is posted if
 * they differ.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.alibaba.fastjson.JSONObject
import com.example.zhouwei.library.CustomPopWindow
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.Observer
import io.reactivex.annotations.NonNull
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

import red.yancloud.www.R
import red.yancloud.www.base.BaseWebViewActivity
import red.yancloud.www.common.MessageEvent
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.FavoriteState
import red.yancloud.www.util.NetworkUtils
import red.yancloud.www.util.ToastUtils
import red.yancloud.www.util.UrlUtils

/**
 * 解放日报文章详情页
 */

class PaperInfoActivity : BaseWebViewActivity(), View.OnClickListener {

    private val TAG = "PaperInfoActivity"
    /**
     * Article id read from the intent. It is used for the favorite query, the add-favorite call
     * and the share URL.
     */
    private var paperId = ""
    /**
     * Favorite record id returned by the state query. The delete call needs this id, not paperId.
     */
    private var collectId = ""
    /**
     * -1 until the first lookup, then 1 when the article is favorited and 0 when it is not. Every
     * path that opens the popup sets it to 0 or 1 first.
     */
    private var state = -1
    /**
     * Baseline favorite state that onDestroy compares against to decide whether favorites changed
     * while the page was open.
     */
    private var currentState = -1
    /**
     * Share SDK callback. It only shows toasts for success or failure, and does nothing on start
     * or cancel.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA) {}

        override fun onResult(share_media: SHARE_MEDIA) {
            ToastUtils.showToast("分享成功了")
        }

        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
            ToastUtils.showToast("分享失败" + throwable.message)
        }

        override fun onCancel(share_media: SHARE_MEDIA) {}
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_paper_info
    }

    override fun initData() {
        super.initData()
        paperId = intent.getStringExtra("paperId")
    }

    override fun configViews() {
        super.configViews()
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.paperInfoActivity_more_iv).setOnClickListener(this)
        // Disables pull-up load-more on the base layout's refresh container, since a single
        // article has nothing more to page in.
        findViewById<SmartRefreshLayout>(R.id.webViewActivity_refreshLayout).setEnableLoadMore(false)
    }

    override fun addJavaScriptInterface() {
        // Exposes the object to page scripts under the name "demo". JavascriptInterface methods
        // are called off the main thread, so each one posts its work to mHandler before touching
        // views.
        mWebView.addJavascriptInterface(object : Any() {
            @JavascriptInterface
            fun loadData() {
                mHandler.post {
                    // When the page reports it is ready, its waves function is called with the
                    // JSON built by UrlUtils.makeJsonText, and the loading dialog is closed unless
                    // the activity is finishing.
                    mWebView.loadUrl("javascript:waves(" + UrlUtils.makeJsonText() + ")")
                    if (!isFinishing)
                        loadingDialog.dismiss()
                }
            }

            @JavascriptInterface
            fun alert(alert: String) {
                mHandler.post { ToastUtils.showToast(alert) }
            }
        }, "demo")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on to the share SDK so it receives the outcome from the
        // third-party app that handled the share.
        UMShareAPI.get(this@PaperInfoActivity).onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.back_iv -> {
                finish()
            }

            R.id.paperInfoActivity_more_iv -> {
                if (!NetworkUtils.isConnected(mContext)) {
                    ToastUtils.toastNetErrorMsg()
                    return
                }
                // Only logged-in users have a server-side favorite state. Guests get state 0
                // straight away.
                if (UserInfoShardPreference.getInstance().isLogin) {
                    RedCloudApis.getInstance().getFavoriteState(UserInfoShardPreference.getInstance().uid, paperId, "paper", object : Observer<FavoriteState> {
                        override fun onSubscribe(@NonNull d: Disposable) {

                        }

                        override fun onNext(@NonNull t: FavoriteState) {
                            // The popup opens only when the query returns code "0000". Any other
                            // code leaves the tap with no visible effect.
                            if (t.code == "0000") {
                                if (t.data != null) {
                                    // A non-null data object means a favorite record exists, so
                                    // its id is kept for a later delete.
                                    collectId = t.data.id
                                    state = 1
                                } else {
                                    state = 0
                                }
                                // The baseline is taken only from the first successful lookup.
                                // Example: first lookup gives 0 and the user adds the favorite, so
                                // state becomes 1; the next lookup sets state to 1 again, but
                                // currentState stays 0, so onDestroy still posts.
                                if (currentState == -1) currentState = state
                                initPopupWindow(v)
                            }
                        }

                        override fun onError(@NonNull e: Throwable) {
                            // On a failed lookup the article is treated as not favorited, and the
                            // baseline is reset to 0 along with state.
                            state = 0
                            currentState = state
                            initPopupWindow(v)
                        }

                        override fun onComplete() {

                        }
                    })
                } else {
                    state = 0
                    currentState = state
                    initPopupWindow(v)
                }
            }
        }
    }

    private fun initPopupWindow(v: View) {
        // A new content view and popup are built on every tap and shown below the anchor view,
        // offset by -20 and -40 pixels.
        val contentView = LayoutInflater.from(this).inflate(R.layout.news_info_popup_window_layout, null)
        val mCustomPopWindow = CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .create()
                .showAsDropDown(v, -20, -40)
        //处理弹出显示内容
        contentView.findViewById<AppCompatTextView>(R.id.share_tv).setOnClickListener {
            val image = UMImage(this@PaperInfoActivity, R.mipmap.ic_launcher)
            // The shared link is built from paperId, and the web view's current page title becomes
            // the share title.
            val web = UMWeb("https://www.paper-portal.example/Portal/Book/searchpaper?id=$paperId")
            web.setTitle(mWebView.title)//标题
            web.setThumb(image)  //缩略图
            web.setDescription("解放日报")//描述
            ShareAction(this@PaperInfoActivity)
                    .withMedia(image)
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.MORE)
                    .setCallback(umShareListener)
                    .open()
            // The popup is closed as soon as the share panel is opened. It does not wait for the
            // share result.
            mCustomPopWindow.dissmiss()
        }

        val collect_tv = contentView.findViewById<AppCompatTextView>(R.id.collect_tv)
        // Only the favorited icon is set here. For state 0 the text view keeps whatever drawable
        // the layout declares.
        if (state == 1) {
            val drawable = resources.getDrawable(R.mipmap.news_collect_ic)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            collect_tv.setCompoundDrawables(drawable, null, null, null)
        }
        collect_tv.setOnClickListener {
            // Login is checked again because the popup can also be opened by a guest.
            if (UserInfoShardPreference.getInstance().isLogin) {
                if (state == 1) {
                    // Removes the favorite by collectId. Only a "0000" reply switches the icon,
                    // closes the popup and sets state back to 0.
                    RedCloudApis.getInstance().myCollectDelete(UserInfoShardPreference.getInstance().uid, collectId, object : Observer<ResponseBody> {
                        override fun onSubscribe(@NonNull d: Disposable) {
                        }

                        override fun onNext(@NonNull t: ResponseBody) {
                            // The response body is read as a string and parsed with fastjson. An
                            // empty body counts as a failed removal; any other code shows the
                            // server's msg field.
                            val s = String(t.bytes())
                            if (!TextUtils.isEmpty(s)) {
                                val jsonObject = JSONObject.parseObject(s)
                                if (jsonObject.getString("code") == "0000") {
                                    val drawable = resources.getDrawable(R.mipmap.news_not_collect_ic)
                                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                    collect_tv.setCompoundDrawables(drawable, null, null, null)
                                    ToastUtils.showToast(getString(R.string.cancel_collect))
                                    mCustomPopWindow.dissmiss()
                                    state = 0
                                } else {
                                    ToastUtils.showToast(jsonObject.getString("msg"))
                                }
                            } else {
                                ToastUtils.showToast(getString(R.string.cancel_collect_failure))
                            }
                        }

                        override fun onError(@NonNull e: Throwable) {
                            ToastUtils.showToast(getString(R.string.cancel_collect_failure))
                        }

                        override fun onComplete() {

                        }
                    })
                } else if (state == 0) {
                    // Adds the favorite using the page title and paperId. On "0000" the icon
                    // switches and state becomes 1, and the popup closes for any non-empty reply.
                    RedCloudApis.getInstance().addFavorite(UserInfoShardPreference.getInstance().uid, mWebView.title, paperId, "paper", object : Observer<ResponseBody> {
                        override fun onSubscribe(@NonNull d: Disposable) {

                        }

                        override fun onNext(@NonNull t: ResponseBody) {
                            val s = String(t.bytes())
                            if (!TextUtils.isEmpty(s)) {
                                val jsonObject = JSONObject.parseObject(s)
                                if (jsonObject.getString("code") == "0000") {
                                    val drawable = resources.getDrawable(R.mipmap.news_collect_ic)
                                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                    collect_tv.setCompoundDrawables(drawable, null, null, null)
                                    ToastUtils.showToast(getString(R.string.collect_success))
                                    state = 1
                                } else {
                                    ToastUtils.showToast(getString(R.string.collect_failure))
                                }
                                mCustomPopWindow.dissmiss()
                            }
                        }

                        // A failed request shows the failure toast and closes the popup, and state
                        // stays 0.
                        override fun onError(@NonNull e: Throwable) {
                            ToastUtils.showToast(getString(R.string.collect_failure))
                            mCustomPopWindow.dissmiss()
                        }

                        override fun onComplete() {

                        }
                    })
                }
            } else {
                ToastUtils.showToast(R.string.not_login_prompt)
                // Guests are sent to the login screen instead of calling the API.
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
    }

    //更改收藏状态
    override fun onDestroy() {
        super.onDestroy()
        // An event is posted only when the final state differs from the baseline. Example: opened
        // with state 1, removed (0) and added again (1) posts nothing, while removed only (0 != 1)
        // posts MessageEvent(2, "") to subscribers.
        if (currentState != state) {
            EventBus.getDefault().post(MessageEvent(2, ""))
        }

    }
}
