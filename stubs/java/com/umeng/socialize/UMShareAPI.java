/* Stand-in for UMeng share UMShareAPI (com.umeng.socialize, not served): third-party sign-in with no platform to
 * ask. getPlatformInfo() answers onStart, then onComplete with a stand-in profile for that platform (the same uid
 * every time, so the app's server finds the same user again). */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    /** The action code of a profile request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** Platform apps answer through activity results; there are none here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "standin-" + platform.name().toLowerCase(Locale.ROOT));
        profile.put("name", "红云用户");
        profile.put("iconurl", "");
        profile.put("gender", "男");
        profile.put("province", "陕西");
        profile.put("city", "延安");
        profile.put("location", "陕西 延安");
        listener.onStart(platform);
        listener.onComplete(platform, ACTION_GET_PROFILE, profile);
    }
}
