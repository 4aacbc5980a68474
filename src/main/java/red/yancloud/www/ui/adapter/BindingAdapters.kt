/*
 * Data-binding adapter that lets layouts set imageUrl on an AppCompatImageView, loaded through
 * Glide with the launcher icon on failure.
 */
package red.yancloud.www.ui.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import red.yancloud.www.R

object BindingAdapters {

    @BindingAdapter("imageUrl")
    @JvmStatic
    fun bindImageUrl(view: AppCompatImageView, imageUrl: String) {

        Glide.with(view).load(imageUrl).error(R.mipmap.ic_launcher).into(view)

    }

}
