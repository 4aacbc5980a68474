/*
 * Shows the suggestion and feedback page in the shared web-view screen, with its own layout, no
 * JavaScript interface, load-more turned off and a back button that closes it.
 */
package red.yancloud.www.ui.activity

import android.view.View

import kotlinx.android.synthetic.main.activity_suggest_feedback.*

import red.yancloud.www.R
import red.yancloud.www.base.BaseWebViewActivity

class SuggestFeedbackActivity : BaseWebViewActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_suggest_feedback
    }


    override fun addJavaScriptInterface() {

    }


    override fun configViews() {
        super.configViews()
        back_iv.setOnClickListener(this)
        // Only pull-to-refresh stays active on this page.
        webViewActivity_refreshLayout.setEnableLoadMore(false)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.back_iv -> finish()
        }
    }
}
