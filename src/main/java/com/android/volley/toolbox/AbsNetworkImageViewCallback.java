/*
 * Callback base that receives a loaded bitmap with its image and view tags.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;

/**
 * NetworkImageView的回调方法
 */
public abstract class AbsNetworkImageViewCallback {

    public abstract void onGetImageSuccess(String imagetag, String viewTag, Bitmap bitmap);

}
