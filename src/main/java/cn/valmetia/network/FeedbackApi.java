/*
 * Singleton holding a VersionApi client from the default ApiClient; its one method requests the
 * latest version with parameters built from the two arrays.
 */
package cn.valmetia.network;

import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.network.api.VersionApi;
import cn.valmetia.api.code.ApiBase;

/** 反馈请求类 */
public class FeedbackApi extends ApiBase {
  private static FeedbackApi instance;
  private VersionApi api;

  private FeedbackApi() {
    api = ApiClient.getDefault().create(VersionApi.class);
  }

  /**
   * Built on the first call and reused afterwards.
   */
  public static FeedbackApi getInstance() {
    if (instance == null) {
      instance = new FeedbackApi();
    }
    return instance;
  }

  public void getLatestVersion(NetworkCallback networkCallback, String[] params, String[] values) {
    subscribe(api.getLatestVersion(buildParams(params, values)), networkCallback);
  }
}
