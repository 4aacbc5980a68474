/*
 * Handles the favorite tap in the book popup by sending a delete or an add request depending on
 * the activity's state. The matching observer is given this listener so it can reach the activity,
 * the text view and the popup.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.example.zhouwei.library.CustomPopWindow

import red.yancloud.www.R
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.util.ToastUtils

/**
 * Toggles the favorite from the popup. State 1 deletes using collectId, state 0 adds, and state -1
 * matches no branch and does nothing.
 */
class CollectClickListener(val activity: BookInfoActivity, val collectTv: AppCompatTextView, val customPopWindow: CustomPopWindow) : View.OnClickListener {
    override fun onClick(view: View) {
        // A logged-out user gets a prompt and is sent to LoginActivity, and no request is made.
        if (UserInfoShardPreference.getInstance().isLogin) {
            when {
                // Deletes by collectId, the id that getFavoriteState stored when the popup was
                // opened.
                activity.state == 1 -> RedCloudApis.getInstance().myCollectDelete(UserInfoShardPreference.getInstance().uid, activity.collectId, CollectDeleteObserver(this))
                activity.state == 0 -> {
                    // A null bookBean means the book info never loaded and no title is available,
                    // so a network error message is shown and no request is sent.
                    activity.bookBean ?: let {
                        ToastUtils.toastNetErrorMsg()
                        return
                    }
                    RedCloudApis.getInstance().addFavorite(UserInfoShardPreference.getInstance().uid, activity.bookBean!!.title, activity.bookId, "book", CollectAddObserver(this))
                }
            }
        } else {
            ToastUtils.showToast(R.string.not_login_prompt)
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }
}
