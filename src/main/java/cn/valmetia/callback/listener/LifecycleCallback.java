/*
 * Declares six no-argument setup hooks without fixing any call order.
 */
package cn.valmetia.callback.listener;

/** 生命周期回调接口 */
public interface LifecycleCallback {
  void initData();

  void initView();

  void initAdapter();

  void initListener();

  void bindData();

  void initTag();
}
