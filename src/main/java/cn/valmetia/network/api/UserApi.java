/*
 * Retrofit endpoints for account actions: login and logout, organisation lookup, user and
 * organisation registration, password recovery and change, and reading and saving profile data.
 * Every call is a GET, so credentials and profile fields travel as query parameters from the map,
 * and each method returns the raw ResponseBody.
 */
package cn.valmetia.network.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface UserApi {

    /**
     * This is one of two calls here with no parameters, alongside getOrg, so the request carries
     * nothing beyond what the shared client attaches.
     */
    @GET("logout")
    Observable<ResponseBody> logout();

    /**
     * 登录接口
     */
    @GET("login")
    Observable<ResponseBody> login(@QueryMap Map<String, String> listMap);

    /**
     * 通过session 获取当前 机构的信息
     */
    @GET("user/org")
    Observable<ResponseBody> getOrg();

    /**
     * 注册
     */
    @GET("user/register")
    Observable<ResponseBody> register(@QueryMap Map<String, String> listMap);

    /**
     * 邮箱注册机构
     */
    @GET("user/register_org/email")
    Observable<ResponseBody> registerOrgByEmail(@QueryMap Map<String, String> listMap);

    /**
     * 手机注册机构
     */
    @GET("user/register_org/mobile")
    Observable<ResponseBody> registerOrgByMobile(@QueryMap Map<String, String> listMap);

    /**
     * 忘记密码
     */
    @GET("user/forgot/password")
    Observable<ResponseBody> forgotPassword(@QueryMap Map<String, String> listMap);

    /**
     * 获取个人的用户信息
     */
    @GET("user/userinfo")
    Observable<ResponseBody> getUserInfo(@QueryMap Map<String, String> listMap);

    /**
     * 保存用户信息
     */
    @GET("user/set_userinfo")
    Observable<ResponseBody> setUserInfo(@QueryMap Map<String, String> listMap);

    /**
     * 检查用户名使用可以
     */
    @GET("user/check_username")
    Observable<ResponseBody> checkUsername(@QueryMap Map<String, String> listMap);

    /**
     * 使用邮箱 或者电话 修改用户名和密码
     */
    @GET("user/modify/usn_psw")
    Observable<ResponseBody> modifyUsernameOrPassword(@QueryMap Map<String, String> listMap);

    /**
     * 修改用户密码
     */
    @GET("user/change_password")
    Observable<ResponseBody> changePassword(@QueryMap Map<String, String> listMap);


}
