/*
 * Returns the application already cast to BaseApplication; the cast holds only while the running
 * application is this class.
 */
package cn.valmetia.application;

/**
 * The application class the manifest names; AppContext does the work.
 */
public class BaseApplication extends AppContext {

	public static BaseApplication getInstance() {
		return (BaseApplication) AppContext.getInstance();
	}
}
