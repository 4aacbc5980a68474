/* Stand-in for RichText 3.0.x DefaultImageGetter (not served): loads each <img> source with Glide and, once it
 * arrives, shows it in place (scaled down to the TextView's width) and lays the text out again. */
package com.zzhoujay.richtext.ig;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zzhoujay.richtext.callback.ImageGetter;

/**
 * Hands back an empty ImageHolder at once and, when Glide delivers the image, sizes it to the
 * TextView's inner width and sets the text again so the new bounds show.
 */
public class DefaultImageGetter implements ImageGetter {

    public DefaultImageGetter() {
    }

    @Override
    public Drawable getDrawable(String source, final TextView textView) {
        final ImageHolder holder = new ImageHolder();
        Glide.with(textView.getContext().getApplicationContext()).load(source).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                resource.setBounds(0, 0, width, height);
                holder.mDrawable = resource;
                holder.setBounds(0, 0, width, height);
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return holder;
    }

    /** Empty until the image has loaded, then draws it. */
    private static final class ImageHolder extends Drawable {
        private Drawable mDrawable;

        @Override
        public void draw(Canvas canvas) {
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
