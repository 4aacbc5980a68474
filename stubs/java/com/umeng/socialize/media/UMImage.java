/* Stand-in for UMeng share UMImage (com.umeng.socialize.media, not served): an image to share, from a drawable
 * resource, with an optional thumbnail. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private UMImage mThumb;

    public UMImage(Context context, int resId) {
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public UMImage getThumb() {
        return mThumb;
    }
}
