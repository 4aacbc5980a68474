/*
 * Loads the user agreement from the about endpoint and shows it as rich text. The flow is: show
 * the loading dialog, fetch the response body, and parse it as JSON. Content is rendered only when
 * the code is "0000" and data.content is non-empty; otherwise a toast is shown. The loading dialog
 * is dismissed afterwards. configViews sets the title and makes the back icon close the screen.
 */
package red.yancloud.www.ui.activity

import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.alibaba.fastjson.JSONObject
import com.zzhoujay.richtext.RichText

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

import red.yancloud.www.R
import red.yancloud.www.base.BaseActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.util.ToastUtils

/**
 * 用户协议
 */

class UserAgreementActivity: BaseActivity() {
    override fun initData() {
        loadingDialog.show()

        RedCloudApis.getInstance()
            .getAbout(object :Observer<ResponseBody>{
                override fun onNext(t: ResponseBody) {
                    // The whole body is read into memory and decoded as UTF-8, which is Kotlin's
                    // default for String(ByteArray).
                    val bytes = t.bytes()
                    val msg = String(bytes)
                    if (!TextUtils.isEmpty(msg)) {
                        val jsonObject = JSONObject.parseObject(msg)
                        val code = jsonObject.getString("code")
                        // The safe call gives null when "data" is absent, so the check below fails
                        // and the server's message is toasted.
                        val userAgreement = jsonObject.getJSONObject("data")
                            ?.getString("content")
                        if (code == "0000" && !TextUtils.isEmpty(userAgreement)) {
                            RichText.from(userAgreement)
                                .into(findViewById<AppCompatTextView>(R.id.userAgreementActivity_content_tv))
                        } else {
                            ToastUtils.showToast(jsonObject.getString("msg"))
                        }
                    } else {
                        // An empty body gets a fixed string resource instead of a server message.
                        ToastUtils.showToast(getString(R.string.get_user_agreement))
                    }


                    loadingDialog.dismiss()
                }

                // Network errors only close the dialog, and no message is shown.
                override fun onError(e: Throwable) {
                    loadingDialog.dismiss()
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

            })
    }

    override fun configViews() {
        findViewById<AppCompatTextView>(R.id.title_tv).text = "用户协议"

        findViewById<AppCompatImageView>(R.id.back_iv)
            .setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    finish()
                }

            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_agreement
    }

}
