/*
 * Single hook that receives a response as an untyped Object.
 */
package cn.valmetia.callback;

/** 响应回调基接口 */
public interface ResponseCallback {
  void onResponse(Object response);
}
