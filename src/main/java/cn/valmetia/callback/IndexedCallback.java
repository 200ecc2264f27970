/*
 * Extends the lifecycle setup hooks with a getter for a layout id.
 */
package cn.valmetia.callback;

import cn.valmetia.callback.listener.LifecycleCallback;

/** 索引回调基接口 */
public interface IndexedCallback extends LifecycleCallback {
  int getLayoutId();
}
