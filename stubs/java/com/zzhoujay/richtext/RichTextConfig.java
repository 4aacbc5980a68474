/* Stand-in for RichText 3.0.x RichTextConfig (not served): its builder keeps the HTML and the image getter and
 * renders into a TextView with android.text.Html and, as the library does by default, a link movement method (the
 * text scrolls, takes taps and opens links). */
package com.zzhoujay.richtext;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.ImageGetter;

public final class RichTextConfig {

    private RichTextConfig() {
    }

    public static final class RichTextConfigBuild {

        private final String mSource;
        private ImageGetter mImageGetter;

        RichTextConfigBuild(String source) {
            mSource = source == null ? "" : source;
        }

        public RichTextConfigBuild imageGetter(ImageGetter imageGetter) {
            mImageGetter = imageGetter;
            return this;
        }

        public RichText into(final TextView textView) {
            Html.ImageGetter htmlImageGetter = null;
            if (mImageGetter != null) {
                final ImageGetter imageGetter = mImageGetter;
                htmlImageGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        return imageGetter.getDrawable(source, textView);
                    }
                };
            }
            Spanned text = Html.fromHtml(mSource, Html.FROM_HTML_MODE_LEGACY, htmlImageGetter, null);
            textView.setText(text);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            return new RichText();
        }
    }
}
