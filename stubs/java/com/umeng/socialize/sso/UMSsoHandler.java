/*
 * Stand-in for UMSsoHandler of the Umeng share SDK 4 (com.umeng.socialize.sso), which no registry
 * serves: a platform sign-in handler (nothing to register with here).
 */
package com.umeng.socialize.sso;

public class UMSsoHandler {

    public void setTargetUrl(String targetUrl) {
    }

    public void addToSocialSDK() {
    }
}
