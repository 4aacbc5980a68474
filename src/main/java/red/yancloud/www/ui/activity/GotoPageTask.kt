/*
 * Opens the book catalog when the page asks for the "catalog" page; any other key does nothing.
 */
package red.yancloud.www.ui.activity

import android.content.Intent

class GotoPageTask(val jsInterface: BookInfoJsInterface, val key: String) : Runnable {

    override fun run() {
        if ("catalog" == key) {
            //阅读目录
            jsInterface.activity.startActivity(Intent(jsInterface.activity, BookCatalogActivity::class.java)
                    .putExtra("bookId", jsInterface.activity.bookId))
        }
    }
}
