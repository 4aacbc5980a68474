/*
 * Shows the splash layout and waits for a tap on its text. The tap saves, under the current app
 * version code, a false flag through setISShowLead, then opens MainActivity.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import red.yancloud.www.R
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference
import red.yancloud.www.util.AppUtils

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        findViewById<AppCompatTextView>(R.id.splash).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UserInfoShardPreference.getInstance().setISShowLead(AppUtils.getAppVersionCode(), false)
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                // Finishing the activity keeps the splash screen out of the back stack, so
                // pressing back from MainActivity does not return here.
                finish()
            }
        })
    }
}
