/*
 * Tracks started activities so the app can finish them all and end its process in one call. The
 * single instance is created eagerly, and getInstance and getAppManager return it.
 */
package cn.valmetia.application;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * 应用程序Activity管理类: 用于Activity管理和应用程序退出
 * The stack holds weak references, so an activity that has gone away is not kept alive by it.
 */
public class AppManager {

	private static Stack<WeakReference<Activity>> activityStack = new Stack<WeakReference<Activity>>();
	private static AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getInstance() {
		return instance;
	}

	public static AppManager getAppManager() {
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		// Entries are never removed one at a time, so the stack only grows until AppExit clears
		// it.
		activityStack.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 结束所有Activity并退出应用程序
	 */
	public void AppExit(Context context) {
		// A collected activity comes back null and is skipped, as is one that is already
		// finishing.
		for (WeakReference<Activity> reference : activityStack) {
			Activity activity = reference.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
		// Ends the process right after finish is requested, without waiting for the activities to
		// close.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
