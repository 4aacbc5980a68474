/*
 * Handles the server's reply to a favorite delete. A "0000" code switches the icon to the outline
 * version, shows the cancel message, closes the popup and sets the activity's state to 0. Other
 * codes show the server's msg text and leave the popup open.
 */
package red.yancloud.www.ui.activity

import android.text.TextUtils

import com.alibaba.fastjson.JSONObject

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

import red.yancloud.www.R
import red.yancloud.www.util.ToastUtils

class CollectDeleteObserver(private val clickListener: CollectClickListener) : Observer<ResponseBody> {

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: ResponseBody) {
        // The whole body is read as a string and parsed with fastjson to get its code.
        val json = String(t.bytes())
        if (!TextUtils.isEmpty(json)) {
            val data = JSONObject.parseObject(json)
            if (data.getString("code") == "0000") {
                var drawable = clickListener.activity.resources.getDrawable(R.mipmap.news_not_collect_ic)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                clickListener.collectTv.setCompoundDrawables(drawable, null, null, null)
                ToastUtils.showToast(clickListener.activity.getString(R.string.cancel_collect))
                clickListener.customPopWindow.dissmiss()
                // Setting 0 lets the next tap on the same popup send an add request, and lets
                // onDestroy compare the new state with the baseline.
                clickListener.activity.state = 0
            } else ToastUtils.showToast(data.getString("msg"))
        } else ToastUtils.showToast(clickListener.activity.getString(R.string.cancel_collect_failure))
    }

    /**
     * Failures are not reported, and the popup and state stay unchanged.
     */
    override fun onError(e: Throwable) {
    }
}
