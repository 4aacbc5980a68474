/*
 * Reports share results from the share SDK as messages: success shows a toast, and an error shows
 * a toast that includes the exception message.
 */
package red.yancloud.www.ui.activity

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import red.yancloud.www.util.ToastUtils

class ShareListener : UMShareListener {
    override fun onResult(platform: SHARE_MEDIA) {
        ToastUtils.showToast("分享成功了")
    }

    /**
     * Cancelling or starting a share shows nothing.
     */
    override fun onCancel(platform: SHARE_MEDIA) {
    }

    override fun onStart(platform: SHARE_MEDIA) {
    }

    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
        ToastUtils.showToast("分享失败" + t.message)
    }
}
