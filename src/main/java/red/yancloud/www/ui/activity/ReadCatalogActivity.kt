/*
 * Shows the reading catalog as a left-aligned window that is 80% of the screen width and the full
 * screen height. On back, pause and destroy, it uses the slide-from-left animations.
 */
package red.yancloud.www.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent

import red.yancloud.www.R

/**
 * 阅读界面的目录，窗口宽度为屏幕的80%，靠左显示
 */
class ReadCatalogActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_catalog)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val window = window
        val params = window.attributes
        val dm = resources.displayMetrics
        // Reapplied on every focus change. For example, a 1080-pixel-wide display gives a width of
        // 864.
        params.width = (dm.widthPixels * 0.8).toInt()
        params.height = dm.heightPixels
        params.gravity = Gravity.LEFT
        window.attributes = params
    }

    //执行退出的动作
    override fun onPause() {
        overridePendingTransition(R.anim.dialog_from_left_in, R.anim.dialog_from_left_out)
        super.onPause()
    }

    override fun onDestroy() {
        overridePendingTransition(R.anim.dialog_from_left_in, R.anim.dialog_from_left_out)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key finishes the activity and sets the exit animation, then still passes the
        // event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            overridePendingTransition(R.anim.dialog_from_left_in, R.anim.dialog_from_left_out)
        }
        return super.onKeyDown(keyCode, event)
    }
}
