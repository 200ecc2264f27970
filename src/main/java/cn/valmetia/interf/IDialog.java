/*
 * Dialog contract: a layout resource id plus the InterfaceInit setup hooks.
 */
package cn.valmetia.interf;

import cn.valmetia.interf.base.InterfaceInit;

public interface IDialog extends InterfaceInit{
	int getDialogLayoutId();
}
