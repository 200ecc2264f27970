/*
 * Shares a title, text, image and target URL to Weixin, Weixin Circle, Sina or QQ through the
 * Umeng ShareAction API. getInstance keeps one static helper, replaces its activity and content on
 * every call and returns it; each share method then builds a new ShareAction from those stored
 * fields and reports the outcome as a long toast through one shared listener. getInstance must be
 * called with the content before a share method.
 */
package cn.valmetia.share;

import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.ui.activity.base.ActivityBase;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享工具类
 */

public class ShareHelper {

    private String text;
    private UMImage image;
    private ActivityBase activity;
    private String targetUrl;
    private String title;
    /**
     * Static, so the helper and the last activity passed in are kept between calls.
     */
    private static ShareHelper instance;

    private UMShareListener listener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showLongToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showLongToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showLongToast("分享取消");
        }
    };

    private ShareHelper(ActivityBase activityBase) {
        activity = activityBase;
    }

    public static ShareHelper getInstance(ActivityBase activityBase, String title, String text, UMImage image, String targetUrl) {
        if (instance == null) {
            instance = new ShareHelper(activityBase);
        }
        // The activity is replaced even when the instance already exists, so shares open from the
        // most recent caller.
        instance.activity = activityBase;
        instance.setShareContent(title, text, image, targetUrl);
        return instance;
    }

    private void setShareContent(String title, String text, UMImage image, String targetUrl) {
        this.title = title;
        this.text = text;
        this.image = image;
        this.targetUrl = targetUrl;
    }

    public void shareToWeixinCircle() {
        // Weixin Circle sends no title, so the stored title is not used here.
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(listener)
                .withText(text)
                .withMedia(image)
                .withTargetUrl(targetUrl)
                .share();
    }

    public void shareToWeixin() {
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(listener)
                .withText(text)
                .withTitle(title)
                .withMedia(image)
                .withTargetUrl(targetUrl)
                .share();
    }

    public void shareToSina() {
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(listener)
                .withText(text)
                .withTitle(title)
                .withMedia(image)
                .withTargetUrl("http://" + targetUrl)
                .share();
    }

    public void shareToQq() {
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(listener)
                .withTitle(title)
                .withText(text)
                .withMedia(image)
                .withTargetUrl("http://" + targetUrl)
                .share();
    }
}
