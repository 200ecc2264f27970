/*
 * Stand-in for SinaSsoHandler of the Umeng share SDK 4 (com.umeng.socialize.sso), which no
 * registry serves.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
