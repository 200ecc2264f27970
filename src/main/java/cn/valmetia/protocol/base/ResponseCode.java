/*
 * Holds the server status codes and fixed strings that response handlers compare against. The
 * three "empty data" constants for homework, course and search all share 20003, so a response
 * matching one of them matches all three.
 */
package cn.valmetia.protocol.base;

public class ResponseCode {

	/** 服务器状态异常 */
	public static final String UNKNOWN_ERROR = "服务器状态异常";
	/** 服务器成功返回 */
	public static final Integer RESPONSE_SUCCESS = 20000;
	/** 操作数据库异常 */
	public static final Integer RESPONSE_DATABASE_ERROR = 10002;
	/** session 过期 */
	public static final Integer RESPONSE_SESSION_OUT_OF_DATE = 10011;

	/** 用户未登陆 */
	public static final Integer RESPONSE_USER_NOT_LOGIN = 10014;

	/**
	 * These are the literal strings "true" and "false", for comparing against text fields in
	 * responses.
	 */
	public static final String RESPONSE_TRUE = "true";
	public static final String RESPONSE_FALSE = "false";

	/**
	 * This code is 30011.
	 */
	public static final Integer RESPONSE_NO_LEARN_COURSE = 30011;

	/** 章节数据为空 */
	public static final Integer RESPONSE_NO_CHAPTER = 20001;

	/** 老师主讲数据为空 */
	public static final Integer RESPONSE_NO_HOMEWORK = 20003;

	/** 课程数据为空 */
	public static final Integer RESPONSE_NO_COURSE = 20003;

	/** 搜索课程结果为空 */
	public static final Integer RESPONSE_NO_SEARCH_COURSE = 20003;

	/** 密码错误 */
	public static final Integer RESPONSE_PASSWORD_ERROR = 30024;

	/** 无参数 */
	public static final Integer RESPONSE_NO_PARAM = 10009;

}
