/*
 * Stand-in for BaseShareContent of the Umeng share SDK 4 (com.umeng.socialize.media), which no
 * registry serves: the content of a share (kept, never sent).
 */
package com.umeng.socialize.media;

public class BaseShareContent {

    /**
     * Stores nothing, while the SDK's content objects carry these values into the share.
     */
    public void setShareContent(String content) {
    }

    public void setTitle(String title) {
    }

    public void setShareImage(UMImage image) {
    }

    public void setTargetUrl(String targetUrl) {
    }
}
