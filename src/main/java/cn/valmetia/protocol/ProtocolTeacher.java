/*
 * Requests a teacher's details by numeric id with a GET through ProtocolBase. The base sender adds
 * the user token and the 5 second timeout before queuing.
 */
package cn.valmetia.protocol;

import cn.valmetia.protocol.base.ProtocolBase;

import com.android.volley.Response;
import com.android.volley.jx.JxListener;

/**
 * 老师模块协议
 * 
 */
public class ProtocolTeacher extends ProtocolBase {
	/** 根据老师id，获取老师信息 */
	public static final byte REQUEST_ID_GET_TEACHER_INFO = 0x01;

	private static ProtocolTeacher INSTANCE;

	public static ProtocolTeacher getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ProtocolTeacher();
		}
		return INSTANCE;
	}

	/**
	 * 获取老师信息 跟 老师最近的主讲课程 
	 * 
	 * @param teacherId
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestGetTeacherInfo(int teacherId, JxListener<String> listener,
			Response.ErrorListener errorListener) {
		// For example, teacherId 7 gives "…?id=7", plus "&token=…" when a token is stored.
		String url = HttpUrls.URL_TEACHER_GET_TEACHER_INFO + "?id=" + teacherId;
		sendCommonRequestByGet(url, REQUEST_ID_GET_TEACHER_INFO, listener, errorListener);
	}

}
