// Stand-in for the Umeng share SDK's platform list: the platforms the share board offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QZONE, QQ, EMAIL, SMS
}
