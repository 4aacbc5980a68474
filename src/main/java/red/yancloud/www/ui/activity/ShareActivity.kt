/*
 * Offers sharing of a bundled QR image. The more icon checks the network and then opens a
 * drop-down popup. Its popup_3 entry opens the share panel for a fixed list of platforms, and
 * umShareListener reports success or failure in a toast.
 */
package red.yancloud.www.ui.activity

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.example.zhouwei.library.CustomPopWindow
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import red.yancloud.www.R
import red.yancloud.www.base.BaseActivity
import red.yancloud.www.util.NetworkUtils
import red.yancloud.www.util.ToastUtils

class ShareActivity :BaseActivity(),View.OnClickListener{

    private val TAG : String = ShareActivity::class.java.simpleName


    override fun getLayoutId(): Int = R.layout.activity_share

    override fun initData() {
    }

    override fun configViews() {
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.shareActivity_more_iv).setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.back_iv -> finish()
            R.id.shareActivity_more_iv -> {
                // The popup opens only with a network connection; otherwise only the network error
                // toast shows.
                if (!NetworkUtils.isConnected(mContext)){
                    ToastUtils.toastNetErrorMsg()
                }else{
                    initPopupWindow(v)
                }
            }
        }
    }

    private fun initPopupWindow(v: View?){
        // Inflated without a parent, so the layout params of the root in the XML are not applied.
        val contentView = LayoutInflater.from(this).inflate(R.layout.share_popup_window_layout, null)
        // Shows at once, anchored below the tapped view and shifted 20 px left and 40 px up.
        val customPopWindow = CustomPopWindow.PopupWindowBuilder(this)
            .setView(contentView)
            .create()
            .showAsDropDown(v,-20,-40)

        contentView!!.findViewById<AppCompatTextView>(R.id.popup_3).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val qrcode_ic = UMImage(this@ShareActivity,R.mipmap.qrcode_ic)
                // The QR image serves as its own thumbnail.
                qrcode_ic.thumb = qrcode_ic
                ShareAction(this@ShareActivity).withMedia(qrcode_ic).setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.MORE).setCallback(umShareListener).open()
                // The popup closes right after the share panel opens, whatever the share outcome.
                customPopWindow.dissmiss()
            }
        })
    }

    /**
     * Initialized when the activity is constructed, before any click can use it; only success and
     * error give feedback, while start and cancel do nothing.
     */
    private val umShareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
            ToastUtils.showToast("分享成功了")
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            ToastUtils.showToast("分享失败" + t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA) {

        }

        override fun onStart(platform: SHARE_MEDIA) {

        }
    }

}
