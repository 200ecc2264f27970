/*
 * Singleton wrapping a CloudeduApi client from the default ApiClient, with two requests that take
 * a NetworkCallback and parameters built from the two arrays.
 */
package cn.valmetia.network;

import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.network.api.CloudeduApi;
import cn.valmetia.api.code.ApiBase;

/** 分数请求类 */
public class ScoreApi extends ApiBase {
  private static ScoreApi instance;
  private CloudeduApi api;

  private ScoreApi() {
    api = ApiClient.getDefault().create(CloudeduApi.class);
  }

  /**
   * Created on the first call and reused afterwards.
   */
  public static ScoreApi getInstance() {
    if (instance == null) {
      instance = new ScoreApi();
    }
    return instance;
  }

  /**
   * Typed to NetworkCallback, so a plain Subscriber cannot be passed.
   */
  public void getEntry(NetworkCallback networkCallback, String[] params,
      String[] values) {
    subscribe(api.getEntry(buildParams(params, values)), networkCallback);
  }

  public void getOrgInfo(NetworkCallback networkCallback,
      String[] params, String[] values) {
    subscribe(api.getOrgInfo(buildParams(params, values)), networkCallback);
  }
}
