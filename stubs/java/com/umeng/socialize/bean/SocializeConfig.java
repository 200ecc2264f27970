/*
 * Stand-in for SocializeConfig of the Umeng share SDK 4 (com.umeng.socialize.bean), which no
 * registry serves: where the sign-in handlers are registered (nothing uses them here).
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public void setSsoHandler(UMSsoHandler handler) {
    }
}
