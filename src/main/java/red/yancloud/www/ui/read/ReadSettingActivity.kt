/*
 * Settings screen for reading: a language choice between two text views, a sound switch and a
 * clear-cache entry that only shows a toast. initData must run before configViews, since
 * configViews uses readSetting and currentLanguage to mark the selected language. Every change is
 * written straight to ReadSettingShardPreference. Both the back key and the back icon go through
 * turnGoReadActivity, which posts a READ_LANGUANG MessageEvent on EventBus only if the stored
 * language differs from the one at opening, then finishes.
 */
package red.yancloud.www.ui.read

import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import org.greenrobot.eventbus.EventBus
import red.yancloud.www.R
import red.yancloud.www.base.BaseActivity
import red.yancloud.www.common.Constants
import red.yancloud.www.common.MessageEvent
import red.yancloud.www.db.sharedpreference.ReadSettingShardPreference
import red.yancloud.www.util.ToastUtils

class ReadSettingActivity : BaseActivity() {

    /**
     * Index i in these parallel arrays is the value stored in readSetting.language.
     */
    private lateinit var languageId: IntArray
    private lateinit var languageView: Array<AppCompatTextView?>
    private lateinit var readSetting: ReadSettingShardPreference
    private var soundSwitch : AppCompatCheckBox? = null
    private var clearCache : LinearLayoutCompat? = null


    /**
     * Back is redirected to turnGoReadActivity and reported as handled, so the default back
     * handling does not run; other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var handled = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            turnGoReadActivity()
            handled = true
        } else {
            handled = super.onKeyDown(keyCode, event)
        }


        return handled
    }

    /**
     * Stored language at opening; it stays -1 until initData runs.
     */
    private var currentLanguage = -1

    private fun turnGoReadActivity(){
        // Opening with 0 and tapping index 1 posts the event; tapping back to 0 before leaving
        // posts nothing.
        if (currentLanguage != readSetting.language) {
            EventBus.getDefault().post(MessageEvent(Constants.ReadStatus.READ_LANGUANG, ""))
        }
        finish()
    }
    override fun initData() {
        readSetting = ReadSettingShardPreference.getInstance()
        currentLanguage = readSetting.language
    }

    override fun configViews() {
        //返回
        findViewById<View>(R.id.read_style_setting_back_iv).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                turnGoReadActivity()
            }

        })
        //语言
        languageId = intArrayOf(R.id.language_simplified_text, R.id.language_Traditional_text)
        languageView   = arrayOfNulls(languageId.size)
        // Each view gets the shared click listener, and the one whose index equals currentLanguage
        // is highlighted.
        for (i in 0 until languageId.size) {
            languageView[i] = findViewById(
                languageId[i]
            )
            languageView[i]!!.setOnClickListener(languageClickListener)
            if (i == currentLanguage) {
                languageView[i]!!.setBackgroundColor(Color.parseColor("#CFDFE5"))
            } else {
                languageView[i]!!.setBackgroundColor(resources.getColor(R.color.trans))
            }
        }

        soundSwitch=findViewById(R.id.sound_flip_switch_btn);
        soundSwitch!!.setOnClickListener(SoundSwitchOnClickListener());
        clearCache = findViewById(R.id.clear_cache_layout);
        clearCache!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                ToastUtils.showToast("clearCache")
            }
        })

        // The checkbox starts from the stored value; clicks then flip the stored value instead of
        // reading the checkbox.
        soundSwitch!!.setChecked(readSetting.soundSwitch)
    }

    /**
     * Compares the tapped view by identity, highlights it, stores its index at once and clears the
     * other highlights.
     */
    internal var languageClickListener: View.OnClickListener = object:View.OnClickListener{
        override fun onClick(view: View?) {
            for (i in languageView.indices) {
                if (view === languageView[i]) {
                    languageView[i]!!.setBackgroundColor(Color.parseColor("#CFDFE5"))
                    readSetting.language = i
                } else {
                    languageView[i]!!.setBackgroundColor(resources.getColor(R.color.trans))
                }
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reader_setting
    }
    private inner class SoundSwitchOnClickListener : View.OnClickListener{
        override fun onClick(v: View) {
            readSetting.soundSwitch = !readSetting.soundSwitch;
        }
    }



}
