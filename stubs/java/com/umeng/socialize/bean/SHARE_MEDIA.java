/* Stand-in for UMeng share SHARE_MEDIA (com.umeng.socialize.bean, not served): the platforms the app names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, MORE
}
