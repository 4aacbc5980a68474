/*
 * Lists book chapters with BaseQuickAdapter, using the row layout id passed to the constructor and
 * writing each chapter's title into its title view; a null item leaves the row as it was.
 */
package red.yancloud.www.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import red.yancloud.www.R
import red.yancloud.www.internet.bean.BookCatalog

class BookCatalogRecyclerAdapter(layoutResId: Int) :
    BaseQuickAdapter<BookCatalog.DataBean.ChaptersBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: BookCatalog.DataBean.ChaptersBean?) {
        item?.let { data ->
            helper.setText(R.id.bookCatalogItem_title_tv, data.title)
        }
    }

}
