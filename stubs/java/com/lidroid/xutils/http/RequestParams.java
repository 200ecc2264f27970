/*
 * Stand-in for RequestParams of xUtils 2 (com.lidroid.xutils.http), which no registry serves: the
 * query-string and body parameters of an HttpUtils request (a File makes the body multipart).
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * No headers or charset can be set here, unlike the xUtils class.
 */
public class RequestParams {

    private final List<Object[]> queryParams = new ArrayList<Object[]>();
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String key, File file) {
        bodyParams.add(new Object[]{key, file});
    }

    /** For HttpUtils: {name, String value} pairs. */
    public List<Object[]> getQueryStringParams() {
        return queryParams;
    }

    /** For HttpUtils: {name, String or File} pairs, in the order added. */
    public List<Object[]> getBodyParams() {
        return bodyParams;
    }
}
