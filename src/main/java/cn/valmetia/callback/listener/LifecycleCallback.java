package cn.valmetia.callback.listener;

/** 生命周期回调接口 */
public interface LifecycleCallback {
  void initData();

  void onFinish();

  void onPause2();

  void onResume2();

  void onDestroy2();

  void onRefresh2();
}
