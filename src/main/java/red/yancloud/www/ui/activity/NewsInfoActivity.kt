/*
 * Shows a web page in a WebView screen and adds a JavaScript bridge, a popup for sharing and
 * favoriting, and text-to-speech reading of the page text. The opening intent supplies "model" and
 * "id", while mUrl comes from the base class; model decides which controls are hidden and which
 * share link is built. Tapping the more button first fetches the favorite state (when online and
 * logged in) into state and collectId, and only then builds the popup, whose favorite action adds
 * or deletes according to state. Reading walks speektextArr one segment at a time, each finished
 * segment starting the next through the synthesizer's completion callback. On destroy, speech
 * stops and an EventBus event is posted if the favorite state differs from the first one loaded.
 */
package red.yancloud.www.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface

import androidx.appcompat.widget.AppCompatTextView

import com.alibaba.fastjson.JSONObject
import com.example.zhouwei.library.CustomPopWindow
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechSynthesizer
import com.iflytek.cloud.SynthesizerListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_news_info.*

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
 * Desc:新闻详情
 */
class NewsInfoActivity : BaseWebViewActivity() {
    override fun getLayoutId(): Int = R.layout.activity_news_info
    val TAG = "NewsInfoActivity"
    /**
     * Content type key from the "model" extra; compared against fixed strings in configViews and
     * in the share handler to choose hidden controls and the share link.
     */
    var model = ""
    /**
     * Item id from the "id" extra, sent with the favorite query and add call and appended to
     * rebuilt share links.
     */
    var modelId = ""
    /**
     * Id of the existing favorite record, filled from the state query and needed by the delete
     * call; stays empty when the item is not favorited.
     */
    var collectId = ""
    /**
     * Favorite state: -1 not yet queried, 0 not favorited, 1 favorited. initPopupWindow reads it
     * to pick the icon and whether to add or delete, and successful add or delete calls flip it.
     */
    var state = -1
    /**
     * Favorite state as first seen, kept for onDestroy to compare with state.
     */
    private var currentState = -1
    /**
     * Lateinit: must be set by iflyInit before any click or onDestroy touches it, or access
     * throws.
     */
    private lateinit var mTts: SpeechSynthesizer
    /**
     * 播报状态：0 未播报，1 播报中，2 已暂停
     */
    private var iflystate: Int = 0
    /**
     * 讯飞语音已经播报的文段
     */
    private var iflyNowNo: Int = 0
    /**
     * 讯飞语音要播报的文段数
     */
    private var iflyNum: Int = 0

    override fun initData() {
        super.initData()
        // Both extras are assigned to non-null String properties, so an intent without "model" or
        // "id" makes this throw.
        model = intent.getStringExtra("model")
        modelId = intent.getStringExtra("id")
        // Preparing the synthesizer here means it exists before the read button can be tapped.
        iflyInit()
    }

    override fun configViews() {
        super.configViews()
        Log.d(TAG, "$model-----$mUrl")
        back_iv.setOnClickListener(this)
        newInfoActivity_more_iv.setOnClickListener(this)
        NewsInfoActivity_startRead_tv.setOnClickListener(this)
        webViewActivity_refreshLayout.setEnableLoadMore(false)

        // The more button is made INVISIBLE (it keeps its space) for these models and the manhui
        // page, so the share and favorite popup cannot be opened there.
        if (model.equals("zhikumj") || mUrl.contains("/App/Index/manhui.html") || model.equals("banner")
                 || model.equals("about")) {
            newInfoActivity_more_iv.setVisibility(View.INVISIBLE)
        }
        // A separate set of cases, overlapping with the one above on the manhui page and "about",
        // removes NewsInfoActivity_cV entirely with GONE.
        if (mUrl.contains("/App/Index/manhui.html") || model.equals("painting")
                 || model.equals("about") || model.equals("business")) {
            NewsInfoActivity_cV.setVisibility(View.GONE)
        }
    }

    override fun addJavaScriptInterface() {
        // Registered under the name "demo", so page scripts call these as demo.loadData() and so
        // on. Each method posts to mHandler because JavaScript-interface calls arrive off the main
        // thread, while WebView and activity calls must run on it.
        mWebView.addJavascriptInterface(object  {
            @JavascriptInterface
            fun loadData() {
                mHandler.post {
                    // Calls the page's waves function with the JSON text built by
                    // UrlUtils.makeJsonText.
                    mWebView.loadUrl("javascript:waves(" + UrlUtils.makeJsonText() + ")")
                    // Returning from the posted block skips dismissing the loading dialog once the
                    // activity is finishing.
                    if ((mContext as Activity).isFinishing()) {
                        return@post
                    }
                    loadingDialog.dismiss()
                }
            }

            //跳转到对应的页面
            @JavascriptInterface
            fun gotourl(url: String, model: String, id: String) {
                mHandler.post {
                    // Opens another instance of this screen: url is a path that gets prefixed with
                    // the site host, while model and id become the new screen's extras.
                    startActivity(
                            Intent(mContext, NewsInfoActivity::class.java)
                                    .putExtra("url", "http://www.newsportal.example$url")
                                    .putExtra("model", model)
                                    .putExtra("id", id))
                }
            }

            //跳转到对应的页面
            @JavascriptInterface
            fun gotopage(key: String, value: String) {
                mHandler.post {
                    Log.d(TAG, "gotopage:$key==$value")
                    // Only the "manhui" key is handled; any other key is just logged.
                    if (key.equals("manhui")) {
                        startActivity(
                                Intent(mContext, DiffuseYanAnActivity::class.java)
                                        .putExtra("id", value))
                    }
                }
            }
        }, "demo") //与js交互的方法都暴露给js ,
    }

    /**
     * onActivityResult 获得数据，友盟的回调也必须要有这个方法。
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the share SDK so its callbacks in umShareListener get delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.back_iv -> {
                // Stops speech in progress so reading does not continue after the screen closes.
                mTts.stopSpeaking()
                finish()
            }
            R.id.newInfoActivity_more_iv -> {
                // Offline taps show the network error toast and open no popup.
                if (!NetworkUtils.isConnected(mContext)) {
                    ToastUtils.toastNetErrorMsg()
                    return
                }
                if (UserInfoShardPreference.getInstance().isLogin) {
                    // The popup is built inside the callback because initPopupWindow depends on
                    // state and collectId being set first.
                    RedCloudApis.getInstance().getFavoriteState(UserInfoShardPreference.getInstance().uid, modelId, model, object : Observer<FavoriteState> {
                        override fun onNext(t: FavoriteState) {
                            // A record in data means the item is already favorited, and its id is
                            // kept for a later delete; only the "0000" code updates state and
                            // opens the popup.
                            if ("0000".equals(t.code)) {
                                if (t.data != null) {
                                    collectId = t.data.id!!
                                    state = 1
                                }else{
                                    state = 0
                                }
                                // Snapshot of the server-side state when first loaded, compared
                                // against state in onDestroy to decide whether other screens must
                                // be told the favorites changed.
                                if (currentState == -1) currentState = state
                                initPopupWindow(v)
                            }
                        }

                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onError(e: Throwable) {
                            // On a failed query the item is treated as not favorited and the
                            // snapshot is reset to match, so the popup still opens with the add
                            // action.
                            state = 0
                            currentState = state
                            initPopupWindow(v)
                        }
                    })
                } else {
                    // Logged-out users get state 0; the favorite action inside the popup then
                    // sends them to login.
                    state = 0
                    currentState = state
                    initPopupWindow(v)
                }
            }
            R.id.NewsInfoActivity_startRead_tv -> {
                iflyspeek()
            }
        }
    }

    /**
     * 讯飞语音
     */
    private fun iflyInit() {
        mTts = SpeechSynthesizer.createSynthesizer(this, null) //1. 创建SpeechSynthesizer对象, 第二个参数： 本地合成时传InitListener

        mTts.setParameter("voice_name", "xiaoyan") // 设置发音人
        mTts.setParameter("speed", "50") // 设置语速
        mTts.setParameter("volume", "50")// 设置音量，范围0~100
        mTts.setParameter("engine_type", "cloud") // 设置云端合成
    }

    /**
     * 全文朗读
     */
    private fun iflyspeek() {
        // speektext and speektextArr come from the base class; an empty speektext ends here with a
        // toast and leaves iflystate unchanged.
        if (speektext.length == 0) {
            ToastUtils.showToast(getString(R.string.speek_isnull))
            return
        }
        // The segment count is re-read on every call, so onCompleted compares against the current
        // array size.
        iflyNum = speektextArr.size
        // The button cycles a three-state machine: 0 starts the segment at iflyNowNo, 1 pauses and
        // 2 resumes, and the label shows the next action.
        when (iflystate) {
            0 -> {
                // Each segment is spoken separately with the same listener, whose onCompleted
                // starts the next one.
                mTts.startSpeaking(speektextArr[iflyNowNo], synthesizerListener)
                NewsInfoActivity_startRead_tv.setText("暂停播报")
                iflystate = 1
            }

            1 -> {//暂停的状态
                mTts.pauseSpeaking()
                NewsInfoActivity_startRead_tv.setText("继续播报")
                iflystate = 2
            }
            2 -> {
                mTts.resumeSpeaking()
                NewsInfoActivity_startRead_tv.setText("暂停播报")
                iflystate = 1
            }
        }
    }

    /**
     * 合成回调监听。
     */
    private val synthesizerListener = object : SynthesizerListener {
        override fun onSpeakBegin() {

        }

        override fun onSpeakPaused() {
            //"合成暂停"
        }

        override fun onSpeakResumed() {
            //合成恢复
        }

        override fun onBufferProgress(percent: Int, beginPos: Int, endPos: Int, info: String?) {

        }

        override fun onSpeakProgress(percent: Int, beginPos: Int, endPos: Int) {

        }

        override fun onCompleted(error: SpeechError?) {
            // The index advances whether or not error is set, so a failed segment is
            // skipped rather than retried.
            iflyNowNo++
            iflystate = 0
            // Example with 3 segments: after segment 0 finishes, iflyNowNo becomes 1 and, with
            // iflystate reset to 0, iflyspeek starts segment 1; after segment 2 it reaches 3,
            // which is not below 3, so the index returns to 0 and the label resets for a fresh
            // run.
            if (iflyNowNo < iflyNum) {
                iflyspeek()
            } else {
                iflyNowNo = 0
                NewsInfoActivity_startRead_tv.setText("开始播报")
            }
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {

        }
    }

    private fun initPopupWindow(v: View) {
        // The popup is rebuilt on every tap of the more button, so its favorite icon follows the
        // state set just before.
        val view = LayoutInflater.from(this).inflate(R.layout.news_info_popup_window_layout, null)
        // Shown below the tapped view, shifted 20 px left and 40 px up.
        val customPopWindow = CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .create()
                .showAsDropDown(v, -20, -40)
        view.findViewById<AppCompatTextView>(R.id.share_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The shared link is rebuilt from model and modelId; other models share the loaded
                // page URL unchanged.
                var shareUrl = mUrl
                // For zhiku the loaded URL picks the advisor or entry link; a zhiku URL containing
                // neither keeps mUrl.
                if (model.equals("zhiku")) {
                    // "mjentry" 也包含 "entry"，需先判断
                    if (mUrl.contains("mjentry")) {
                        shareUrl = "http://wiki.newsportal.example/index.php?r=account/advisor/view&id=" + modelId
                    } else if (mUrl.contains("entry")) {
                        shareUrl = "http://wiki.newsportal.example/index.php?r=entry/entry/view&id=" + modelId
                    }
                } else if (model.equals("painting")) {
                    shareUrl = "http://www.newsportal.example/Painting/Index/detail/?id=" + modelId
                } else if (model.equals("travel")) {
                    shareUrl = "http://www.newsportal.example/Travel/Index/formerHome/t/red/?id=" + modelId
                } else if (model.equals("really")) {
                    shareUrl = "http://www.newsportal.example/Really/really_info.html?id=" + modelId
                } else if (model.equals("redsbag")) {
                    shareUrl = "http://www.newsportal.example/Redsbag/Redsbag_info.html?id=" + modelId
                } else if (model.equals("subject")) {
                    shareUrl = "http://www.newsportal.example/Subject/Special/info/?id=" + modelId
                }
                // The launcher icon is both shared as an image and used as the link thumbnail, and
                // the title is taken from the page currently loaded in the WebView.
                val image = UMImage(this@NewsInfoActivity, R.mipmap.ic_launcher)
                val web = UMWeb(shareUrl)
                web.title = mWebView.title//标题
                web.setThumb(image) //缩略图
                web.description = "点击查看更多"//描述

                ShareAction(this@NewsInfoActivity).withMedia(image)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.MORE)
                        .setCallback(umShareListener).open()
                // The popup closes as soon as the share panel opens, without waiting for the share
                // result.
                customPopWindow.dissmiss()
            }
        })
        val tv_favorite = view.findViewById<AppCompatTextView>(R.id.collect_tv)

        // Only the favorited case sets an icon here; otherwise the layout's own icon stays.
        if (state == 1) {
            var drawable = resources.getDrawable(R.mipmap.news_collect_ic)
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
            tv_favorite.setCompoundDrawables(drawable, null, null, null)
        }

        tv_favorite.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (UserInfoShardPreference.getInstance().isLogin) {
                    // state decides the action: 1 deletes the record named by collectId, 0 adds
                    // one for modelId and model, and any other value does nothing.
                    if (state == 1) {//取消收藏
                        RedCloudApis.getInstance().myCollectDelete(UserInfoShardPreference.getInstance().uid, collectId, object : Observer<ResponseBody> {
                            override fun onNext(t: ResponseBody) {
                                // The body is read as text and parsed with fastjson; success is
                                // code "0000", otherwise the server's msg is shown and state stays
                                // 1 with the popup left open.
                                val result = String(t.bytes())
                                if (!TextUtils.isEmpty(result)) {
                                    val json = JSONObject.parseObject(result)
                                    if ("0000".equals(json.getString("code"))) {
                                        var drawable = resources.getDrawable(R.mipmap.news_not_collect_ic)
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                                        tv_favorite.setCompoundDrawables(drawable, null, null, null)
                                        ToastUtils.showToast(getString(R.string.cancel_collect))
                                        customPopWindow.dissmiss()
                                        // Setting state to 0 lets onDestroy see the change and
                                        // makes the next popup offer adding again.
                                        state = 0
                                    } else {
                                        ToastUtils.showToast(json.getString("msg"))
                                    }
                                } else {
                                    ToastUtils.showToast(getString(R.string.cancel_collect_failure))
                                }
                            }

                            override fun onComplete() {
                            }

                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onError(e: Throwable) {
                                ToastUtils.showToast(getString(R.string.cancel_collect_failure))
                            }
                        })
                    } else if (state == 0) {//收藏
                        // The page title is saved as the favorite's title.
                        RedCloudApis.getInstance().addFavorite(UserInfoShardPreference.getInstance().uid, mWebView.title, modelId, model, object : Observer<ResponseBody> {
                            override fun onNext(t: ResponseBody) {
                                val result = String(t.bytes())
                                if (!TextUtils.isEmpty(result)) {
                                    val json = JSONObject.parseObject(result)
                                    if ("0000".equals(json.getString("code"))) {
                                        var drawable = resources.getDrawable(R.mipmap.news_collect_ic)
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                                        tv_favorite.setCompoundDrawables(drawable, null, null, null)
                                        ToastUtils.showToast(getString(R.string.collect_success))
                                        state = 1
                                    } else {
                                        ToastUtils.showToast(getString(R.string.collect_failure))
                                    }
                                    // Adding closes the popup on both success and failure codes,
                                    // while deleting closes it only on success.
                                    customPopWindow.dissmiss()
                                }
                            }

                            override fun onComplete() {
                            }

                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onError(e: Throwable) {
                                ToastUtils.showToast(getString(R.string.collect_failure))
                                customPopWindow.dissmiss()
                            }
                        })
                    }
                } else {
                    // Both adding and removing require login; logged-out users are sent to
                    // LoginActivity.
                    ToastUtils.showToast(R.string.not_login_prompt)
                    startActivity(Intent(this@NewsInfoActivity, LoginActivity::class.java))
                }

            }
        })
    }

    override fun onDestroy() {
        // Speech is stopped before the base teardown runs.
        mTts.stopSpeaking()
        super.onDestroy()
        Log.d(TAG,currentState.toString()+"-----onDestroy" + state)
        // A MessageEvent with code 2 is posted only when the favorite state differs from the first
        // loaded one; adding and then removing in one visit leaves them equal, so nothing is
        // posted.
        if (currentState != state) {
            EventBus.getDefault().post(MessageEvent(2, ""))
        }
    }

    /**
     * 友盟回调监听
     */
    private val umShareListener = object : UMShareListener {
        // Share outcomes are reported with toasts, while cancel and start are silent.
        override fun onResult(platform: SHARE_MEDIA) {
            ToastUtils.showToast("分享成功")
        }

        override fun onCancel(platform: SHARE_MEDIA) {//取消分享
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            ToastUtils.showToast("分享失败" + t.message)
        }

        override fun onStart(platform: SHARE_MEDIA) {

        }
    }
}
