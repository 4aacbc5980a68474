/*
 * Registration screen offering two routes to an account: a form that posts a user name, password,
 * email and verification code, or a QQ, WeChat or Weibo sign-in whose profile is sent as a
 * third-party login. configViews attaches every clickable view to onClick, which either checks the
 * form and calls RedCloudApis.register, or asks UMShareAPI for platform profile info. That profile
 * comes back through umAuthListener, and onActivityResult must pass activity results to UMShareAPI
 * for it to arrive. A successful third-party login saves the user, posts a MessageEvent and closes
 * this screen and LoginActivity, while a successful registration only closes this screen.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.vdurmont.emoji.EmojiParser
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlin.text.Charsets
import kotlinx.android.synthetic.main.activity_register.*
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import red.yancloud.www.R
import red.yancloud.www.base.BaseActivity
import red.yancloud.www.common.MessageEvent
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.Login
import red.yancloud.www.util.ActivityUtils
import red.yancloud.www.util.RegularExpression
import red.yancloud.www.util.ToastUtils

class RegisterActivity : BaseActivity(), View.OnClickListener {

    val TAG = "RegisterActivity"

    /**
     * One listener serves all three social buttons; onComplete turns the returned profile map into
     * a getThirdLogin request, and onError and onCancel only show a toast.
     */
    private var umAuthListener: UMAuthListener? = object : UMAuthListener {
        override fun onStart(share_media: SHARE_MEDIA) {

        }

        // WEIXIN and QQ read the "province" and "city" keys directly, and a missing key becomes
        // the text "null" because toString is called on a nullable value; any other platform
        // leaves the type code, province and city as empty strings.
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
            var platformType = ""
            var cityName = ""
            var provinceName = ""
            when (platform) {
                SHARE_MEDIA.WEIXIN -> {
                    platformType = "3"
                    provinceName = data["province"].toString()
                    cityName = data["city"].toString()
                }
                SHARE_MEDIA.QQ -> {
                    platformType = "1"
                    provinceName = data["province"].toString()
                    cityName = data["city"].toString()
                }
                SHARE_MEDIA.SINA -> {
                    platformType = "2"
                    val location = data["location"]
                    // A value like "A B" gives province "A" and city "B". A single word, or no
                    // "location" at all, leaves both empty.
                    val split = location.orEmpty().split(" ")
                    if (!split.isNullOrEmpty() && split.size > 1) {
                        provinceName = split.get(0)
                        cityName = split[1]
                    }
                    Log.d(TAG, split.toString())
                }
            }
            // Starts at "2" and changes only when "gender" equals one of the two compared
            // literals, so a missing or unrecognised value is sent as "2".
            var gender = "2"
            if (data["gender"] == "男") {
                gender = "0"
            } else if (data["gender"] == "女") {
                gender = "1"
            }
            // Emoji are stripped from the nickname before it is sent; the uid and icon URL go
            // through unchanged, and an empty string fills the slot between city and gender.
            val name: String? = EmojiParser.removeAllEmojis(data["name"])
            RedCloudApis.getInstance().getThirdLogin(name, data["uid"], data["iconurl"], platformType, provinceName, cityName, "", gender, object : Observer<ResponseBody> {

                override fun onNext(t: ResponseBody) {
                    // Reads the whole body into memory and decodes it as UTF-8, and an empty body
                    // skips JSON parsing and shows the failure toast.
                    val string = t.bytes().toString(Charsets.UTF_8)
                    if (!TextUtils.isEmpty(string)) {
                        val parseObject = JSONObject.parseObject(string)
                        // The code field is compared as a string, so only the exact text "0000"
                        // counts as success; anything else shows the server's msg.
                        if (parseObject.getString("code") == "0000") {
                            val login = JSONObject.parseObject(string, Login::class.java)
                            // The saved user data is posted over EventBus with event code 1, so
                            // subscribers can refresh without reading the preferences again.
                            UserInfoShardPreference.getInstance().saveUserInfo(login.data)
                            EventBus.getDefault().post(MessageEvent(1, login.data))

                            ToastUtils.showToast(getString(R.string.login_success))
                            // Closing this screen and then asking ActivityUtils to finish
                            // LoginActivity returns the user past both sign-in screens.
                            finish()
                            ActivityUtils.finishActivity(LoginActivity::class.java)
                        } else {
                            ToastUtils.showToast(parseObject.getString("msg"))
                        }
                    } else {
                        ToastUtils.showToast(getString(R.string.login_failure))
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtils.showToast(getString(R.string.login_failure))
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }
            })

        }

        override fun onError(platform: SHARE_MEDIA, action: Int, throwable: Throwable) {
            ToastUtils.showToast("失败")
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            ToastUtils.showToast("取消了")
        }
    }


    override fun initData() {

    }

    override fun configViews() {
        title_tv.text = resources.getString(R.string.register)
        val userProtocolStr = resources.getString(R.string.user_protocol)
        val spannableString = SpannableString(userProtocolStr)
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#3296f9"))
        // Colours the text from index 10 up to the length of the view's current text, and setSpan
        // requires that end to fall within the new string.
        spannableString.setSpan(foregroundColorSpan, 10, registerActivity_protocol_tv.text.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        registerActivity_protocol_tv.text = spannableString
        // All six clickable views share this activity as listener, so each one needs a matching
        // branch in onClick.
        back_iv.setOnClickListener(this)
        registerActivity_protocol_tv.setOnClickListener(this)
        registerActivity_complete_tv.setOnClickListener(this)
        registerActivity_weChat_tv.setOnClickListener(this)
        registerActivity_qq_tv.setOnClickListener(this)
        registerActivity_weiBo_tv.setOnClickListener(this)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first, then the unchanged request code, result code and intent go to
        // UMShareAPI.
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)//将授权结果交给友盟处理
    }


    //设置点击事件
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.registerActivity_protocol_tv -> {//用户协议
                startActivity(Intent(this, UserAgreementActivity::class.java))
            }
            R.id.registerActivity_complete_tv -> {
                // Checks run in a fixed order and return at the first failure, so the user sees
                // one toast at a time and no request is sent until every field passes.
                val userName = registerActivity_userName_et.text.toString().trim()
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showToast("请输入用户名")
                    return
                }
                val mailbox = registerActivity_mailbox_et.text.toString().trim()
                if (TextUtils.isEmpty(mailbox)) {
                    ToastUtils.showToast("请输入邮箱")
                    return
                }
                // A malformed email also clears the email field before returning.
                if (!TextUtils.isEmpty(mailbox)&& !RegularExpression.isEmail(mailbox)){
                    ToastUtils.showToast("请填写有效邮箱")
                    registerActivity_mailbox_et.setText("")
                    return
                }
                val passWord = registerActivity_passWord_et.text.toString().trim()
                if (TextUtils.isEmpty(passWord)) {
                    ToastUtils.showToast("请输入密码")
                    return
                }
                val confirmPasswordStr = registerActivity_confirmPassWord_et.text.toString().trim()
                if (TextUtils.isEmpty(confirmPasswordStr)) {
                    ToastUtils.showToast("请输入确认密码")
                    return
                }

                // Both passwords are compared after trimming, so leading or trailing spaces are
                // ignored in the match and are not sent.
                if (passWord != confirmPasswordStr) {
                    ToastUtils.showToast("两次密码不一致，请重新输入密码")
                    return
                }
                val verificationCode = registerActivity_verificationCode_et.text.toString().trim()
                if (TextUtils.isEmpty(verificationCode)) {
                    ToastUtils.showToast("请输入验证码")
                    return
                }
                // The request carries the trimmed values, passing user name, password, email and
                // code in that order.
                RedCloudApis.getInstance().register(userName, passWord, mailbox, verificationCode, object : Observer<ResponseBody> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: ResponseBody) {
                        val string = t.bytes().toString(Charsets.UTF_8)
                        Log.d("register", string)
                        // Unlike the third-party path, this handler parses the body without first
                        // checking that it is empty.
                        val parseObject = JSONObject.parseObject(string)
                        if (parseObject.getString("code") == "0000") {
                            // Success stores no user info and posts no event; the user must still
                            // log in separately.
                            ToastUtils.showToast("注册成功，请去登录")
                            finish()
                        } else {
                            ToastUtils.showToast(parseObject.getString("msg"))
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
            }
            R.id.registerActivity_qq_tv -> {
                // The result arrives asynchronously in umAuthListener, and the WeChat and Weibo
                // branches below differ only in the platform passed.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener);//回调监听
            }
            R.id.registerActivity_weChat_tv -> {
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);//回调监听
            }
            R.id.registerActivity_weiBo_tv -> {
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, umAuthListener);//回调监听
            }
        }
    }
}
