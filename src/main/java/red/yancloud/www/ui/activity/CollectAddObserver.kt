/*
 * Handles the server's reply to an add-favorite request sent from the popup. A "0000" code
 * switches the popup's icon to the filled one, shows the success message and sets the activity's
 * state to 1. Any other code shows the failure message, and the popup closes in both cases.
 */
package red.yancloud.www.ui.activity

import android.text.TextUtils

import com.alibaba.fastjson.JSONObject

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

import red.yancloud.www.R
import red.yancloud.www.util.ToastUtils

class CollectAddObserver(private val clickListener: CollectClickListener) : Observer<ResponseBody> {

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: ResponseBody) {
        // Reads the whole raw body as a string and parses it with fastjson, so it does not rely on
        // a typed bean.
        val json = String(t.bytes())
        // An empty body shows nothing and leaves the popup open.
        if (!TextUtils.isEmpty(json)) {
            val data = JSONObject.parseObject(json)
            if (data.getString("code") == "0000") {
                var drawable = clickListener.activity.resources.getDrawable(R.mipmap.news_collect_ic)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                clickListener.collectTv.setCompoundDrawables(drawable, null, null, null)
                ToastUtils.showToast(clickListener.activity.getString(R.string.collect_success))
                // Writing 1 here is what lets onDestroy see that the state differs from the
                // baseline.
                clickListener.activity.state = 1
            } else ToastUtils.showToast(clickListener.activity.getString(R.string.collect_failure))
            clickListener.customPopWindow.dissmiss()
        }
    }

    /**
     * A network or parse failure shows the same failure message and also closes the popup.
     */
    override fun onError(e: Throwable) {
        ToastUtils.showToast(clickListener.activity.getString(R.string.collect_failure))
        clickListener.customPopWindow.dissmiss()
    }

}
