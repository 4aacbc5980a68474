/*
 * Shows one topic's content as a sectioned list. The "id" and "introduce" extras are read, then
 * the topic is requested from RedCloudApis. Each response is flattened into one list of MySection
 * rows: a header row for each group, followed by that group's items. Pull-to-refresh reruns the
 * same request, but only when the network is connected. A failed response, or one without the
 * "0000" code and data, hides the list behind errorView; the loading dialog and the refresh
 * indicator are closed on both paths.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_special_topic_content.*
import red.yancloud.www.R
import red.yancloud.www.base.BaseActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.SpecialTopicContent
import red.yancloud.www.ui.adapter.RecycleViewDivider
import red.yancloud.www.ui.adapter.SpecialTopicContentRecyclerAdapter
import red.yancloud.www.ui.adapter.SpecialTopicContentRecyclerAdapter.MySection
import red.yancloud.www.util.NetworkUtils
import red.yancloud.www.util.ScreenUtils
import red.yancloud.www.util.TimeFormatUtil
import red.yancloud.www.util.ToastUtils

class SpecialTopicContentActivity : BaseActivity() , View.OnClickListener{

    override fun configViews() {

        // This placeholder title is replaced by the server's sort title when a response carries
        // one.
        findViewById<AppCompatTextView>(R.id.title_tv).text=getString(R.string.content_acquisition)
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
        initRecyclerView()
        initSmartRefreshLayout()

    }

    /**
     * The id is sent to the API and passed on to the more screen, and introduce fills the list's
     * head view. Both are lateinit, so they must be set before getSpecialTopicContent reads them.
     */
    private lateinit var id:String
    private lateinit var introduce:String
    private lateinit var dataList: ArrayList<MySection>
    override fun initData() {
        id=intent.getStringExtra("id")
        introduce=intent.getStringExtra("introduce")
        dataList=ArrayList()
        getSpecialTopicContent()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_special_topic_content
    }

    private fun getSpecialTopicContent(){
        // The dialog is dismissed in both onNext and onError, so every request that gets a
        // response or an error closes it.
        loadingDialog.show()
        RedCloudApis.getInstance().getSubjectTheme(id, object : Observer<SpecialTopicContent> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: SpecialTopicContent) {


                if (t.code == "0000" && t.data != null){
                    if (t.data.sort != null){
                        findViewById<AppCompatTextView>(R.id.title_tv).text=t.data.sort.title
                    }
                    // Clearing here makes a refresh replace the rows instead of appending a second
                    // copy of every group.
                    dataList.clear()
                    if (t.data.tanbensuyuan!=null){

                        // The header row stores the group's title and its typeid as a string. The
                        // more button later reads these back as header and typeId.
                        dataList.add(MySection(true, t.data.tanbensuyuan.title, "${t.data.tanbensuyuan.typeid}"))
                        // Items are added only for a non-null, non-empty list, so an empty group
                        // still shows its header row.
                        if (t.data.tanbensuyuan.data!=null
                                &&t.data.tanbensuyuan.data.size>0){
                            for (value in t.data.tanbensuyuan.data) {
                                dataList.add(MySection(value))
                            }
                        }
                    }

                    if (t.data.mingjiajiexi!=null){
                        dataList.add(MySection(true, t.data.mingjiajiexi.title, "${t.data.mingjiajiexi.typeid}"))
                        if (t.data.mingjiajiexi.data!=null
                                &&t.data.mingjiajiexi.data.size>0){
                            for (value in t.data.mingjiajiexi.data) {
                                // Each mingjiajiexi item is copied into a
                                // TanbensuyuanBean.DataBean, so every item row has the one type
                                // that the item click handler checks for.
                                dataList.add(MySection(SpecialTopicContent.DataBeanXXX.TanbensuyuanBean.DataBean(
                                        value.title,
                                        value.id,
                                        value.addtime,
                                        value.thumbnail,
                                        value.introduce
                                )))
                            }
                        }

                    }


                    // Groups are added in a fixed order: tanbensuyuan, mingjiajiexi, then
                    // wenxiancaokan. A null group is skipped together with its header.
                    if (t.data.wenxiancaokan!=null){
                        dataList.add(MySection(true, t.data.wenxiancaokan.title, "${t.data.wenxiancaokan.typeid}"))
                        if (t.data.wenxiancaokan.data!=null
                                &&t.data.wenxiancaokan.data.size>0){
                            for (value in t.data.wenxiancaokan.data) {
                                dataList.add(MySection(SpecialTopicContent.DataBeanXXX.TanbensuyuanBean.DataBean(
                                        value.title,
                                        value.id,
                                        value.addtime,
                                        value.thumbnail,
                                        value.introduce
                                )))
                            }
                        }

                    }

                    // Shows the list again in case an earlier failure had replaced it with
                    // errorView.
                    errorView.visibility=View.GONE
                    smartRefreshLayout.visibility=View.VISIBLE

                    // A new adapter is built for every response, so the click listeners and the
                    // head view are attached to it afresh each time.
                    val adapter =
                        SpecialTopicContentRecyclerAdapter(R.layout.item_special_topic_content_title_list, dataList)

                    findViewById<RecyclerView>(R.id.specialTopicContentActivity_rV).adapter=adapter

                    // The more button opens SpecialTopicContentMoreActivity with the topic id and
                    // the tapped row's header and typeId.
                    adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                        if (view.id == R.id.specialTopicContentItem_more){
                            startActivity(Intent(mContext, SpecialTopicContentMoreActivity::class.java)
                                .putExtra("id",id)
                                .putExtra("title",adapter.data[position].header)
                                .putExtra("typeId",adapter.data[position].typeId))
                        }
                    }

                    // Only rows whose t is a DataBean open NewsInfoActivity. Header rows fail the
                    // is check and do nothing. The item id is appended to the page URL and also
                    // sent as "id", together with model "subject".
                    adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->

                        if (adapter.data[position].t is SpecialTopicContent.DataBeanXXX.TanbensuyuanBean.DataBean)
                        {
                            startActivity(Intent(this@SpecialTopicContentActivity, NewsInfoActivity::class.java)
                                .putExtra("url","http://www.portal.example/App/News/index?id="+
                                        "${(adapter.data[position].t as SpecialTopicContent.DataBeanXXX.TanbensuyuanBean.DataBean).id}")
                                .putExtra("model","subject")
                                .putExtra("id",(adapter.data[position].t as SpecialTopicContent.DataBeanXXX.TanbensuyuanBean.DataBean).id))
                        }

                    }

                    // The head view is inflated without a parent, added above all rows, and then
                    // given the introduce text.
                    val headView= LayoutInflater.from(mContext).inflate(R.layout.special_content_head_view,null)
                    adapter.addHeaderView(headView)
                    headView.findViewById<AppCompatTextView>(R.id.specialContentHeadViewItem_title_tv).text=introduce
                }else{
                    errorView.visibility=View.VISIBLE
                    smartRefreshLayout.visibility=View.GONE
                }

                loadingDialog.dismiss()
                // finishRefresh also runs after the initial load, which was not started by a pull.
                smartRefreshLayout.finishRefresh()
            }

            // An error leaves the same end state as a failed response: the dialog and refresh
            // indicator are closed and errorView replaces the list.
            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
                smartRefreshLayout.finishRefresh()
                errorView.visibility=View.VISIBLE
                smartRefreshLayout.visibility=View.GONE
            }

        })
    }

    private fun initRecyclerView(){
        // The list is vertical, and a 10dp divider in color_f5 separates the rows.
        findViewById<RecyclerView>(R.id.specialTopicContentActivity_rV)
            .layoutManager= LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.specialTopicContentActivity_rV).addItemDecoration(
            RecycleViewDivider(
                this, RecyclerView.VERTICAL, ScreenUtils.dpToPx(10f).toInt(), R.color.color_f5
            )
        )
    }

    private fun initSmartRefreshLayout(){

        val header =
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).refreshHeader as ClassicsHeader
        // The header's last-update time starts at the moment the screen is set up.
        header.setLastUpdateTime(Date(System.currentTimeMillis()));
        header.setTimeFormat(SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));

        header.setTimeFormat(TimeFormatUtil("更新于 %s"));

        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout?) {
                    // When offline, no request is made. errorView is shown and a toast appears,
                    // but the list's visibility is left unchanged, and the refresh indicator is
                    // closed at once.
                    if (!NetworkUtils.isConnected(this@SpecialTopicContentActivity)){
                        errorView.visibility=View.VISIBLE
                        ToastUtils.toastNetErrorMsg()
                        smartRefreshLayout.finishRefresh()
                    }else{
                        getSpecialTopicContent()
                    }


                }

            })

        // Load-more is turned off, so the topic is only ever reloaded whole.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableLoadMore(false)
    }

    /**
     * The back icon is the only view registered with this listener, and tapping it closes the
     * screen.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.back_iv->{
                finish()
            }
        }
    }
}
