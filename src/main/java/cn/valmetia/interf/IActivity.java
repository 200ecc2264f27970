/*
 * Activity contract: a layout view id and toolbar setup, plus the InterfaceInit hooks.
 */
package cn.valmetia.interf;

import cn.valmetia.interf.base.InterfaceInit;

public interface IActivity extends InterfaceInit{
	int getActivityViewId();
	void initToolBar();
}
