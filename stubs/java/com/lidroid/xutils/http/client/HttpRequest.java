/*
 * Stand-in for HttpRequest of xUtils 2 (com.lidroid.xutils.http.client), which no registry serves:
 * only its HttpMethod names are used.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Lacks HEAD, OPTIONS and TRACE.
         */
        GET, POST, PUT, DELETE
    }
}
