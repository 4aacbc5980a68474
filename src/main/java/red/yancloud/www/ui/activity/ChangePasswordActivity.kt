/*
 * Lets a logged-in user change their password. configViews sets the title and wires the back icon
 * and confirm button to onClick. On confirm, the three fields are read, trimmed and checked in a
 * fixed order, and the first failed check shows a toast and stops. Input that passes every check
 * goes to editPwd along with the stored uid. A "0000" reply clears the stored user info and sends
 * the user to LoginActivity, while other replies and network errors only show a toast.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import red.yancloud.www.R
import red.yancloud.www.base.BaseActivity
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.Default
import red.yancloud.www.util.ToastUtils

class ChangePasswordActivity : BaseActivity(), View.OnClickListener {

    private val TAG: String = "ChangePasswordActivity"

    override fun getLayoutId(): Int {
        return R.layout.activity_change_password
    }

    override fun configViews() {

        findViewById<AppCompatTextView>(R.id.title_tv).text = "修改密码"
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.changePasswordActivity_sure_tv).setOnClickListener(this)

    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        // Only the back icon and the confirm button get this listener in configViews, so these are
        // the two ids handled; any other id falls through the when.
        when (v!!.id) {

            //返回
            R.id.back_iv -> {
                finish()
            }


            R.id.changePasswordActivity_sure_tv -> {
                val oldPassword =
                    findViewById<AppCompatEditText>(R.id.changePasswordActivity_oldPassword_et)
                        .text.toString().trim()
                if (oldPassword.isEmpty()) {
                    ToastUtils.showToast("请输入旧密码")
                    return
                }
                val newPassword =
                    findViewById<AppCompatEditText>(R.id.changePasswordActivity_newPassword_et)
                        .text.toString().trim()
                if (newPassword.isEmpty()) {
                    ToastUtils.showToast("请输入新密码")
                    return
                }
                // The length is counted after trimming, so a 5-character entry fails and 6 passes;
                // only the new-password field is cleared, and the old one is kept.
                if (newPassword.length < 6) {
                    ToastUtils.showToast("请重新输入密码，长度要求不少于6位")
                    findViewById<AppCompatEditText>(R.id.changePasswordActivity_newPassword_et)
                        .text!!.clear()
                    return
                }
                // Both values are trimmed, so "abc123 " and "abc123" count as equal here; the new
                // and repeat fields are both cleared for re-entry.
                if (oldPassword == newPassword) {
                    ToastUtils.showToast("新密码与旧密码相同，请重新输入")
                    findViewById<AppCompatEditText>(R.id.changePasswordActivity_newPassword_et).text!!.clear()
                    findViewById<AppCompatEditText>(R.id.changePasswordActivity_repeatPassword_et).text!!.clear()
                    return
                }
                val repeatPassword =
                    findViewById<AppCompatEditText>(R.id.changePasswordActivity_repeatPassword_et)
                        .text.toString().trim()
                // The repeat field is only checked for emptiness at this point and is then sent to
                // editPwd with the new password.
                if (repeatPassword.isEmpty()) {
                    ToastUtils.showToast("请再次输入新密码")
                    return
                }
                RedCloudApis.getInstance().editPwd(
                    UserInfoShardPreference.getInstance().uid,
                    oldPassword,
                    newPassword,
                    repeatPassword,
                    object : Observer<Default> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: Default) {
                            Log.d(TAG, t.toString())
                            // Only "0000" is treated as success; any other code shows the server's
                            // msg instead.
                            if (t.code.equals("0000")) {
                                ToastUtils.showToast("密码修改成功,请重新登录")
                                // Stored user info is cleared before LoginActivity opens, so the
                                // user must sign in again, and finish keeps this screen from
                                // staying behind it.
                                UserInfoShardPreference.getInstance().clearUserInfo()
                                finish()
                                startActivity(
                                    Intent(
                                        this@ChangePasswordActivity,
                                        LoginActivity::class.java
                                    )
                                )
                            } else {
                                ToastUtils.showToast(t.msg)
                            }
                        }

                        override fun onError(e: Throwable) {
                            // Failures that reach onError show a generic network message rather
                            // than a server msg.
                            ToastUtils.toastNetErrorMsg()
                        }
                    })
            }

        }
    }
}
