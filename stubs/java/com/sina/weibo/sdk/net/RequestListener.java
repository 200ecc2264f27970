/*
 * Stand-in for RequestListener of the Sina Weibo SDK (com.sina.weibo.sdk.net), which no registry
 * serves: the type of the listener handed to AsyncWeiboRunner (nothing implements it here).
 */
package com.sina.weibo.sdk.net;

public interface RequestListener {
}
