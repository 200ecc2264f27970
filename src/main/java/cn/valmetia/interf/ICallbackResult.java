/*
 * Single-method callback that hands a result back as a plain Object.
 */
package cn.valmetia.interf;

public interface ICallbackResult {
	void OnBackResult(Object object);
}
