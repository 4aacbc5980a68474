/* Stand-in for RichText 3.0.x ImageGetter (not served): gives the drawable for an <img> source shown in a TextView. */
package com.zzhoujay.richtext.callback;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public interface ImageGetter {
    Drawable getDrawable(String source, TextView textView);
}
