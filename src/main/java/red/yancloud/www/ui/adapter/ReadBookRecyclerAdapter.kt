/*
 * Binds book entries into a single layout passed to the constructor, with two display styles
 * chosen by the entry's tid.
 */
package red.yancloud.www.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import red.yancloud.www.R
import red.yancloud.www.internet.bean.ReadBook

class ReadBookRecyclerAdapter(layoutResId: Int) :
    BaseQuickAdapter<ReadBook.DataBean.BooksBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ReadBook.DataBean.BooksBean?) {
        item?.let {
            // An entry with tid "13026" is shown as an issue, and its thumbnail is loaded as it
            // is. The title reads 第N期 ("issue N"), where N comes from the author field, followed
            // by 收费 (paid) when publisher is "1" and 免费 (free) otherwise; author "12" with
            // publisher "0" gives 第12期(免费). The second line shows the publication date.
            if (item.tid.equals("13026")){
                Glide.with(mContext).load(item.thumbnail).error(R.mipmap.ic_launcher).into(helper.getView<ImageView>(R.id.readBookItem_img_iv))
                if (item.publisher.equals("1")){
                    helper.setText(R.id.readBookItem_title_tv,"第"+item.author+"期(收费)")
                }else{
                    helper.setText(R.id.readBookItem_title_tv,"第"+item.author+"期(免费)")
                }
                helper.setText(R.id.readBookItem_author_tv,"出版日期:"+item.publicationdate)
            }else{
                // Any other entry appends its thumbnail to the fixed host and shows its title,
                // with the author followed by a tab and 著 ("by").
                Glide.with(mContext).load("http://www.content-host.example"+item.thumbnail).error(R.mipmap.ic_launcher).into(helper.getView<ImageView>(R.id.readBookItem_img_iv))
                helper.setText(R.id.readBookItem_title_tv,item.title)
                helper.setText(R.id.readBookItem_author_tv, item.author + "\t著")            }
        }
    }

}
