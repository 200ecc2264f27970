/*
 * Installs a singleton as the process-wide default handler for uncaught exceptions once init is
 * called with the application object. On a crash it reports the throwable through FIR, then logs
 * the stack trace together with device, SDK and app version details. When the current thread id
 * equals MAIN_THREAD_ID, it also shows a toast from a helper thread, waits two seconds and exits
 * through AppManager. Crashes on other threads are only reported and logged.
 */
package cn.valmetia.application;

import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import cn.valmetia.common.feedback.ThrowableUtils;
import cn.valmetia.util.SystemUtils;

import com.ll.lib.log.ToolLog;

import im.fir.sdk.FIR;

/**
 * 捕获程序崩溃异常<br/>
 * 提供:<br/>
 * 1,自定义异常打印信息<br/>
 * 2,输出异常日志<br/>
 * 3,主线程崩溃时提示并退出程序<br/>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final byte MAIN_THREAD_ID = 0x01; //主线程的ID
	public static final String TAG = CrashHandler.class.getSimpleName(); //log标记

	private static CrashHandler instance = new CrashHandler();
	private AppContext mApplicaitonMain; //应用程序对象

	private CrashHandler() {

	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(AppContext applicaiton) {
		mApplicaitonMain = applicaiton;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while reporting, logging or exiting is caught and printed, so the handler
		// itself does not throw.
		try {
			FIR.sendCrashManually(ex);
			// The handler runs on the thread that crashed, so this is that thread's id. The id is
			// also passed to the logger.
			long tid = Thread.currentThread().getId(); //获取当前线程的ID
			saveLog(thread, ex, tid); //保存错误日志
			if (tid == MAIN_THREAD_ID) { //如果是主线程的异常崩溃，提示并退出程序
				showCrashTips();
				AppManager.getAppManager().AppExit(mApplicaitonMain); //退出整个程序
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void saveLog(Thread thread, Throwable ex, long tid) {
		if (ex != null) {
			String errMsg = getErrLogMsg(ex);
			ToolLog.e(TAG, errMsg, tid);
		}
	}

	/**
	 * <p>Description: 弹出Toast消息</p>
	 */
	private void showCrashTips() {
		// A toast needs a Looper, so a new thread prepares one and loops. The 2000 ms sleep keeps
		// the crashing thread alive so the toast can appear before the app exits.
		new Thread() {
			public void run() {
				Looper.prepare();
				Toast.makeText(mApplicaitonMain, "程序出错啦", Toast.LENGTH_LONG).show();
				Looper.loop();
			}

		}.start();
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>Description: 获取错误日志内容</p>
	 */
	private String getErrLogMsg(Throwable ex) {
		String crashInfo = ThrowableUtils.getStackTraceString(ex);
		// A null message from ThrowableUtils becomes an empty string so the device details can still be
		// appended.
		crashInfo = crashInfo == null ? "" : crashInfo; //如果获取不到，就为空
		StringBuffer sbError = new StringBuffer(crashInfo);
		//添加异常错误附属信息
		sbError.append("\r\nmobile phone:" + Build.MANUFACTURER + "-" + Build.MODEL);
		sbError.append("\r\nandroid version:" + Build.VERSION.SDK_INT);
		sbError.append("\r\napp version name:" + SystemUtils.getVersionName());
		return sbError.toString();
	}

}
