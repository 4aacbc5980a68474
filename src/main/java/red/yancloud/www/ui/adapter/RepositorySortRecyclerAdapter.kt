/*
 * Shows each repository category as a row with its name above a flow of tags, one tag for each
 * child entry. When a tag is tapped, the current activity closes and RepositoryEntryListActivity
 * opens with the category, the child that was tapped and the full list of children.
 */
package red.yancloud.www.ui.adapter

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import red.yancloud.www.R
import red.yancloud.www.internet.bean.RepositorySort
import red.yancloud.www.ui.activity.RepositoryEntryListActivity

class RepositorySortRecyclerAdapter(layoutResId: Int) : BaseQuickAdapter<RepositorySort.DataBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: RepositorySort.DataBean?) {

        if (item != null) {
            helper.setText(R.id.repositorySortTypeItem_tv, item.name)

            // The row's flow layout is reused across binds, so a new TagAdapter is set each time
            // to replace the previous category's tags.
            val mFlowLayout: TagFlowLayout = helper.getView(R.id.repositorySortTypeItem_tagFlowLayout)

            mFlowLayout.adapter = object : TagAdapter<RepositorySort.DataBean.ChildrenBean>(item.children) {
                override fun getView(parent: FlowLayout?, position: Int, t: RepositorySort.DataBean.ChildrenBean?): View {

                    // The tag layout is inflated against the flow layout but not attached to it,
                    // and its root must be an AppCompatTextView for the cast below.
                    val view = mLayoutInflater.inflate(R.layout.item_repository_sort_value_list, mFlowLayout, false)

                    val tagTextView = view as AppCompatTextView

                    tagTextView.text = t!!.name

                    return tagTextView
                }
            }

            // Closes the hosting activity and starts the entry list, passing the tap position, the
            // category name and id, the child id as a string and the children list. The children
            // list must be an ArrayList at runtime, and the adapter's context must be an Activity.
            mFlowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                override fun onTagClick(view: View, position: Int, parent: FlowLayout?): Boolean {
                    (mContext as Activity).finish()
                    (mContext as Activity).startActivity(Intent(mContext, RepositoryEntryListActivity::class.java)
                            .putExtra("position", position)
                            .putExtra("title",item.name)
                            .putExtra("cid",item.id)
                            .putExtra("id", item.children[position].id.toString())
                            .putParcelableArrayListExtra("SortChildrenBean",item.children as ArrayList<RepositorySort.DataBean.ChildrenBean>))
                    // Returning true marks the tap as handled.
                    return true
                }
            })

        }
    }
}
