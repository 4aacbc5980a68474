/*
 * Shows a two-column grid of eleven fixed category cards below a clickable header, and routes each
 * tap either to a page of the host MainActivity's ViewPager or to a dedicated activity. onAttach
 * stores the host as MainActivity, and configView later uses it. configView builds the list,
 * adapter, header and listeners in one pass. The isLastRow, isLastColumn and getSpanCount helpers
 * work out a child's place in a grid or staggered layout from its position, the column count and
 * the total child count.
 */
package red.yancloud.www.ui.fragment

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import red.yancloud.www.R
import red.yancloud.www.base.BaseFragment
import red.yancloud.www.ui.activity.BusinessListActivity
import red.yancloud.www.ui.activity.LookDummySeekTruthActivity
import red.yancloud.www.ui.activity.MainActivity
import red.yancloud.www.ui.activity.NewsInfoActivity
import red.yancloud.www.ui.activity.RedBagActivity
import red.yancloud.www.ui.activity.RedTravelActivity
import red.yancloud.www.ui.activity.SpecialTopicActivity
import red.yancloud.www.ui.activity.SubjectNewsList2320Activity
import red.yancloud.www.ui.activity.SubjectNewsList2330Activity
import red.yancloud.www.ui.activity.VeteransHomeActivity
import red.yancloud.www.ui.activity.VideoListActivity
import red.yancloud.www.ui.adapter.SortRecyclerViewAdapter

class SortFragment : BaseFragment(), View.OnClickListener {
    /**
     * Assigned in onAttach and read by the item click listener; being lateinit, reading it before
     * attach throws.
     */
    private lateinit var mainActivity: MainActivity

    /**
     * One card: a title plus a content text whose newline splits it into two lines.
     */
    class SortBean {
        var title: String? = null
        var content: String? = null

        constructor(title: String?, content: String?) {
            this.title = title
            this.content = content
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        mainActivity = context as MainActivity
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sort
    }

    override fun initData() {
    }

    /**
     * The order here is the contract with the click handler in configView: index n is handled by
     * case n, so inserting or reordering entries means renumbering those cases too.
     */
    private fun getSortBeanList(): List<SortBean> {
        val list = ArrayList<SortBean>()
        list.add(SortBean("红云知库", "汇聚海量的红色资源\n红色延安的百科全书"))
        list.add(SortBean("党建时政", "及时报道重要时政新闻\n以史为鉴汲取党建智慧"))
        list.add(SortBean("红云活动", "红色文化活动撷英\n重要论坛研讨集萃"))
        list.add(SortBean("漫绘党史", "图文并茂  往事历历在目\n趣味盎然  英雄栩栩如生"))
        list.add(SortBean("红云专题", "不忘初心 回味风雨历程\n砥砺前行 再走新的长征"))
        list.add(SortBean("去伪求真", "实事求是 探寻历史真相\n刨根问底 学习红色知识"))
        list.add(SortBean("红色文旅", "亲临圣地 重温峥嵘岁月\n走进延安 感受革命情怀"))
        list.add(SortBean("红云阅读", "万卷书中 记录延安精神\n名家笔下 展现英雄风采"))
        list.add(SortBean("红云视听", "穿越时空 看先辈浴血奋战\n畅游沧海 论英雄自掂责任"))
        list.add(SortBean("红书包", "思想精髓 岂是一书能容\n读书万卷 只为牢记使命"))
        list.add(SortBean("老兵文苑", "回望军旅生活 传播红色文化\n展示老兵风采 抒发家国情怀"))
        return list
    }

    override fun configView() {
        val rV = parentView.findViewById<RecyclerView>(R.id.sortFragment_rV)
        // Two columns, vertical scrolling, so the eleven cards fill six rows with the last row
        // holding one card.
        rV.layoutManager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
        val sortRecyclerViewAdapter = SortRecyclerViewAdapter(R.layout.item_sort_list)
        // Inflated with a null parent, so layout_ attributes on the header's root are not applied;
        // its click listener is attached further down.
        sortRecyclerViewAdapter.addHeaderView(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_gridview_header, null
            )
        )
        // Data is added before the adapter is attached.
        sortRecyclerViewAdapter.addData(getSortBeanList())
        rV.adapter = sortRecyclerViewAdapter
        sortRecyclerViewAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                when (position) {
                    // Position 0 switches the host's ViewPager to page 2 instead of starting an
                    // activity; the pager is looked up on each click.
                    0 -> mainActivity.findViewById<ViewPager>(R.id.mainActivity_vP).currentItem =
                        2
                    1 -> startActivity(
                        Intent(
                            mContext,
                            SubjectNewsList2320Activity::class.java
                        )
                    )
                    2 -> startActivity(
                        Intent(
                            mContext,
                            SubjectNewsList2330Activity::class.java
                        )
                    )
                    // This card opens a web page in NewsInfoActivity, passing the url plus empty
                    // model and id extras.
                    3 -> startActivity(
                        Intent(
                            mContext,
                            NewsInfoActivity::class.java
                        ).putExtra("url", "http://www.portal.example/App/Index/manhui.html")
                            .putExtra("model", "").putExtra("id", "")
                    )
                    4 -> startActivity(
                        Intent(
                            mContext,
                            SpecialTopicActivity::class.java
                        )
                    )
                    5 -> startActivity(
                        Intent(
                            mContext,
                            LookDummySeekTruthActivity::class.java
                        )
                    )
                    6 -> startActivity(
                        Intent(
                            mContext,
                            RedTravelActivity::class.java
                        )
                    )
                    // Like position 0, position 7 switches pages in place, here to page 3.
                    7 -> mainActivity.findViewById<ViewPager>(R.id.mainActivity_vP).currentItem =
                        3
                    8 -> startActivity(
                        Intent(
                            mContext,
                            VideoListActivity::class.java
                        )
                    )
                    9 -> startActivity(
                        Intent(
                            mContext,
                            RedBagActivity::class.java
                        )
                    )
                    10 -> startActivity(
                        Intent(
                            mContext,
                            VeteransHomeActivity::class.java
                        )
                    )
                    else -> {
                    }
                }
            }

        // headerLayout is the container that holds the header added above, so it exists only after
        // addHeaderView. The header click opens BusinessListActivity.
        sortRecyclerViewAdapter.headerLayout.setOnClickListener {
            startActivity(
                Intent(
                    mContext,
                    BusinessListActivity::class.java
                )
            )
        }
    }

    //是否是最后一行
    private fun isLastRow(
        parent: RecyclerView,
        pos: Int,
        spanCount: Int,
        childCount: Int
    ): Boolean {
        // Grid: the row count rounds childCount / spanCount up. With 11 children and 2 spans that
        // gives 6 rows, so pos 10 (row 10/2+1 = 6) is last and pos 9 (row 5) is not.
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            val lineNum =
                if (childCount % spanCount == 0) childCount / spanCount else childCount / spanCount + 1
            return if (lineNum == pos / spanCount + 1) {
                true //表示是最后一行
            } else false

        } else if (layoutManager is StaggeredGridLayoutManager) {
            // Staggered vertical treats every position past the last full row as last, e.g. 11
            // children and 2 spans gives pos >= 10. Horizontal instead checks whether the position
            // closes a span group.
            val orientation = layoutManager.orientation
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (pos >= childCount - childCount % spanCount)
                //如果是最后一行
                    return true
            } else {
                if ((pos + 1) % spanCount == 0)
                //如果是最后一行
                    return true
            }
        }
        return false
    }

    /**
     * 获取列数
     */
    private fun getSpanCount(parent: RecyclerView): Int {
        // 列数
        return when (val layoutManager = parent.layoutManager) {
            is GridLayoutManager -> layoutManager.spanCount
            is StaggeredGridLayoutManager -> layoutManager.spanCount
            else -> -1
        }
    }

    /**
     * 是否为最后一列
     */
    private fun isLastColumn(
        parent: RecyclerView,
        pos: Int,
        spanCount: Int,
        childCount: Int
    ): Boolean {
        // For a grid, a position is last in its row when pos + 1 is a multiple of spanCount; with
        // 2 spans that is positions 1, 3, 5 and so on.
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {// 如果是最后一列
                return true
            }
        } else if (layoutManager is StaggeredGridLayoutManager) {
            // Vertical staggered uses the same modulo test. Horizontal swaps in the last-row test
            // from isLastRow, because rows and columns trade roles when scrolling sideways.
            val orientation = layoutManager.orientation
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {// 如果是最后一列
                    return true
                }
            } else {
                if (pos >= childCount - childCount % spanCount)
                //横向时如果是最后一列
                    return true
            }
        }
        return false
    }


    override fun onClick(v: View?) {
        // v!! throws NullPointerException on a null view. Otherwise the when has no branches, so
        // no click does anything here.
        when (v!!.id) {
        }
    }

    override fun attachView() {
    }

}
