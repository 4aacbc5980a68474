/*
 * Base screen that fixes the setup order for every subclass activity. onCreate inflates
 * getLayoutId(), stores the context and builds a cancelable loading dialog, then calls initData
 * before configViews. Only after those does it apply the immersive status bar. Resume and pause
 * are reported to the analytics agent, and the shared loading bar is released on destroy.
 */
package red.yancloud.www.base

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.dyhdyh.widget.loading.bar.LoadingBar
import com.dyhdyh.widget.loading.dialog.LoadingDialog
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.OSUtils
import com.umeng.analytics.MobclickAgent

import red.yancloud.www.R
import red.yancloud.www.ui.dialog.LoadingCallback

abstract class BaseActivity : AppCompatActivity() {

    //dialog
    lateinit var loadingDialog: Dialog
        protected set

    lateinit var mContext: Context
        protected set

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mContext and loadingDialog are assigned before initData and configViews run, so
        // subclasses can use both inside those hooks; being lateinit, reading them before this
        // point throws.
        setContentView(getLayoutId())
        mContext = this
        // 添加dialog
        loadingDialog= LoadingDialog
                .make(mContext, LoadingCallback())
                .create()
        loadingDialog.setCancelable(true)
        loadingDialog.setCanceledOnTouchOutside(true)

        initData()
        configViews()

        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.colorPrimaryDark).init()

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ImmersionBar.with(this).init()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        // The status bar is re-initialised on resume only on EMUI 3.x; elsewhere the setup from
        // onCreate and onConfigurationChanged stands.
        if (OSUtils.isEMUI3_x()) {
            ImmersionBar.with(this).init()
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    abstract fun initData()

    abstract fun configViews()

    override fun onDestroy() {
        super.onDestroy()
        LoadingBar.release()
    }



    protected fun gone(vararg views: View) {
        if (views.isNotEmpty()) {
            for (view in views) {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Unlike gone, this accepts null views and skips them through the safe call.
     */
    protected fun visible(vararg views: View?) {
        if (views.isNotEmpty()) {
            for (view in views) {
                view?.visibility = View.VISIBLE
            }
        }
    }

    protected fun isVisible(view: View): Boolean {
        return view.visibility == View.VISIBLE
    }

}
