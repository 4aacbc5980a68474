/*
 * Shows the signed-in user's name and login state, and sends taps on its rows to other activities.
 * configView reads the stored login flag to set the first look of the name, the login badge and
 * the exit button. Later changes come from two places: a type 1 EventBus event, which setUserInfo
 * applies, and the exit button, which resets these views. initData registers with EventBus and
 * onDetach unregisters, so events reach onMessageEvent only between those two calls. Most row taps
 * check the login flag first and open LoginActivity with a prompt when the user is not logged in.
 */
package red.yancloud.www.ui.fragment

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import red.yancloud.www.R
import red.yancloud.www.base.BaseFragment
import red.yancloud.www.common.MessageEvent
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference
import red.yancloud.www.internet.bean.Login
import red.yancloud.www.manager.DatabaseManager
import red.yancloud.www.ui.activity.FeedBackActivity
import red.yancloud.www.ui.activity.FriendlyLinkActivity
import red.yancloud.www.ui.activity.LoginActivity
import red.yancloud.www.ui.activity.MyBookshelfActivity
import red.yancloud.www.ui.activity.MyCollectActivity
import red.yancloud.www.ui.activity.NewsInfoActivity
import red.yancloud.www.ui.activity.PersonalInformationActivity
import red.yancloud.www.ui.activity.ShareActivity
import red.yancloud.www.util.ToastUtils

/**
 * All clickable views set up in configView share this one listener, and onClick tells them apart
 * by view id.
 */
class MineFragment : BaseFragment(), View.OnClickListener {

    override fun attachView() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initData() {
        // This is paired with the unregister in onDetach; without it onMessageEvent would never be
        // called.
        EventBus.getDefault().register(this)
    }

    /**
     * These lateinit fields are only assigned in configView, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mineFragmentUserIv: AppCompatImageView
    private lateinit var mineFragmentLoginIv: AppCompatImageView
    private lateinit var mineFragmentUserNameTv: AppCompatTextView
    private lateinit var mineFragmentSignatureTv: AppCompatTextView
    private lateinit var mineFragmentExitTv: AppCompatTextView

    override fun configView() {


        mineFragmentUserIv = parentView.findViewById(R.id.mineFragment_user_iv)
        // The login badge gets no click listener; only its visibility changes with the login
        // state.
        mineFragmentLoginIv = parentView.findViewById(R.id.mineFragment_login_iv)
        mineFragmentUserNameTv = parentView.findViewById(R.id.mineFragment_userName_tv)
        mineFragmentSignatureTv = parentView.findViewById(R.id.mineFragment_signature_tv)
        mineFragmentUserIv.setOnClickListener(this)
        mineFragmentUserNameTv.setOnClickListener(this)
        // These rows are not kept in fields because onClick needs only their ids.
        parentView.findViewById<AppCompatTextView>(R.id.mineFragment_personalInformation_tv).setOnClickListener(this)
        parentView.findViewById<RelativeLayout>(R.id.mineFragment_myCollect_rl).setOnClickListener(this)
        parentView.findViewById<RelativeLayout>(R.id.mineFragment_myBookshelf_rl)
            .setOnClickListener(this)
        parentView.findViewById<RelativeLayout>(R.id.mineFragment_feedback_rl)
            .setOnClickListener(this)
        parentView.findViewById<RelativeLayout>(R.id.mineFragment_about_rl).setOnClickListener(this)
        parentView.findViewById<RelativeLayout>(R.id.mineFragment_share_rl).setOnClickListener(this)
        parentView.findViewById<RelativeLayout>(R.id.mineFragment_friendly_rl)
            .setOnClickListener(this)


        mineFragmentExitTv = parentView.findViewById(R.id.mineFragment_exit_tv)
        mineFragmentExitTv.setOnClickListener(this)
        // When logged in, the stored user name replaces the label and the badge is shown, while
        // the exit button keeps its layout visibility. When logged out, the exit button and badge
        // are hidden and the label keeps its layout text.
        if (UserInfoShardPreference.getInstance().isLogin) {
            mineFragmentUserNameTv.text = UserInfoShardPreference.getInstance().userName
            mineFragmentLoginIv.visibility = View.VISIBLE
        } else {
            mineFragmentExitTv.visibility = View.GONE
            mineFragmentLoginIv.visibility = View.GONE
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Unregistering here stops event delivery once the fragment leaves its activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * This switches the header to the logged-in look using the name from the login result; the
     * avatar image is left as it is.
     */
    private fun setUserInfo(loginEntity: Login.DataBean) {
        mineFragmentLoginIv.visibility = View.VISIBLE
        mineFragmentUserNameTv.text = loginEntity.username
        mineFragmentExitTv.visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        // The non-null assertion throws if the view argument is null.
        when (v!!.id) {
            // The about row needs no login and passes a URL, a model of "about" and an id of "11"
            // to NewsInfoActivity.
            R.id.mineFragment_about_rl -> { //关于我们

                startActivity(
                    Intent(mContext, NewsInfoActivity::class.java)
                        .putExtra("url", "http://www.sample-site.example/app/News/about?id=11")
                        .putExtra("model", "about").putExtra("id", "11")
                )
            }
            R.id.mineFragment_exit_tv -> {
                // Tapping exit while logged out sends the user to the login screen instead of
                // clearing anything.
                if (!UserInfoShardPreference.getInstance().isLogin) {
                    ToastUtils.showToast(R.string.not_login_prompt)
                    startActivity(Intent(mContext, LoginActivity::class.java))
                    return
                }
                // Local database rows and stored user info are cleared first. The views are then
                // reset to the same logged-out look that configView gives, plus the placeholder
                // label and the not-logged-in avatar.
                DatabaseManager.getInstance().deleteAll()
                UserInfoShardPreference.getInstance().clearUserInfo()
                mineFragmentLoginIv.visibility = View.GONE
                mineFragmentExitTv.visibility = View.GONE
                mineFragmentUserNameTv.text = "登录/注册"
                mineFragmentUserIv.setImageResource(R.mipmap.mine_not_login_ic)
            }
            // Feedback uses the same login guard as the bookshelf, collection, personal
            // information, name and avatar taps.
            R.id.mineFragment_feedback_rl -> { //意见反馈
                if (!UserInfoShardPreference.getInstance().isLogin) {
                    ToastUtils.showToast(R.string.not_login_prompt)
                    startActivity(Intent(mContext, LoginActivity::class.java))
                    return
                }
                startActivity(
                    Intent(mContext, FeedBackActivity::class.java).putExtra(
                        "url",
                        "http://www.sample-site.example/app/user/feedback"
                    )
                )
            }
            // The friendly link row and the share row open their activities without any login
            // check.
            R.id.mineFragment_friendly_rl -> {
                startActivity(
                    Intent(mContext, FriendlyLinkActivity::class.java)
                )
            }
            R.id.mineFragment_myBookshelf_rl -> { //我的书架
                if (!UserInfoShardPreference.getInstance().isLogin) {
                    ToastUtils.showToast(R.string.not_login_prompt)
                    startActivity(Intent(mContext, LoginActivity::class.java))
                    return
                }
                startActivity(Intent(mContext, MyBookshelfActivity::class.java))
            }
            R.id.mineFragment_myCollect_rl -> { //我的收藏
                if (!UserInfoShardPreference.getInstance().isLogin) {
                    ToastUtils.showToast(R.string.not_login_prompt)
                    startActivity(Intent(mContext, LoginActivity::class.java))
                    return
                }
                // MyCollectActivity receives its title through the "title" extra.
                startActivity(Intent(mContext, MyCollectActivity::class.java).putExtra("title", "我的收藏"))
            }
            R.id.mineFragment_personalInformation_tv -> { //个人信息
                if (!UserInfoShardPreference.getInstance().isLogin) {
                    ToastUtils.showToast(R.string.not_login_prompt)
                    startActivity(Intent(mContext, LoginActivity::class.java))
                    return
                }
                startActivity(Intent(mContext, PersonalInformationActivity::class.java))
            }
            R.id.mineFragment_share_rl -> { //分享好友
                startActivity(Intent(mContext, ShareActivity::class.java))
            }
            // For the name and the avatar, the login redirect is the only action, so a tap while
            // logged in does nothing.
            R.id.mineFragment_userName_tv -> { //用户名
                if (!UserInfoShardPreference.getInstance().isLogin) {
                    ToastUtils.showToast(R.string.not_login_prompt)
                    startActivity(Intent(mContext, LoginActivity::class.java))
                    return
                }
            }
            R.id.mineFragment_user_iv -> {
                if (!UserInfoShardPreference.getInstance().isLogin) {
                    ToastUtils.showToast(R.string.not_login_prompt)
                    startActivity(Intent(mContext, LoginActivity::class.java))
                    return
                }
            }
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the handler can update views even
     * when the event is posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        //判断是否为刷新我的的消息
        if (event.type != null) {
            // Only type 1 is handled, and any other type is ignored. For type 1, result is cast to
            // Login.DataBean, so a result of any other type throws ClassCastException.
            when (event.type) {
                1 -> {
                    Log.d("REFRESH_MINE_FRAGMENT", event.type.toString())
                    setUserInfo(event.result as Login.DataBean)
                }
            }
        }
    }
}
