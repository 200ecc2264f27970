/*
 * Adds a layout id getter to the shared lifecycle setup hooks.
 */
package cn.valmetia.callback;

import cn.valmetia.callback.listener.LifecycleCallback;

/** 分页回调接口 */
public interface PagedCallback extends LifecycleCallback {
  int getLayoutId();
}
