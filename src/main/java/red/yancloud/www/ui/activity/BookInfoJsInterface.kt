/*
 * Receives calls from the page's JavaScript and posts each one as a Runnable to the activity's
 * mHandler, which carries out loading, catalog navigation or opening another book.
 */
package red.yancloud.www.ui.activity

import android.webkit.JavascriptInterface

class BookInfoJsInterface(val activity: BookInfoActivity) {

    @JavascriptInterface
    fun loadData() {
        activity.mHandler.post(LoadDataTask(this))
    }

    @JavascriptInterface
    fun gotopage(key: String, value: String) {
        // The value argument is not passed on; only the key reaches GotoPageTask.
        activity.mHandler.post(GotoPageTask(this, key))
    }

    @JavascriptInterface
    fun showbook(bookId: String) {
        activity.mHandler.post(ShowBookTask(this, bookId))
    }
}
