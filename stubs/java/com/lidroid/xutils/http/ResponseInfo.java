/*
 * Stand-in for ResponseInfo of xUtils 2 (com.lidroid.xutils.http), which no registry serves: what
 * HttpUtils hands to onSuccess.
 */
package com.lidroid.xutils.http;

/**
 * Holds no headers or reason phrase, unlike xUtils.
 */
public class ResponseInfo<T> {

    /** The body as a String for send, the written File for download. */
    public final T result;
    public final int statusCode;
    /** The Content-Length of the answer, -1 when the server did not give one. */
    public final long contentLength;

    public ResponseInfo(T result, int statusCode, long contentLength) {
        this.result = result;
        this.statusCode = statusCode;
        this.contentLength = contentLength;
    }
}
