/*
 * Shows the launch screen: it first asks at runtime for storage-read and camera permissions, and
 * only once both are granted plays a one-shot GIF and, after a delay on a Handler, opens
 * MainActivity and finishes. Each denial shows PermissionObtainDialog, whose listener starts the
 * request round again with the counter reset. onDestroy drops any pending start, so a closed
 * screen never launches MainActivity.
 */
package red.yancloud.www.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

import red.yancloud.www.R
import red.yancloud.www.common.Constants
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference
import red.yancloud.www.ui.dialog.PermissionObtainDialog
import red.yancloud.www.ui.listener.OnClickPermissionListener
import red.yancloud.www.util.TimeFormatUtil

/**
 * @Description 引导页
 */
class WelcomeActivity : AppCompatActivity() {
    private val TAG = "WelcomeActivity"

    /**
     * Path of a welcome image under Constants.ROOT_PATH; startMain checks only whether this file
     * exists.
     */
    private val filePath = "${Constants.ROOT_PATH}${File.separator}shuhai_welcome.png"
    /**
     * Counts granted results of the current request round.
     */
    private var grantedCount = 0
    /**
     * Runs the delayed start of MainActivity; what it still holds is dropped when the screen is
     * destroyed.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        //先授权，再初始化
        grantedPermission()
    }

    /**
     * 播放一次启动动画，结束后进入主页
     */
    private fun initView() {
        val gifImageView = findViewById<GifImageView>(R.id.welcome_gif)
        val gifDrawable = GifDrawable(resources, R.mipmap.loading3)
        gifImageView.setImageDrawable(gifDrawable)
        gifDrawable.speed = 0.55f
        gifDrawable.loopCount = 1
        gifDrawable.start()
        // MainActivity opens after a fixed 5000 ms, not when the GIF ends, unless the screen is
        // destroyed first. The drawable is recycled only after startMain has run.
        handler.postDelayed({
            startMain()
            gifDrawable.recycle()
        }, 5000)
    }

    //动态获取权限
    private fun grantedPermission() {
        // Reset so that a retried round from the dialog counts from zero; otherwise grants from an
        // earlier round would add up.
        grantedCount = 0
        // requestEach emits one Permission per requested name, so accept runs once for each of the
        // two permissions.
        RxPermissions(this)
                .requestEach(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(object : Consumer<Permission> {
                    override fun accept(permission: Permission?) {
                        if (permission == null) {
                            return
                        }
                        if (permission.granted) {
                            Log.e(TAG, "${permission.name} is granted.")
                            grantedCount = grantedCount + 1
                            println(grantedCount)
                            // Two is the number of permissions requested above; if one is granted
                            // and one denied, the count stops at 1 and the animation waits for a
                            // retry.
                            if (grantedCount == 2) {
                                initView()
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Log.e(TAG, "${permission.name} is denied. More info should be provided.")
                            PermissionObtainDialog(this@WelcomeActivity, permissionListener).show()

                        } else {
                            Log.e(TAG, "${permission.name} is denied.")
                            PermissionObtainDialog(this@WelcomeActivity, permissionListener).show()
                        }
                    }

                })
    }

    /**
     * Passed to every PermissionObtainDialog; a tap there re-runs the whole request, including
     * permissions already granted.
     */
    internal var permissionListener: OnClickPermissionListener = object : OnClickPermissionListener {
        override fun permissionObtain() {
            grantedPermission()
        }

    }


    /**
     * Both branches open MainActivity; finish removes the welcome screen so that Back from the
     * main page does not return to it.
     */
    private fun startMain() {
        var file = File(filePath)
        var intent = Intent()
        if (file.exists() && TimeFormatUtil.getCurrentDateTimeSeconds() < UserInfoShardPreference.getInstance().splashTime) {
            intent.setClass(this, MainActivity::class.java)
            startActivity(intent);
        } else {
            intent.setClass(this, MainActivity::class.java)
            startActivity(intent);
        }
        finish()
    }

    override fun onDestroy() {
        // Passing null removes every pending callback, so the delayed startMain cannot run after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
