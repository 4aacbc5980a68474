/*
 * Hosts the app's five-tab main screen: a ViewPager of five fragments driven by a row of five tab
 * layouts, kept in step both ways (tapping a tab sets the page, and a page change re-marks the
 * tabs). On start it asks the server for a newer version and, for a logged-in user, refreshes the
 * stored user info. Both replies are read as JSON, where a "code" of "0000" marks success. The
 * activity registers with EventBus in initData and unregisters in onDestroy, and events of type 3
 * or 4 switch the page. The back key is routed to AppUtils.Exit instead of the default handling.
 */
package red.yancloud.www.ui.activity

import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import red.yancloud.www.R
import red.yancloud.www.base.BaseActivity
import red.yancloud.www.common.MessageEvent
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.Login
import red.yancloud.www.manager.AppManager
import red.yancloud.www.ui.adapter.ViewPagerFragmentAdapter
import red.yancloud.www.ui.dialog.UpdataVersionDialog
import red.yancloud.www.ui.fragment.HomeFragment
import red.yancloud.www.ui.fragment.MineFragment
import red.yancloud.www.ui.fragment.ReadFragment
import red.yancloud.www.ui.fragment.RepositoryFragment
import red.yancloud.www.ui.fragment.SortFragment
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.ToastUtils

class MainActivity : BaseActivity(), View.OnClickListener {
    private val TAG: String = "MainActivity"
    /**
     * Holds the tab views in the same order as the pager pages, so a list index equals a page
     * position; setButtonStatue depends on that match.
     */
    private val linearLayoutCompats = arrayListOf<LinearLayoutCompat>()

    override fun configViews() {}

    override fun getLayoutId(): Int = R.layout.activity_main
    /**
     * Assigned in initData; reading it before then throws because it is lateinit.
     */
    private lateinit var mineFragment: MineFragment
    override fun initData() {
        updataVersion()
        AppManager.getAppManager().addActivity(this)
        // Registration here is paired with the unregister in onDestroy, so events reach
        // onMessageEvent only while the activity lives.
        EventBus.getDefault().register(this)
        if (UserInfoShardPreference.getInstance().isLogin) {
            // Runs only when the stored login flag is set; the request uses the stored uid.
            RedCloudApis.getInstance().userInfo(UserInfoShardPreference.getInstance().uid, object : Observer<ResponseBody> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseBody) {
                    // bytes() reads the whole body at once, and String decodes it with the
                    // platform default charset.
                    var string = String(t.bytes())
                    Log.d(TAG, string)
                    var jsonObject = JSONObject.parseObject(string)
                    // The safe call skips the whole block when parsing yields null.
                    jsonObject?.run {
                        var code = getString("code")
                        Log.d(TAG, jsonObject.toString())
                        when (code) {
                            "0000" -> {
                                // The same text is parsed a second time, into a Login bean, and
                                // its data replaces the stored user info.
                                var bean = JSONObject.parseObject(string, Login::class.java)
                                UserInfoShardPreference.getInstance().saveUserInfo(bean.data)
                            }
                            else -> {
                                // Any other code, including a missing one, shows the server's
                                // "msg" text as a toast.
                                ToastUtils.showToast(jsonObject.getString("msg"))
                            }
                        }
                    }
                }

                // Failures are dropped here, so the stored user info stays as it was.
                override fun onError(e: Throwable) {
                }
            })
        }

        var array = intArrayOf(R.id.mainActivity_menu_home,
                R.id.mainActivity_menu_sort,
                R.id.mainActivity_menu_repository,
                R.id.mainActivity_menu_read,
                R.id.mainActivity_menu_mine)
        // Each id is both added to the list and given this activity as its click listener; array
        // order fixes the index, from home at 0 to mine at 4.
        for (i in array) {
            linearLayoutCompats.add(findViewById(i))
            findViewById<LinearLayoutCompat>(i).setOnClickListener(this)
        }
        // Marks the home tab as selected to match page 0, where the pager starts.
        setButtonStatue(0)
        var fragmentManager = supportFragmentManager
        var fragmentAdapter = ViewPagerFragmentAdapter(fragmentManager)
        fragmentAdapter.addFragment(HomeFragment())
        fragmentAdapter.addFragment(SortFragment())
        fragmentAdapter.addFragment(RepositoryFragment())
        fragmentAdapter.addFragment(ReadFragment())
        mineFragment = MineFragment()
        fragmentAdapter.addFragment(mineFragment)
        // A limit of 4 with five pages keeps every fragment alive once created, so switching tabs
        // does not rebuild them.
        findViewById<ViewPager>(R.id.mainActivity_vP).offscreenPageLimit = 4
        findViewById<ViewPager>(R.id.mainActivity_vP).adapter = fragmentAdapter
        findViewById<ViewPager>(R.id.mainActivity_vP).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                setButtonStatue(position)
                // Page 2 shows the big repository icon in place of the small one; every other page
                // restores the small one.
                if (position == 2) {
                    findViewById<AppCompatImageView>(R.id.mainActivity_menu_repository_small_iv).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.mainActivity_menu_repository_big_iv).visibility = View.VISIBLE
                } else {
                    findViewById<AppCompatImageView>(R.id.mainActivity_menu_repository_small_iv).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.mainActivity_menu_repository_big_iv).visibility = View.GONE
                }
            }
        })
    }

    private fun updataVersion() {
        // The current version code is sent as a string.
        RedCloudApis.getInstance().updataVersion(
                AppUtils.getAppVersionCode().toString(),
                object : Observer<ResponseBody> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: ResponseBody) {
                        var string = String(t.bytes())
                        Log.d(TAG, string)
                        var jsonObject = JSONObject.parseObject(string)
                        jsonObject?.run {
                            var code = getString("code")
                            Log.d(TAG, jsonObject.toString())
                            when (code) {
                                "0000" -> {
                                    var upurl = getJSONObject("data").getString("upurl")
                                    // Only a non-empty "upurl" opens the update dialog; an empty
                                    // or null value shows nothing.
                                    if (!TextUtils.isEmpty(upurl)) {
                                        UpdataVersionDialog(this@MainActivity, upurl).show()
                                    }
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                    }
                }
        )
    }

    private fun setButtonStatue(btnStatue: Int) {
        for ((position, tab) in linearLayoutCompats.withIndex()) {
            // With btnStatue from 0 to 4, exactly one tab is selected; any other value clears them
            // all.
            tab.isSelected = btnStatue == position
        }
    }

    /**
     * Tab state is not set here; changing currentItem fires onPageSelected, which updates it.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mainActivity_menu_home -> findViewById<ViewPager>(R.id.mainActivity_vP).currentItem = 0
            R.id.mainActivity_menu_sort -> findViewById<ViewPager>(R.id.mainActivity_vP).currentItem = 1
            R.id.mainActivity_menu_repository -> findViewById<ViewPager>(R.id.mainActivity_vP).currentItem = 2
            R.id.mainActivity_menu_read -> findViewById<ViewPager>(R.id.mainActivity_vP).currentItem = 3
            R.id.mainActivity_menu_mine -> findViewById<ViewPager>(R.id.mainActivity_vP).currentItem = 4
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back press, so the default finish never runs; the
        // isFinishing check stops Exit from running while the activity is already closing.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (!isFinishing) {
                AppUtils.Exit(this)
            }
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN mode delivers the event on the main thread, so the pager can be changed whatever thread
     * posted it. Type 3 opens page 2, type 4 opens page 3, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            3 -> {
                findViewById<ViewPager>(R.id.mainActivity_vP).currentItem = 2
            }
            4 -> {
                findViewById<ViewPager>(R.id.mainActivity_vP).currentItem = 3
            }
            else -> {
            }
        }
    }
}
