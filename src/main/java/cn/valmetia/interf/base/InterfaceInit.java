/*
 * Six setup hooks shared by the activity, dialog and fragment contracts.
 */
package cn.valmetia.interf.base;

public interface InterfaceInit {
	void initVariable();
	void initView();
	void initListener();
	void initAdapter();
	void initTag();
	void bindData();
}
