/*
 * Signs the user in either with a typed account and password or through a WeChat or Weibo profile
 * fetched by the Umeng SDK, and closes once the server accepts the login. Both paths post to
 * RedCloudApis and read a JSON reply whose "code" of "0000" means success. On success, the reply
 * is parsed into Login, its data is saved through UserInfoShardPreference and broadcast as
 * MessageEvent(1, …) on EventBus, and then the activity finishes. Umeng's third-party result comes
 * back through onActivityResult, which must pass it on so that umAuthListener is called.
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
import kotlinx.android.synthetic.main.activity_login.*
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import red.yancloud.www.R
import red.yancloud.www.base.BaseActivity
import red.yancloud.www.common.MessageEvent
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.Login
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.ToastUtils

class LoginActivity : BaseActivity(), View.OnClickListener{

	val TAG = "LoginActivity"

	/**
	 * Turns the profile map from Umeng into a third-party login request. thirdType is "1" for QQ,
	 * "2" for Weibo and "3" for WeChat; any other platform sends empty thirdType, province and
	 * city.
	 */
	private var umAuthListener: UMAuthListener = object : UMAuthListener {
		override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
			Log.d(TAG, data.toString())
			// "2" when the platform reports no known gender
			var gender = "2"
			var province = ""
			var city = ""
			var thirdType = ""
			when (platform) {
				SHARE_MEDIA.QQ -> {
					thirdType = "1"
					city = data["city"].toString()
					province = data["province"].toString()
				}
				SHARE_MEDIA.SINA -> {
					thirdType = "2"
					// Weibo reports the location as "province city"
					val location = checkNotNull(data["location"]) { "" }.split(" ")
					if (location!=null&&location.isNotEmpty()){
						if (location.size>1){
							province = location[0]
							city = location[1]
						}
					}
					Log.d(TAG,location.toString())
				}
				SHARE_MEDIA.WEIXIN -> {
					thirdType = "3"
					city = data["city"].toString()
					province = data["province"].toString()
				}


			}
			// Only "男" (male) gives "0" and "女" (female) gives "1"; any other value or a missing
			// key keeps the default.
			if (data["gender"] == "男") {
				gender = "0"
			} else if (data["gender"] == "女") {
				gender = "1"
			}
			// Emojis are removed from the display name before it is sent. The arguments are
			// positional: name, uid, avatar URL, type, province, city, an empty field, then
			// gender.
			RedCloudApis.getInstance().getThirdLogin(EmojiParser.removeAllEmojis(data["name"]),
					data["uid"], data["iconurl"],
					thirdType, province, city, "", gender,
					object : Observer<ResponseBody>{
						override fun onComplete() {

						}

						override fun onSubscribe(d: Disposable) {
						}

						override fun onNext(t: ResponseBody) {
							// bytes() reads the whole body, so the response can be read only once
							// here.
							val data = String(t.bytes())
							if (!TextUtils.isEmpty(data)) {
								val dataJson = JSONObject.parseObject(data)
								// Any other code shows the server's "msg" text and the activity
								// stays open.
								if (dataJson.getString("code") == "0000") {
									val login = JSONObject.parseObject<Login>(data, Login::class.java)
									UserInfoShardPreference.getInstance().saveUserInfo(login.data)
									EventBus.getDefault().post(MessageEvent(1, login.data))
									ToastUtils.showToast(getString(R.string.login_success))
									finish()
								} else {
									ToastUtils.showToast(dataJson.getString("msg"))
								}
							} else {
								ToastUtils.showToast(getString(R.string.login_failure))
							}
						}

						override fun onError(e: Throwable) {
							ToastUtils.showToast(getString(R.string.login_failure))
						}

					})


		}

		override fun onCancel(platform: SHARE_MEDIA, action: Int) {
			ToastUtils.showToast("取消了")
		}

		override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
			ToastUtils.showToast("失败")
		}

		override fun onStart(platform: SHARE_MEDIA) {


		}

	}

	override fun getLayoutId(): Int {
		return R.layout.activity_login
	}

	override fun initData() {

	}

	override fun configViews() {
		title_tv.text = resources.getString(R.string.login)
		val spannableString = SpannableString(resources.getString(R.string.user_protocol))
		// The span's end is the length of the text already in the view, not of the new string. So
		// that text must be at least 10 characters long and no longer than the user_protocol
		// string, or setSpan throws.
		spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#3296f9")), 10, loginActivity_protocol_tv.text.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
		loginActivity_protocol_tv.text = spannableString
		back_iv.setOnClickListener(this)
		loginActivity_login_tv.setOnClickListener(this)
		loginActivity_register_tv.setOnClickListener(this)
		loginActivity_protocol_tv.setOnClickListener(this)
		loginActivity_weChat_tv.setOnClickListener(this)
		loginActivity_weiBo_tv.setOnClickListener(this)
	}

	override fun onClick(v: View?) {
		// A null view throws NullPointerException here.
		when (v!!.id) {
			R.id.back_iv -> finish()
			R.id.loginActivity_login_tv -> {
				AppUtils.closeInoutDecorView(this)
				val userName = loginActivity_userName_et.text.toString().trim()
				if (TextUtils.isEmpty(userName)) {
					ToastUtils.showToast("请输入账号")
					return
				}
				val passWord = loginActivity_passWord_et.text.toString().trim()
				if (TextUtils.isEmpty(passWord)) {
					ToastUtils.showToast("请输入密码")
					return
				}
				// Unlike the third-party path, there is no empty-body check here, and onError
				// shows nothing to the user.
				RedCloudApis.getInstance().login(userName, passWord, object : Observer<ResponseBody> {
					override fun onComplete() {

					}

					override fun onSubscribe(d: Disposable) {
					}

					override fun onNext(t: ResponseBody) {
						val data = String(t.bytes())
						Log.d("login", data)
						val dataJson = JSONObject.parseObject(data)
						if (dataJson.getString("code") == "0000") {
							val login = JSONObject.parseObject<Login>(data, Login::class.java)
							UserInfoShardPreference.getInstance().saveUserInfo(login.data)
							// Only the password path stores the password as well as the user info.
							UserInfoShardPreference.getInstance().editPwd = passWord
							EventBus.getDefault().post(MessageEvent(1, login.data))
							ToastUtils.showToast(getString(R.string.login_success))
							finish()
						} else {
							ToastUtils.showToast(dataJson.getString("msg"))
						}
					}

					override fun onError(e: Throwable) {

					}

				})
			}
			R.id.loginActivity_register_tv -> startActivity(Intent(this, RegisterActivity::class.java))
			R.id.loginActivity_protocol_tv -> startActivity(Intent(this, UserAgreementActivity::class.java))

			// Umeng delivers the result asynchronously to umAuthListener.
			R.id.loginActivity_weChat_tv ->
				UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener)

			R.id.loginActivity_weiBo_tv -> {
				UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, umAuthListener)
			}
		}

	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Without this call, Umeng never calls umAuthListener after the WeChat or Weibo screen
		// returns.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

	}

}
