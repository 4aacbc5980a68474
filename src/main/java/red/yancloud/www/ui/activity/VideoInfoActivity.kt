/*
 * Shows one video, chosen by the "id" extra, and lets the user share it or add it to or remove it
 * from their favourites. onCreate shows a loading dialog and requests the video; the callback
 * fills the title, the rich-text introduction, the player and the related list, then closes the
 * dialog. The share button first loads the favourite state and then opens a popup with share and
 * favourite actions. The fields state and currentState hold the current and the first known
 * favourite state, and onDestroy compares them to decide whether to post an EventBus message.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dyhdyh.widget.loading.dialog.LoadingDialog
import com.example.zhouwei.library.CustomPopWindow
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.xiao.nicevideoplayer.Clarity
import com.xiao.nicevideoplayer.NiceVideoPlayer
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.ig.DefaultImageGetter

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

import red.yancloud.www.R
import red.yancloud.www.common.MessageEvent
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.FavoriteState
import red.yancloud.www.internet.bean.VideoInfo
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.ui.adapter.VideoInfoRecyclerAdapter
import red.yancloud.www.ui.dialog.LoadingCallback
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.CustomVideo
import red.yancloud.www.util.NetworkUtils
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.ToastUtils

class VideoInfoActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Log tag, used only when the video request fails.
     */
    private val TAG = "VideoInfoActivity"
    /**
     * Assigned in initView; the getVideo callback started earlier in onCreate uses it, so it must
     * be set before that callback's onNext runs.
     */
    private lateinit var mRecyclerAdapter: VideoInfoRecyclerAdapter

    /**
     * Read from the intent in onCreate; used for the favourite calls and for the shared page link.
     */
    private var videoId = ""
    /**
     * Filled from the video response; used as the player title, the share title and the favourite
     * title.
     */
    private var title = ""
    private var videoUrl = ""

    /**
     * Id of the favourite record, set when getFavoriteState returns data; myCollectDelete needs it
     * to remove the favourite.
     */
    private var collectId = ""
    /**
     * Favourite state: -1 before any check, 0 not a favourite, 1 a favourite; flipped after each
     * successful add or remove.
     */
    private var state = -1
    /**
     * First state found after a check; it stays -1 until then, and the error and guest paths
     * overwrite it.
     */
    private var currentState = -1

    /**
     * The loading dialog is closed in onNext or onError; onNext closes it whether or not the
     * response code is "0000".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_info)

        val dialog = LoadingDialog.make(this, LoadingCallback())
                .create()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        // Items clicked in the related list open a new instance of this activity with this extra,
        // so each opened video is pushed onto the back stack.
        videoId = intent.getStringExtra("id")

        RedCloudApis.getInstance().getVideo(videoId, object : Observer<VideoInfo> {
            override fun onNext(t: VideoInfo) {
                // Only a "0000" response with a non-null video fills the screen; any other
                // response just closes the dialog.
                if (t.code == "0000"){
                    if (t.data != null && t.data.video != null){
                        title = t.data.video.title
                        videoUrl = t.data.video.playurlmu
                        findViewById<AppCompatTextView>(R.id.videoActivity_title_tv).text = title
                        // The introduction is rendered as rich text with image loading, and only
                        // when it is not empty.
                        if (!TextUtils.isEmpty(t.data.video.introduce)){
                            RichText.from(t.data.video.introduce)
                                    .imageGetter(DefaultImageGetter())
                                    .into(findViewById<AppCompatTextView>(R.id.videoActivity_content_tv))
                        }

                        // The player is set up only when there is a play url, so a video without
                        // one shows no controller or thumbnail.
                        if (!TextUtils.isEmpty(t.data.video.playurlmu)){

                            // The result depends only on whether the url contains one fixed host
                            // prefix, and it is passed to CustomVideo as its third argument.
                            val isLocal = t.data.video.playurlmu.contains("http://www.mediahost.example:10080")
                            // 播放器的配置代码
                            val videoController = CustomVideo(this@VideoInfoActivity,videoUrl, isLocal) //创建控制器并添加标题。
                            // 设置视频链接，将控制器添加到播放器中。
                            findViewById<NiceVideoPlayer>(R.id.videoActivity_niceVideoPlayer).setUp(videoUrl, null)
                            // Selects the player library's native player type before the
                            // controller is attached.
                            findViewById<NiceVideoPlayer>(R.id.videoActivity_niceVideoPlayer).setPlayerType(NiceVideoPlayer.TYPE_NATIVE)
                            videoController.setTitle(title)
                            // The thumbnail path from the response is appended to a fixed host.
                            // Glide is given the application context, so the load is tied to the
                            // application rather than to this activity.
                            Glide.with(this@VideoInfoActivity.applicationContext)
                                    .load("http://www.videoportal.example" + t.data.video.thumbnail)
                                    .placeholder(R.drawable.ic_player_center_start)
                                    .into(videoController.imageView())
                            // The controller is attached only after its title and thumbnail image
                            // have been set.
                            findViewById<NiceVideoPlayer>(R.id.videoActivity_niceVideoPlayer).setController(videoController)
                        }


                        // 相关推荐
                        if (t.data.video.others.size > 1) {
                            findViewById<RecyclerView>(R.id.videoActivity_rV).scrollToPosition(0)
                            // Clearing first keeps a repeated response from adding its items
                            // again.
                            mRecyclerAdapter.clear()
                            mRecyclerAdapter.addData(t.data.video.others, t.data.video.orderno)
                            // Resets the no-more-data flag on the refresh layout and ends any
                            // refresh in progress, so it is ready for a new load.
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                            // 来回滚动一个像素，让列表重新布局
                            findViewById<RecyclerView>(R.id.videoActivity_rV).scrollBy(1, 0)
                            findViewById<RecyclerView>(R.id.videoActivity_rV).scrollBy(-1, 0)
                        }

                    }
                }
                dialog.dismiss()
            }

            // Failures are only logged; the screen keeps its empty layout.
            override fun onError(e: Throwable) {
                Log.d(TAG,e.toString())
                dialog.dismiss()
            }

            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }
        })
        initView()
    }

    /**
     * Sets up the full-screen status bar, the back and share click handlers, and the related list
     * with its adapter.
     */
    private fun initView() {
        ImmersionBar.with(this).statusBarView(R.id.top_view)
                .navigationBarColor(R.color.colorPrimary)
                .fullScreen(true)
                .addTag("PicAndColor")
                .init()

        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)

        findViewById<AppCompatTextView>(R.id.share_tv).setOnClickListener(this)


        // The related list is a vertical list with 10dp dividers in color_f5.
        findViewById<RecyclerView>(R.id.videoActivity_rV).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        findViewById<RecyclerView>(R.id.videoActivity_rV)
                .addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, ScreenUtils.dpToPx(10f).toInt(), R.color.color_f5))

        mRecyclerAdapter = VideoInfoRecyclerAdapter()
        findViewById<RecyclerView>(R.id.videoActivity_rV).adapter = mRecyclerAdapter
        // The item id comes from the adapter's current data at the clicked position.
        mRecyclerAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                startActivity(Intent(this@VideoInfoActivity,
                        VideoInfoActivity::class.java).putExtra("id", mRecyclerAdapter.mData[position].id))
            }
        })
    }


    /**
           * 获取播放清晰度列表
     */
    private fun getClarites(): List<Clarity> {
        val clarities: MutableList<Clarity> = ArrayList()
        clarities.add(Clarity("标清", "270P",
                "http://play.g3proxy.lecloud.com/vod/v2/MjUxLzE2LzgvbGV0di11dHMvMTQvdmVyXzAwXzIyLTExMDc2NDEzODctYXZjLTE5OTgxOS1hYWMtNDgwMDAtNTI2MTEwLTE3MDg3NjEzLWY1OGY2YzM1NjkwZTA2ZGFmYjg2MTVlYzc5MjEyZjU4LTE0OTg1NTc2ODY4MjMubXA0?b=259&mmsid=65565355&tm=1499247143&key=f0eadb4f30c404d49ff8ebad673d3742&platid=3&splatid=345&playid=0&tss=no&vtype=21&cvid=2026135183914&payff=0&pip=08cc52f8b09acd3eff8bf31688ddeced&format=0&sign=mb&dname=mobile&expect=1&tag=mobile&xformat=super"))
        clarities.add(Clarity("高清", "480P",
                "http://play.g3proxy.lecloud.com/vod/v2/MjQ5LzM3LzIwL2xldHYtdXRzLzE0L3Zlcl8wMF8yMi0xMTA3NjQxMzkwLWF2Yy00MTk4MTAtYWFjLTQ4MDAwLTUyNjExMC0zMTU1NTY1Mi00ZmJjYzFkNzA1NWMyNDc4MDc5OTYxODg1N2RjNzEwMi0xNDk4NTU3OTYxNzQ4Lm1wNA==?b=479&mmsid=65565355&tm=1499247143&key=98c7e781f1145aba07cb0d6ec06f6c12&platid=3&splatid=345&playid=0&tss=no&vtype=13&cvid=2026135183914&payff=0&pip=08cc52f8b09acd3eff8bf31688ddeced&format=0&sign=mb&dname=mobile&expect=1&tag=mobile&xformat=super"))
        clarities.add(Clarity("超清", "720P",
                "http://play.g3proxy.lecloud.com/vod/v2/MjQ5LzM3LzIwL2xldHYtdXRzLzE0L3Zlcl8wMF8yMi0xMTA3NjQxMzkwLWF2Yy00MTk4MTAtYWFjLTQ4MDAwLTUyNjExMC0zMTU1NTY1Mi00ZmJjYzFkNzA1NWMyNDc4MDc5OTYxODg1N2RjNzEwMi0xNDk4NTU3OTYxNzQ4Lm1wNA==?b=479&mmsid=65565355&tm=1499247143&key=98c7e781f1145aba07cb0d6ec06f6c12&platid=3&splatid=345&playid=0&tss=no&vtype=13&cvid=2026135183914&payff=0&pip=08cc52f8b09acd3eff8bf31688ddeced&format=0&sign=mb&dname=mobile&expect=1&tag=mobile&xformat=super"))
        clarities.add(Clarity("蓝光", "1080P",
                "http://play.g3proxy.lecloud.com/vod/v2/MjQ5LzM3LzIwL2xldHYtdXRzLzE0L3Zlcl8wMF8yMi0xMTA3NjQxMzkwLWF2Yy00MTk4MTAtYWFjLTQ4MDAwLTUyNjExMC0zMTU1NTY1Mi00ZmJjYzFkNzA1NWMyNDc4MDc5OTYxODg1N2RjNzEwMi0xNDk4NTU3OTYxNzQ4Lm1wNA==?b=479&mmsid=65565355&tm=1499247143&key=98c7e781f1145aba07cb0d6ec06f6c12&platid=3&splatid=345&playid=0&tss=no&vtype=13&cvid=2026135183914&payff=0&pip=08cc52f8b09acd3eff8bf31688ddeced&format=0&sign=mb&dname=mobile&expect=1&tag=mobile&xformat=super"))
        return clarities
    }

    /**
     * Releasing the player in onStop keeps playback from going on after the screen is no longer
     * visible.
     */
    override fun onStop() {
        super.onStop()
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer()
    }

    override fun onBackPressed() {
        // When the player manager handles the press (returns true), the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.share_tv -> {
                // Without a network, only a toast is shown and no popup opens.
                if (!NetworkUtils.isConnected(this)) {
                    ToastUtils.toastNetErrorMsg()
                    return
                }

                // A logged-in user's favourite state is loaded before the popup opens. A guest
                // gets state 0 and the popup right away.
                if (UserInfoShardPreference.getInstance().isLogin) {

                    RedCloudApis.getInstance().getFavoriteState(UserInfoShardPreference.getInstance().uid,
                            videoId, "media", object : Observer<FavoriteState> {
                        override fun onNext(t: FavoriteState) {
                            if (t.code == "0000") {
                                val data = t.data
                                if (data != null) {
                                    // Non-null data means the item is already a favourite. Its id
                                    // is kept in collectId.
                                    collectId = data.id
                                    state = 1
                                } else {
                                    state = 0
                                }
                                // The first state loaded is kept, so onDestroy can see whether
                                // it changed.
                                if (currentState == -1) currentState = state
                                // The popup opens only for a "0000" answer; any other code leaves
                                // the tap with no visible result.
                                initPopupWindow(v)
                            }
                        }

                        // A failed check counts as not a favourite, and currentState is
                        // overwritten to match.
                        override fun onError(e: Throwable) {
                            state = 0
                            currentState = state
                            initPopupWindow(v)
                        }

                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                    })

                } else {
                    state = 0
                    currentState = state
                    initPopupWindow(v)
                }
            }

            R.id.back_iv -> finish()

            R.id.od_url_help_ibtn -> AppUtils.openBrowser(this, videoUrl)

        }
    }

    /**
     * Builds the popup from its layout and shows it just below the tapped view, offset by -20 and
     * 10 pixels. The favourite icon and action both depend on state at the moment the popup is
     * built.
     */
    private fun initPopupWindow(v: View) {
        val contentView = LayoutInflater.from(this)
                .inflate(R.layout.news_info_popup_window_layout1, null)
        val popWindow = CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .create()
                .showAsDropDown(v, -20, 10)

        // Shares a web page for this video with the launcher icon as thumbnail. The share panel
        // lists the given platforms and reports back through umShareListener, and the popup closes
        // once the panel opens.
        contentView.findViewById<AppCompatTextView>(R.id.share_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val image = UMImage(this@VideoInfoActivity, R.mipmap.ic_launcher)//资源文件
                val web = UMWeb("http://www.videoportal.example/Portal/Media/info/?id="+videoId)
                web.title = title//标题
                web.setThumb(image)  //缩略图

                web.description = "红云视听"//描述

                ShareAction(this@VideoInfoActivity)
                        .withMedia(image)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                                SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.MORE)
                        .setCallback(umShareListener)
                        .open()
                popWindow.dissmiss()
            }

        })

        val collect_tv = contentView.findViewById<AppCompatTextView>(R.id.collect_tv)
        // Only the favourite state changes the icon. setCompoundDrawables draws with the
        // drawable's own bounds, so they are set to its minimum size first.
        if (state == 1) {
            val drawable = resources.getDrawable(R.mipmap.news_collect_ic)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            collect_tv.setCompoundDrawables(drawable, null, null, null)
        }
        // As on the other favourite screens: a guest goes to login; otherwise the tap removes a
        // favourite (state 1) or adds one (state 0), and state follows the server's answer.
        collect_tv.setOnClickListener {
            if (!UserInfoShardPreference.getInstance().isLogin) {
                ToastUtils.showToast(R.string.not_login_prompt)
                startActivity(Intent(this, LoginActivity::class.java))
                return@setOnClickListener
            }
            // One observer serves both the add and the remove call; it closes the popup on
            // success, on a failure code and on an error.
            val observer = object : Observer<ResponseBody> {
                override fun onNext(t: ResponseBody) {
                    // The body is read as text and parsed as JSON; only the "code" and "msg"
                    // fields are used.
                    val json = JSONObject.parseObject(String(t.bytes()))
                    if (json.getString("code") == "0000") {
                        // The toast is chosen after the flip, so adding (0 to 1) shows
                        // collect_success and removing (1 to 0) shows cancel_collect.
                        state = if (state == 1) 0 else 1
                        ToastUtils.showToast(getString(if (state == 1) R.string.collect_success else R.string.cancel_collect))
                    } else {
                        ToastUtils.showToast(json.getString("msg"))
                    }
                    popWindow.dissmiss()
                }

                override fun onError(e: Throwable) {
                    ToastUtils.showToast(getString(R.string.collect_failure))
                    popWindow.dissmiss()
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }
            }
            // The call is chosen by state at the time of the tap: remove by collectId when it is
            // 1, add with title and videoId otherwise.
            if (state == 1) {
                RedCloudApis.getInstance().myCollectDelete(UserInfoShardPreference.getInstance().uid, collectId, observer)
            } else {
                RedCloudApis.getInstance().addFavorite(UserInfoShardPreference.getInstance().uid, title, videoId, "media", observer)
            }
        }
    }

    /**
     * Reports the share result from the share panel as a toast; cancel and start are ignored.
     */
    private val umShareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
            ToastUtils.showToast("分享成功了")
        }

        override fun onCancel(platform: SHARE_MEDIA) {
        }

        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            ToastUtils.showToast("分享失败" + t.message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on to the share SDK so it can finish its platform callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()

        // For example, 1 at the first check, then removed, gives 0, so the event is posted;
        // removed and then added again brings state back to 1, and nothing is posted.
        if (currentState != state){
            EventBus.getDefault().post(MessageEvent(2, ""))
        }
    }
}
