/*
 * Stand-in for ErrorCode of the CC video SDK (com.bokecc.sdk.mobile.exception), which no registry
 * serves: why a download failed.
 */
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    /** No file to write to was set. */
    INVALID_REQUEST(102),
    /** The video service could not be reached, answered with an error, or the file could not be written. */
    NETWORK_ERROR(103);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }
}
