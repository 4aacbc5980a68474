/*
 * Fills one bookshelf row through BaseQuickAdapter's convert callback, using the layout id given
 * to the constructor, with cover, title, author, reading progress and a delete icon.
 */
package red.yancloud.www.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import red.yancloud.www.R
import red.yancloud.www.internet.bean.MyBookShelf

class MyBookshelfRecyclerAdapter(layoutResId: Int) : BaseQuickAdapter<MyBookShelf.DataBean.RecordsBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: MyBookShelf.DataBean.RecordsBean?) {
        if (item != null) {

            // The cover path is joined to a fixed host prefix, and the launcher icon replaces a
            // failed load.
            Glide.with(mContext)
                .load("http://www.app-host.example" + item.thumbnail)
                .error(R.mipmap.ic_launcher)
                .into(helper.getView<ImageView>(R.id.bookshelfItem_img_iv))

            helper.setText(R.id.bookshelfItem_title_tv, item.title)
            helper.setText(R.id.bookshelfItem_author_tv, item.author + "  著")
            // jindu is read as a fraction and multiplied by 100, then truncated rather than
            // rounded, so 0.456 shows "读到 45%"; a null value shows 0%.
            if (item.jindu != null) {

                var progress = item.jindu.toFloat()

                var percent = (progress * 100).toInt().toString() + "%";
                helper.setText(R.id.bookshelfItem_progress_tv, "读到 $percent")
            } else {
                helper.setText(R.id.bookshelfItem_progress_tv, "读到 ${0}%")
            }

            // Clicks on the delete icon go to the adapter's child-click listener, not its row
            // click listener.
            helper.addOnClickListener(R.id.bookshelfItem_delete_iv)
        }
    }
}
