/*
 * Shares one set of content (title, text, image, link) from an activity to WeChat friends, WeChat
 * Moments, Sina Weibo, QQ or a platform the caller picks, all through one UMeng social controller.
 * Callers first call getInstance, which keeps a single instance and overwrites its activity and
 * content on every call, then call one share method that reads those fields. The WeChat and QQ
 * methods register a handler with the SDK before setting media and posting. The Sina method checks
 * authorization first and shares directly, running OAuth beforehand when needed.
 */
package cn.valmetia.util.shareutils;

import android.os.Bundle;

import cn.valmetia.ui.activity.base.ActivityBase;

import com.lidroid.xutils.util.LogUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * <p/>
 * 分享工具类
 */
public class ShareHelper {
    /**
     * Created once; each getInstance call replaces its activity and share content.
     */
    private static ShareHelper INSTANCE;

    /**
     * Activity that shares start from; replaced on each getInstance call, so it is always the most
     * recent caller's.
     */
    private ActivityBase mContext;

    /**
     * The Controller.
     */
    final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");
    /**
     * 分享内容
     */
    private String content;
    private UMImage image;
    private String url;
    private String title;

    /**
     * Private, so instances come only from getInstance.
     */
    private ShareHelper(ActivityBase context, String title, String content,
                        UMImage image, String url) {
        mContext = context;
        this.title = title;
        this.content = content;
        this.image = image;
        this.url = url;
    }

    /**
     * Each call keeps the caller's activity, title, content, image and url for the next share.
     */
    public static ShareHelper getInstance(ActivityBase context, String title,
                                          String content, UMImage image, String url) {
        // The constructor runs only on the first call; the assignments below run on every call,
        // replacing the previous caller's activity and content.
        if (INSTANCE == null)
            INSTANCE = new ShareHelper(context, title, content, image, url);
        INSTANCE.mContext = context;
        INSTANCE.title = title;
        INSTANCE.content = content;
        INSTANCE.image = image;
        INSTANCE.url = url;
        return INSTANCE;
    }

    /**
     * share to weixin_circle
     */
    public void shareToWeiChatCircle() {
        UMWXHandler wxCircleHandler = new UMWXHandler(mContext, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        // Marks this handler for Moments; shareToWeiChat builds a handler without this flag.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        circleMedia.setShareImage(image);
        circleMedia.setTargetUrl(url);
        // The media set here stays on the shared controller until another share method replaces
        // it.
        mController.setShareMedia(circleMedia);
        mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, null);
    }


	/**
	 * respectively share to wechat
	 */
    public void shareToWeiChat() {
        UMWXHandler wxHandler = new UMWXHandler(mContext, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxHandler.addToSocialSDK();

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(url);
        weixinContent.setShareImage(image);
        mController.setShareMedia(weixinContent);
        mController.postShare(mContext, SHARE_MEDIA.WEIXIN, null);
    }

    /**
     * share to sina
     */
    public void shareToSinaWeibo() {
        SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
        sinaSsoHandler.setTargetUrl(url);
        // Sina gets its text, image and SSO handler through the controller's own settings rather
        // than a platform media object.
        mController.setShareType(ShareType.SHAKE);
        // Content and url are joined by one space, e.g. "Hi" and "x" give "Hi x"; a null url
        // appends the text "null".
        mController.setShareContent(content + " " + url);
        mController.setShareImage(image);
        mController.getConfig().setSsoHandler(sinaSsoHandler);

		// Shares at once when Sina credentials already exist; otherwise it shares only from
		// onComplete, so a failed or cancelled authorization posts nothing.
		if (OauthHelper.isAuthenticated(mContext, SHARE_MEDIA.SINA)) {
        mController.directShare(mContext, SHARE_MEDIA.SINA, null);
		} else {
			mController.doOauthVerify(mContext, SHARE_MEDIA.SINA,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							// Authorization errors are only logged, and no share follows.
							LogUtils.d(e.toString());
						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {

                            // Reads the fields as they are when authorization completes, so a
                            // getInstance call in between changes what is shared.
                            mController.directShare(mContext, SHARE_MEDIA.SINA, null);
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
						}

						@Override
						public void onStart(SHARE_MEDIA platform) {
						}
					});
		}
    }

    /**
     * 指定具体的分享方式
     */
	public void shareContent(SHARE_MEDIA share) {
		// Joins content and url with no separator, unlike the Sina method, e.g. "Hi" and "x" give
		// "Hix".
		mController.setShareContent(content + url);
		mController.directShare(mContext, share, null);
	}

	/**
	 * 指定具体的分享方式
	 */
	public void shareToQQ(SHARE_MEDIA share) {
		// 添加QQ支持, 并且设置QQ分享内容的target url
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mContext, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		// The target URL and title go on the QQ handler itself, not on the controller.
		qqSsoHandler.setTargetUrl(url);
		qqSsoHandler.setTitle(title);
		qqSsoHandler.addToSocialSDK();


        mController.setShareContent(content);
        mController.setShareImage(image);
        // Posts to whichever platform the caller passes, using the text and image set just above.
        mController.postShare(mContext, share, null);
    }
}
