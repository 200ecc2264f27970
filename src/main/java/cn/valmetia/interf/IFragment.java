/*
 * Fragment contract: a view resource id, pause and resume hooks, plus InterfaceInit.
 */
package cn.valmetia.interf;

import cn.valmetia.interf.base.InterfaceInit;

public interface IFragment extends InterfaceInit{
	int getFragmentViewResId();
	void onPauseActive();
	void onResumeActive();
}
