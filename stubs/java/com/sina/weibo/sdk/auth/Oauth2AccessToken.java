/*
 * Stand-in for Oauth2AccessToken of the Sina Weibo SDK (com.sina.weibo.sdk.auth), which no registry
 * serves. No Weibo sign-in exists here, so no token is ever held.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private String token;

    public String getToken() {
        // Always null, since nothing sets token.
        return token;
    }
}
