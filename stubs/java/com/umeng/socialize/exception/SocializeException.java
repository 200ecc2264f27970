/*
 * Stand-in for SocializeException of the Umeng share SDK 4 (com.umeng.socialize.exception), which
 * no registry serves.
 */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

    public SocializeException(String message) {
        super(message);
    }
}
