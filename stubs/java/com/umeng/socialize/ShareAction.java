/* Stand-in for UMeng share ShareAction (com.umeng.socialize, not served): collects the media and platforms of a
 * share; open() has no share panel or platform to hand on to, so it reports onStart then onResult for the first
 * listed platform. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA[] mDisplayList = {SHARE_MEDIA.MORE};
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void open() {
        if (mListener != null && mDisplayList.length > 0) {
            mListener.onStart(mDisplayList[0]);
            mListener.onResult(mDisplayList[0]);
        }
    }
}
