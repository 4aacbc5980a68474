/*
 * Opens a new BookInfoActivity for a book chosen in the page, passing its id and a page URL built
 * from it.
 */
package red.yancloud.www.ui.activity

import android.content.Intent

class ShowBookTask(val jsInterface: BookInfoJsInterface, val bookId: String) : Runnable {

    override fun run() {
        // A new instance is started, so the current detail page stays on the back stack.
        jsInterface.activity.startActivity(Intent(jsInterface.activity, BookInfoActivity::class.java)
        .putExtra("bookId", bookId)
        .putExtra("url", "http://www.books.example/app/article/?bid=$bookId"))
    }
}
