/*
 * Stand-in for SHARE_MEDIA of the Umeng share SDK (com.umeng.socialize.bean), which no registry
 * serves: the platforms the code shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * The SDK's enum has many more platforms, such as QZONE.
     */
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ
}
