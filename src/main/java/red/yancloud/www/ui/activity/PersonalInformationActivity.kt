/*
 * Lets the signed-in user view and edit their username, name, address and party branch, and sends
 * changed values to the server. initData starts two independent jobs. A message to mHandler starts
 * a worker thread that parses province.json into three parallel lists for a linked picker, and
 * getUserInfo fills the form and the last* baseline values from the network. The address row opens
 * the picker only after the handler has received MSG_LOAD_SUCCESS. Save checks every field and
 * calls editUser only when a field differs from its baseline.
 */
package red.yancloud.www.ui.activity

import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.alibaba.fastjson.JSONObject
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

import org.json.JSONArray

import red.yancloud.www.R
import red.yancloud.www.base.BaseActivity
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.City
import red.yancloud.www.internet.bean.Login
import red.yancloud.www.util.AppUtils
import red.yancloud.www.util.ToastUtils

/**
 * 修改个人信息的界面
 */
class PersonalInformationActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set only on the main thread by the MSG_LOAD_SUCCESS branch of mHandler, and read by onClick
     * so the picker never opens over lists that are still being built.
     */
    var isLoaded = false
    /**
     * Only the save handler sets this and nothing clears it, so once any save attempt finds a
     * difference it stays true for the life of this screen.
     */
    private var isModifyUserInfo = false
    /**
     * Kept so the handler starts at most one parsing thread, even if MSG_LOAD_DATA arrives more
     * than once.
     */
    var thread: Thread? = null

    /**
     * Message codes shared between the worker thread and mHandler.
     */
    private val MSG_LOAD_DATA = 1
    private val MSG_LOAD_SUCCESS = 2
    private val MSG_LOAD_FAILED = 3

    /**
     * Index i in all three lists refers to the same province, and options3Items[i][c] holds the
     * areas of city c in that province. initJsonData replaces the first list and appends to the
     * other two in the same order.
     */
    private var options1Items: List<City> = ArrayList()
    private val options2Items = ArrayList<ArrayList<String>>()
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()

    /**
     * Baseline values from the last successful profile load, compared on save to decide whether
     * anything changed. A value stays empty when the server sent none or the load failed.
     */
    private var lastUserName = ""
    private var lastName = ""
    private var lastAddress = ""
    private var lastPartyBranch = ""

    /**
     * Start as the loaded address and change with a picker selection. These, not the displayed
     * address text, are what editUser sends.
     */
    private var opt1tx = ""
    private var opt2tx = ""
    private var opt3tx = ""

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * messages posted from the parsing thread run on the UI thread.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val what = msg.what
            if (what == MSG_LOAD_DATA) {
                if (thread == null) {
                    thread = Thread { initJsonData() }
                    thread!!.start()
                }
            } else if (what == MSG_LOAD_SUCCESS) {
                isLoaded = true
            } else if (what == MSG_LOAD_FAILED) {
                // This comes from parseData. initJsonData still posts MSG_LOAD_SUCCESS afterwards,
                // so isLoaded becomes true with whatever provinces were parsed before the
                // exception.
                ToastUtils.showToast("地址数据解析异常")
            }
        }
    }

    override fun initData() {
        // Parsing runs in the background while the profile request is in flight, and neither waits
        // for the other.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA)
        getUserInfo()
    }

    /**
     * 从网络获取用户信息，然后填充到界面
     */
    private fun getUserInfo() {
        // The dialog is closed at the end of onNext or in onError.
        loadingDialog.show()
        RedCloudApis.getInstance()
            .userInfo(UserInfoShardPreference.instance.uid, object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseBody) {
                    // The body is read once as UTF-8 and parsed twice: as a generic object to
                    // check code, then as Login for the typed data.
                    val resStr = t.bytes().toString(Charsets.UTF_8)
                    val jsonObject = JSONObject.parseObject(resStr)
                    Log.d(TAG, "====jsonObject:$jsonObject")
                    // "0000" is treated as success; any other code shows the server's msg text.
                    if (jsonObject.getString("code") == "0000") {
                        val userInfo = JSONObject.parseObject(resStr, Login::class.java)
                        val data = userInfo.data
                        // The cursor is placed at the end of each filled field.
                        lastUserName = data.username
                        findViewById<AppCompatEditText>(R.id.personalInformationActivity_userName_et)
                            .setText(lastUserName)
                        findViewById<AppCompatEditText>(R.id.personalInformationActivity_userName_et)
                            .setSelection(lastUserName.length)
                        if (!TextUtils.isEmpty(data.name)) {
                            lastName = data.name
                            findViewById<AppCompatEditText>(R.id.personalInformationActivity_name_et)
                                .setText(lastName)
                            findViewById<AppCompatEditText>(R.id.personalInformationActivity_name_et)
                                .setSelection(lastName.length)
                        }
                        // The address is shown only when all three parts are present, joined as
                        // "province-city-area". A picker choice writes the same format, so
                        // re-picking the same place still compares equal to lastAddress on save.
                        if (!TextUtils.isEmpty(data.province) && !TextUtils.isEmpty(data.city) && !TextUtils.isEmpty(data.area)) {
                            lastAddress = data.province + "-" + data.city + "-" + data.area
                            opt1tx = data.province
                            opt2tx = data.city
                            opt3tx = data.area
                            findViewById<AppCompatTextView>(R.id.personalInformationActivity_addressInfo_tv)
                                .text = lastAddress
                        }
                        if (!TextUtils.isEmpty(data.organization)) {
                            lastPartyBranch = data.organization
                            findViewById<AppCompatEditText>(R.id.personalInformationActivity_partyBranch_et)
                                .setText(lastPartyBranch)
                            findViewById<AppCompatEditText>(R.id.personalInformationActivity_partyBranch_et)
                                .setSelection(lastPartyBranch.length)
                        }
                    } else {
                        ToastUtils.showToast(jsonObject.getString("msg"))
                    }
                    loadingDialog.dismiss()
                }

                // On failure the fields stay empty and the baselines stay "", so any value the
                // user types counts as a change.
                override fun onError(e: Throwable) {
                    loadingDialog.dismiss()
                }

                override fun onComplete() {}
            })
    }

    override fun configViews() {
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.save_tv).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.personalInformationActivity_addressInfo_rl).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.back_iv -> finish()
            R.id.personalInformationActivity_addressInfo_rl -> {
                // Before parsing finishes, only a toast is shown.
                if (isLoaded) {
                    // 隐藏软键盘后再弹出选择器
                    val view = window.peekDecorView()
                    if (view != null) {
                        val inputMethodManager = mContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                    showPickerView()
                } else {
                    ToastUtils.showToast("城市数据解析中，请稍后...")
                }
            }
            R.id.save_tv -> {
                // Fields are checked in a fixed order: username, name, address, party branch. Each
                // value is trimmed, and the first empty one stops the save with its own toast.
                val userName = findViewById<AppCompatEditText>(R.id.personalInformationActivity_userName_et)
                    .text.toString().trim()
                if (userName.isEmpty()) {
                    ToastUtils.showToast("请输入用户名")
                    return
                }
                if (userName != lastUserName) {
                    isModifyUserInfo = true
                }

                val name = findViewById<AppCompatEditText>(R.id.personalInformationActivity_name_et)
                    .text.toString().trim()
                if (name.isEmpty()) {
                    ToastUtils.showToast("请输入姓名")
                    return
                }
                if (name != lastName) {
                    isModifyUserInfo = true
                }

                // The address is compared as its displayed "province-city-area" text.
                val address = findViewById<AppCompatTextView>(R.id.personalInformationActivity_addressInfo_tv)
                    .text.toString().trim()
                if (address.isEmpty()) {
                    ToastUtils.showToast("请选择地址")
                    return
                }
                if (address != lastAddress) {
                    isModifyUserInfo = true
                }

                val partyBranch = findViewById<AppCompatEditText>(R.id.personalInformationActivity_partyBranch_et)
                    .text.toString().trim()
                if (partyBranch.isEmpty()) {
                    ToastUtils.showToast("请输入党支部")
                    return
                }
                if (partyBranch != lastPartyBranch) {
                    isModifyUserInfo = true
                }

                // The request goes out only when at least one field differs from its baseline;
                // otherwise the user is asked to change something first.
                if (isModifyUserInfo) {
                    RedCloudApis.getInstance().editUser(
                        UserInfoShardPreference.instance.uid,
                        name,
                        opt1tx,
                        opt2tx,
                        opt3tx,
                        partyBranch,
                        object : Observer<Login> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(t: Login) {
                                Log.d(TAG, t.toString())
                                // On success the returned user data replaces the stored user info
                                // and the screen closes. A network error reaches onError, which
                                // shows nothing.
                                if (t.code == "0000") {
                                    UserInfoShardPreference.instance.saveUserInfo(t.data)
                                    ToastUtils.showToast("用户信息修改成功")
                                    finish()
                                } else {
                                    ToastUtils.showToast("用户信息修改失败")
                                }
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onComplete() {
                            }
                        })
                } else {
                    ToastUtils.showToast("请修改用户信息后提交保存")
                }
            }
            else -> {
            }
        }
    }

    /**
     * A new picker is built on each call, and its listener receives the selected index of each of
     * the three wheels.
     */
    private fun showPickerView() { // 弹出选择器
        val pvOptions: OptionsPickerView<Any> =
            OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                opt1tx = if (options1Items.size > 0) options1Items[options1].pickerViewText else ""
                opt2tx = if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][option2] else ""
                // initJsonData adds to options2Items and options3Items together, so checking the
                // size of options2Items also means options3Items[options1] exists.
                opt3tx = if (options2Items.size > 0 && options3Items[options1].size > 0 && options3Items[options1][option2].size > 0) options3Items[options1][option2][options3] else ""
                findViewById<AppCompatTextView>(R.id.personalInformationActivity_addressInfo_tv)
                    .text = "$opt1tx-$opt2tx-$opt3tx"
            })
                .setTitleText("城市选择") //标题
                .setDividerColor(Color.BLACK) //设置分割线的颜色
                .setTextColorCenter(Color.BLACK) //设置选中项的颜色
                .setContentTextSize(20) //滚轮文字大小
                .build()
        // Passing the three parallel lists makes the second and third wheels follow the selection
        // in the wheel before them.
        pvOptions.setPicker(options1Items, options2Items, options3Items) //设置三级联动效果
        pvOptions.show()
    }

    /**
     * Runs on the worker thread started by mHandler. It flattens each City into a list of city
     * names and a list of area lists, keeping the province order, then posts MSG_LOAD_SUCCESS
     * whether or not parseData failed.
     */
    fun initJsonData() { //解析数据
        val json = AppUtils.getJson(this, "province.json")
        options1Items = parseData(json)
        for (i in 0 until options1Items.size) { //遍历省份
            val cityList = ArrayList<String>() //该省的城市列表（第二级）
            val province_AreaList = ArrayList<ArrayList<String>>() //该省的所有地区列表（第三级）
            for (c in 0 until options1Items[i].cityList.size) { //遍历该省份的所有城市
                val cityName = options1Items[i].cityList[c].name
                cityList.add(cityName) //添加城市
                val city_AreaList = ArrayList<String>() //该城市的所有地区列表
                // The areas are copied into a new list, so options3Items does not hold the City
                // object's own list.
                city_AreaList.addAll(options1Items[i].cityList[c].area)
                province_AreaList.add(city_AreaList) //添加该省所有地区数据
            }
            options2Items.add(cityList)
            options3Items.add(province_AreaList)
        }
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)
    }

    /**
     * Each array element is turned back into a JSON string and mapped to City by Gson. Any
     * exception stops the loop, keeps the entries parsed so far and posts MSG_LOAD_FAILED.
     */
    private fun parseData(result: String): ArrayList<City> { //Gson 解析
        val detail = ArrayList<City>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), City::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED)
        }
        return detail
    }

    override fun getLayoutId(): Int = R.layout.activity_personal_information

    companion object {
        private val TAG = "onalInformationActivity"
    }
}
