/*
 * Stand-in for SocializeListeners of the Umeng share SDK 4
 * (com.umeng.socialize.controller.listener), which no registry serves.
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

public class SocializeListeners {

    public interface UMAuthListener {
        void onError(SocializeException e, SHARE_MEDIA platform);

        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);

        void onStart(SHARE_MEDIA platform);
    }

    /** The type of the (always null) listener the code passes to postShare / directShare. */
    public interface SnsPostListener {
    }
}
