/*
 * Parses each Volley string response as a NetworklResultBean. On a session-expired or
 * not-logged-in code it calls onSessionOutOfDate and wipes the saved login; otherwise it passes
 * the result on with its request id. A Volley error with no cause goes to onErrorResponse(String)
 * with a constant message, and any other error goes to onServerError.
 */
package cn.valmetia.interf.business;

import cn.valmetia.application.AppContext;
import cn.valmetia.bean.NetworklResultBean;
import cn.valmetia.config.UserConfigManager;
import cn.valmetia.protocol.base.ResponseCode;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.jx.JxListener;
import com.android.volley.VolleyError;

public abstract class CommonListener implements JxListener<String>,Response.ErrorListener {
	@Override
	public void onResponse(String response,byte requestId,String url) {
		NetworklResultBean result = JSON.parseObject(response,NetworklResultBean.class);
		if(result.getCode() == ResponseCode.RESPONSE_SESSION_OUT_OF_DATE || result.getCode() == ResponseCode.RESPONSE_USER_NOT_LOGIN) {
			// The hook runs before the login is cleared, so it still sees the old user values.
			onSessionOutOfDate();	
			clearLoginState();
		} else {
		   onResponse(result,requestId);
		}
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		if( error.getCause() == null ) {
			error.getMessage();
			onErrorResponse("服务器状态异常");
		} else {
			onServerError(error.getCause().toString());
		}
	}
	
	private void clearLoginState() {
		UserConfigManager mUserManager = UserConfigManager.getInstance(AppContext.context());
		// User id 0 is also the value ProtocolCourse.sendRequestIsCourseSelected treats as having
		// no user.
		mUserManager.setUserId(0);
		mUserManager.setUserToken("");
		mUserManager.setUserName("");
		mUserManager.save2Sp(true);
	}
	
   public abstract void onResponse(NetworklResultBean response, byte id);
   public abstract void onSessionOutOfDate();
   public abstract void onErrorResponse(String errorString);
   public abstract void onServerError(String errorString);
}
