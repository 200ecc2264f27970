/*
 * Stand-in for WeiboParameters of the Sina Weibo SDK (com.sina.weibo.sdk.net), which no registry
 * serves: the parameters of a Weibo API request.
 */
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }
}
