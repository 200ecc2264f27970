/*
 * Lifecycle setup hooks plus toolbar setup and a layout id getter.
 */
package cn.valmetia.callback;

import cn.valmetia.callback.listener.LifecycleCallback;

public interface LoadingCallback extends LifecycleCallback {
  void initToolBar();

  int getLayoutId();
}
