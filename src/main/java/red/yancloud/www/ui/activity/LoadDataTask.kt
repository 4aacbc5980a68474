/*
 * Sends the page its data by calling its waves function, then closes the loading dialog.
 */
package red.yancloud.www.ui.activity

import red.yancloud.www.util.UrlUtils

class LoadDataTask(val jsInterface: BookInfoJsInterface) : Runnable {

    override fun run() {
        // The JSON from UrlUtils.makeJsonText is inserted as the single argument of waves.
        jsInterface.activity.mWebView.loadUrl("javascript:waves(" + UrlUtils.makeJsonText() + ")")
        // Skipped once the activity is finishing.
        if (!jsInterface.activity.isFinishing) jsInterface.activity.loadingDialog.dismiss()
    }
}
