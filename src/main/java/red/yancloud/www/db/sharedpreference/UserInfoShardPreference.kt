/*
 * Keeps the logged-in user's profile and a few app flags in a private SharedPreferences file,
 * behind a lazily created single instance. saveUserInfo writes the login flag and the profile
 * fields in one commit. clearUserInfo removes them, and the read-only properties then fall back to
 * their defaults. The holder object builds the instance on first access, and init opens the file
 * named by FILE_KEY.
 */
package red.yancloud.www.db.sharedpreference

import android.content.Context
import android.content.SharedPreferences

import red.yancloud.www.internet.bean.Login
import red.yancloud.www.util.Utils

/**
 * 保存取出用户登录信息
 */
class UserInfoShardPreference private constructor() {
    private val sp: SharedPreferences
    private val ed: SharedPreferences.Editor

    val isLogin: Boolean
        get() = sp.getBoolean("user.login.state", false)

    /**
     * Returns "0" when no user id has been saved, such as after clearUserInfo.
     */
    val uid: String?
        get() = sp.getString("user.id", "0")

    val userName: String?
        get() = sp.getString("user.username", "")

    val headImgUrl: String?
        get() = sp.getString("user.headimgurl", "")

    val name: String?
        get() = sp.getString("user.name", "")

    val pwd: String?
        get() = sp.getString("user.pwd", "")

    val feeType: String?
        get() = sp.getString("user.feetype", "")

    var editPwd: String?
        get() = sp.getString("editPwd", "")
        set(editPwd) {
            // putString returns the same Editor, so the commit can be chained on it.
            ed.putString("editPwd", editPwd).commit()
        }

    /**
     * 设置是否开机动画展示时间
     */
    var splashTime: Int
        get() = sp.getInt("splash_time_end", 0)
        set(time) {
            ed.putInt("splash_time_end", time).commit()
        }

    init {
        this.sp = Utils.getAppContext().getSharedPreferences(FILE_KEY, Context.MODE_PRIVATE)
        this.ed = sp.edit()
    }

    fun saveUserInfo(user: Login.DataBean) {
        // isLogin reads this flag, so it turns true only after a full profile save.
        ed.putBoolean("user.login.state", true)
        ed.putString("user.id", user.id)
        ed.putString("user.username", user.username)
        ed.putString("user.name", user.name)
        ed.putString("user.pwd", user.pwd)
        ed.putString("user.sex", user.sex)
        ed.putString("user.headimgurl", user.headimgurl)
        ed.putString("user.feetype", user.fee_type)
        ed.commit()
    }

    fun clearUserInfo() {
        ed.remove("user.login.state")
        ed.remove("user.id")
        ed.remove("user.username")
        ed.remove("user.name")
        ed.remove("user.pwd")
        ed.remove("user.sex")
        ed.remove("user.headimgurl")
        // Also removes editPwd. splash_time_end, lastLocation and the per-version lead flags are
        // kept.
        ed.remove("editPwd")
        ed.remove("user.feetype")
        ed.commit()
    }

    fun setISShowLead(versionCode: Int, isShow: Boolean) {
        // The key ends with the version code; for example, version 12 uses "app.isshow.lead12".
        // This gives each version its own flag, and getISShowLead returns true until the flag is
        // set.
        ed.putBoolean("app.isshow.lead$versionCode", isShow)
        ed.commit()
    }

    fun getISShowLead(versionCode: Int): Boolean {
        return sp.getBoolean("app.isshow.lead$versionCode", true)
    }

    /**
     * 设置 上次更新书架后的位置
     */
    var lastLocation: Int
        get() = sp.getInt("lastLocation", 0)
        set(lastLocation) {
            // The getter returns 0 until a location has been stored.
            ed.putInt("lastLocation", lastLocation).commit()
        }

    private object UserInfoShardPreferenceHolder {
        internal val INSTANCE = UserInfoShardPreference()
    }

    companion object {

        private const val FILE_KEY = "redCloud_userInfo_shardPreferences"

        @get:JvmName("instanceProperty") val instance: UserInfoShardPreference
            get() = UserInfoShardPreferenceHolder.INSTANCE
        fun getInstance(): UserInfoShardPreference = UserInfoShardPreferenceHolder.INSTANCE
    }


}
