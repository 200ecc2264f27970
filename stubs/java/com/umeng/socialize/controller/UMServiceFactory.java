/*
 * Stand-in for UMServiceFactory of the Umeng share SDK 4 (com.umeng.socialize.controller), which
 * no registry serves.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
