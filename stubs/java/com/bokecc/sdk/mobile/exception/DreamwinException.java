/*
 * Stand-in for DreamwinException of the CC video SDK (com.bokecc.sdk.mobile.exception), which no
 * registry serves: the error a Downloader reports to handleException.
 */
package com.bokecc.sdk.mobile.exception;

public class DreamwinException extends Exception {

    private final ErrorCode errorCode;

    public DreamwinException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
