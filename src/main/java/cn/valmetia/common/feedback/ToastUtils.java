package cn.valmetia.common.feedback;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valmetia.R;
import cn.valmetia.application.BaseApplication;

/**
 * 显示Toast的工具方法
 */
public class ToastUtils {

	/**上次显示时间*/
	private static long lastShowTime;

	/**上次显示的文本*/
	private static String lastMessage = "";

	/**
	 * 显示长Toast
	 * @param message 消息文本
	 * @see #showShortToast(String)
	 */
	public static void showLongToast(String message) {
		showToastWithOptions(message, Toast.LENGTH_LONG, 0, Gravity.BOTTOM);
	}

	/**
	 * 显示短Toast
	 * @param messageRes 消息文本资源id
	 * @see #showShortToast(String)
	 * @see #showLongToast(String)
	 */
	public static void showShortToastRes(int messageRes) {
		showToastRes(messageRes, Toast.LENGTH_SHORT, 0);
	}

	/**
	 * 显示短Toast
	 * @param message 字符消息文本
	 * @see #showShortToastRes(int)
	 * @see #showLongToast(String)
	 */
	public static void showShortToast(String message) {
		showToastWithOptions(message, Toast.LENGTH_SHORT, 0, Gravity.BOTTOM);
	}

	/**
	 * 显示指定时长的Toast
	 * @param messageRes 消息文本资源id
	 * @param duration 显示时长
	 * @param iconRes 图标资源id
	 */
	public static void showToastRes(int messageRes, int duration, int iconRes) {
		showToastResWithGravity(messageRes, duration, iconRes, Gravity.BOTTOM);
	}

	/**
	 * 显示指定时长的Toast
	 * @param messageRes 消息文本资源id
	 * @param duration 显示时长
	 * @param iconRes 图标资源id
	 * @param gravity 显示重力位置
	 */
	public static void showToastResWithGravity(int messageRes, int duration, int iconRes, int gravity) {
		String message = BaseApplication.getInstance().getString(messageRes);
		showToastWithOptions(message, duration, iconRes, gravity);
	}

    /**
     * 显示Toast
     * @param message 文本消息
     * @param duration 显示时长
     * @param iconRes 图标资源id
     * @param gravity 显示重力位置
     */
	public static void showToastWithOptions(String message, int duration, int iconRes, int gravity) {
		// Null or empty messages are dropped before any view is inflated.
		if (message == null || message.equalsIgnoreCase("")) {
			return;
		}

		long currentTimeMillis = System.currentTimeMillis();
		// The same text, compared ignoring case, shown again within 2000 ms is dropped. Math.abs
		// also covers the clock moving backwards.
		if (message.equalsIgnoreCase(lastMessage) && Math.abs(currentTimeMillis - lastShowTime) <= 2000) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(BaseApplication.getInstance());
		View toastView = inflater.inflate(R.layout.jx_toast, null);
		TextView titleTv = (TextView) toastView.findViewById(R.id.title_tv);
		titleTv.setText(message);

		// The icon view is only shown when a non-zero resource is given; otherwise the layout's
		// default visibility applies.
		if (iconRes != 0) {
			((ImageView)toastView.findViewById(R.id.icon_iv)).setImageResource(iconRes);
			(toastView.findViewById(R.id.icon_iv)).setVisibility(View.VISIBLE);
		}

		Toast toast = new Toast(BaseApplication.getInstance());
		toast.setView(toastView);
		if (Gravity.CENTER == gravity) {
			toast.setGravity(gravity , 0, 0);
		} else {
			// Toasts that are not centered are offset 35 px from their gravity edge; centered ones
			// have no offset.
			toast.setGravity(gravity , 0, 35);
		}
		toast.setDuration(duration);
		toast.show();

		lastMessage = message;
		// Time and text are recorded only after a toast is actually shown, so dropped duplicates
		// do not extend the 2000 ms window.
		lastShowTime = System.currentTimeMillis();
	}
	
}
