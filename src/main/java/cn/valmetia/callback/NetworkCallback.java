/*
 * Subscriber that turns each emitted response body into a NetworkResultBean and routes it. Normal
 * codes reach onResult. The two login-expiry codes trigger onSessionOutOfDate and then wipe the
 * saved login in UserConfig. Read failures go to onRequestError. Completion maps to onRequestEnd,
 * while onError only logs.
 */
package cn.valmetia.callback;

import okhttp3.ResponseBody;

import cn.valmetia.application.AppContext;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.util.Logger;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.nio.charset.Charset;

import rx.Subscriber;

/** 网络请求回调 */
public abstract class NetworkCallback extends Subscriber {

  @Override
  public void onCompleted() {
    onRequestEnd();
  }

  /**
   * Logs the throwable but calls neither onRequestError nor onRequestEnd, so subclasses get no
   * callback for stream errors.
   */
  @Override
  public void onError(Throwable e) {
    if (isUnsubscribed()) {
      unsubscribe();
    }
    logError(e.toString() + ":" + e.getMessage());
  }

  @Override
  public void onNext(Object obj) {
    String result = "";
    NetworkResultBean networkResultBean = null;
    try {
      ResponseBody response = (ResponseBody) obj;
      // The body is decoded with the platform default charset; only IOException is caught below,
      // so a failed cast or a parse exception escapes onNext.
      result = response.source().readString(Charset.defaultCharset());
      networkResultBean = JSON.parseObject(result, NetworkResultBean.class);
    } catch (IOException e) {
      if (isUnsubscribed()) {
        unsubscribe();
      }
      Logger.logDebug("result", result);
      Logger.logDebug("error", e.getMessage());
      onRequestError(e.toString());
    }
    // After a read failure the bean is still null, so onRequestError is the only callback that
    // ran.
    if (networkResultBean != null) {
      // 这两个返回码表示登录失效，需要清除本地登录信息
      if (networkResultBean.getCode() != ErrorCodes.TOKEN_EXPIRED.intValue()
          && networkResultBean.getCode() != ErrorCodes.TOKEN_INVALID.intValue()) {
        onResult(networkResultBean);
      } else {
        // The subclass is notified first, so it can still read the old user id and token before
        // they are reset.
        onSessionOutOfDate();
        clearLoginInfo();
      }
    }
  }

  public abstract void onSessionOutOfDate();

  public abstract void onResult(NetworkResultBean networkResultBean);

  private void clearLoginInfo() {
    UserConfig userConfig = UserConfig.getInstance(AppContext.getInstance());
    userConfig.setUserId(0);
    userConfig.setToken("");
    userConfig.setLoggedOut(true);
  }

  public abstract void onRequestError(String errorMessage);

  public void logError(String errorMessage) {
    // Concatenation turns a null message into the text "null" instead of passing null to the
    // logger.
    Logger.logError("" + errorMessage);
  }

  public abstract void onRequestEnd();
}
