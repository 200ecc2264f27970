/*
 * Stand-in for UMSocialService of the Umeng share SDK 4 (com.umeng.socialize.controller), which no
 * registry serves. No sharing platform is reachable in this build: shares are dropped and sign-in
 * reports an error to its listener.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareType;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();

    public void setShareMedia(BaseShareContent media) {
    }

    public void setShareType(ShareType type) {
    }

    public void setShareContent(String content) {
    }

    public void setShareImage(UMImage image) {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /**
     * The listener is never called here, while the SDK tells it when a share starts and when it
     * completes.
     */
    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
    }

    public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SocializeException("no sign-in platform available"), platform);
                }
            });
        }
    }
}
