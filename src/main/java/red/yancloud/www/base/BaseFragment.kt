/*
 * Base fragment that inflates getLayoutId() without attaching it to the container, keeps the host
 * activity as context and builds a cancelable loading dialog in onCreateView. Once the view exists
 * it runs attachView, initData and configView in that order. Resume and pause are reported to the
 * analytics agent as page start and end.
 */
package red.yancloud.www.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.dyhdyh.widget.loading.dialog.LoadingDialog
import com.umeng.analytics.MobclickAgent

import red.yancloud.www.ui.dialog.LoadingCallback

abstract class BaseFragment : Fragment() {

    // 上下文
    var mContext: Context? = null
        protected set
    //dialog
    lateinit var loadingDialog: Dialog
        protected set

    abstract fun getLayoutId(): Int

    protected lateinit var parentView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentView = inflater.inflate(getLayoutId(), container, false)
        // activity is null while the fragment is not attached, which is why mContext is nullable.
        mContext = activity
        // 添加dialog
        loadingDialog= LoadingDialog
                .make(mContext, LoadingCallback())
                .create()
        loadingDialog.setCancelable(true)
        loadingDialog.setCanceledOnTouchOutside(true)
        return parentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachView()
        initData()
        configView()
    }

    override fun onResume() {
        super.onResume()
        // Every fragment built on this class reports the same fixed page name, whatever its own
        // screen is.
        MobclickAgent.onPageStart("MainActivity")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("MainActivity")
    }

    abstract fun initData()

    abstract fun configView()

    abstract fun attachView()
}
