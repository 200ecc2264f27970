/*
 * Image loader listener that only logs: each line carries the simple class name of the
 * constructor's context and the image address. Callbacks not overridden keep the library's empty
 * behaviour.
 */
package cn.valmetia.interf.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.ll.lib.log.ToolLog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片加载监听: the image loader's callbacks for one image; a failed load is logged with its
 * address and reason, so the view keeps its placeholder.
 */
public class LoadingListener extends SimpleImageLoadingListener {

	/**
	 * Used only to name the caller in the log lines.
	 */
	private Context mContext;

	public LoadingListener(Context context) {
		this.mContext = context;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// failReason.getType() supplies the failure category for the warning.
		ToolLog.w("LoadingListener", mContext.getClass().getSimpleName() + " image " + imageUri + " failed: "
				+ failReason.getType());
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		ToolLog.d("LoadingListener", mContext.getClass().getSimpleName() + " image " + imageUri + " loaded");
	}
}
