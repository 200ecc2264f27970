/*
 * Builds GET URLs for the course endpoints in HttpUrls and sends each through
 * ProtocolBase.sendCommonRequestByGet, tagged with one of the request ids below. Paged calls take
 * current and page_size. Integers go in as plain decimal text, and only the join password is
 * encoded. The HttpUrls fields must already be set by HttpUrls.init.
 */
package cn.valmetia.protocol;

import android.net.Uri;
import android.text.TextUtils;

import cn.valmetia.protocol.base.ProtocolBase;

import com.android.volley.Response;
import com.android.volley.jx.JxListener;

public class ProtocolCourse extends ProtocolBase {
    /**
     * Ids 1 to 9 identify requests within this class only; other Protocol classes start again at
     * 1.
     */
    public static final byte REQUEST_ID_COURSE_TYPE = 1;
    
    public static final byte REQUEST_ID_COURSE_LIST_BY_TYPE = 2;
    
    public static final byte REQUEST_ID_COURSE_DETAIL = 3;
    
    public static final byte REQUEST_ID_COURSE_RECOMMED = 4;
    
    public static final byte REQUEST_ID_COURSE_LEANRING = 5;
    
    public static final byte REQUEST_ID_JOIN_OUCRSE = 6;
    
    public static final byte REQUEST_ID_GET_ALL_COURESES = 7;
    
    public static final byte REQUEST_ID_IS_JOIN_COURSE = 8;
    
    public static final byte REQUEST_ID_GET_BANNER = 9;
    
	private static ProtocolCourse INSTANCE = null;
	
	/**
	 * Created on the first call and reused after that.
	 */
	public static ProtocolCourse getInstance() {
		if(INSTANCE == null) {
			 INSTANCE = new ProtocolCourse();
		}
		return INSTANCE;
	}
	
	/**
	 * 获取所有课程类型
	 */
	public void sendRequestGetAllCourseType(JxListener<String> listener,Response.ErrorListener errorListener) {
		sendCommonRequestByGet(HttpUrls.URL_COURSE_GET_ALL_COURSE_TYPE, REQUEST_ID_COURSE_TYPE,listener, errorListener);
	}
	
	
	/**
	 * 获取所有课程
	 */
	public void sendRequestGetAllCourses(int currentPage,int pageSize,JxListener<String> listener,Response.ErrorListener errorListener) {
	    // Uses the same path as sendRequestGetCourseListByType, but with no category_id and with
	    // request id 7. For example, page 1 of size 10 gives ?current=1&page_size=10.
	    sendCommonRequestByGet(HttpUrls.URL_COURSE_GET_ALL_COURSES + "?current="+currentPage+"&page_size=" +pageSize, REQUEST_ID_GET_ALL_COURESES, listener, errorListener);
	}
	
	/**
	 * 根据分类ID获取课程
	 * @param id
	 * @param currentPage
	 * @param pageSize
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestGetCourseListByType(int id,int currentPage,int pageSize,JxListener<String> listener,Response.ErrorListener errorListener) {
		// Category 3, page 2, size 20 gives ?category_id=3&current=2&page_size=20, sent with
		// request id 2.
		sendCommonRequestByGet(HttpUrls.URL_COURSE_GET_COURSE_LIST_BY_TYPE + "?category_id="+id+"&current="+currentPage+"&page_size=" +pageSize,REQUEST_ID_COURSE_LIST_BY_TYPE,listener,errorListener);
	}
	
	/**
	 * 根据课程ID获取课程详细信息
	 * @param id
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestGetCourseDetail(int id,JxListener<String> listener,Response.ErrorListener errorListener) {
	    sendCommonRequestByGet(HttpUrls.URL_COURSE_GET_COURSE_DETAIL + "?course_id=" + id, REQUEST_ID_COURSE_DETAIL, listener, errorListener);	
	}
	
	/**
	 * 获取推荐课程
	 * @param currentPage
	 * @param pageSize
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestGetRecommendCourse(int currentPage,int pageSize,JxListener<String> listener,Response.ErrorListener errorListener) {
		sendCommonRequestByGet(HttpUrls.URL_COURSE_GET_RECOMMED_COURSE + "?current="+currentPage+"&page_size=" +pageSize, REQUEST_ID_COURSE_RECOMMED,listener,errorListener); 
	}
	
	/**
	 * 获取学习中课程
	 * @param userid
	 * @param currentPage
	 * @param pageSize
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestGetLearningCourse(int userid,int currentPage,int pageSize,JxListener<String> listener,Response.ErrorListener errorListener) {
		// Unlike in the other paged calls, the user id comes last, under the key userid.
		sendCommonRequestByGet(HttpUrls.URL_COURSE_GET_LEARNING_COURSE+"?current="+currentPage+"&page_size=" +pageSize + "&userid=" + userid, REQUEST_ID_COURSE_LEANRING,listener,errorListener); 
	}
	
	
	/**
	 * 加入课程
	 * @param userid
	 * @param courseid
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestJoinCourse(int userid,int courseid,String password,JxListener<String> listener,Response.ErrorListener errorListener) {
		String url = null; 
		// A null or empty password, as TextUtils.isEmpty reports, drops the password parameter
		// entirely.
		if(TextUtils.isEmpty(password)) {
			url = HttpUrls.URL_COURSE_JOIN_COURSE + "?user_id="+userid+"&course_id=" + courseid;
		} else {
			// Uri.encode escapes the password so that characters such as space or & cannot break
			// the query; "a b" becomes a%20b.
			url = HttpUrls.URL_COURSE_JOIN_COURSE + "?user_id="+userid+"&course_id=" + courseid + "&password="+Uri.encode(password);
		}
	   sendCommonRequestByGet(url, REQUEST_ID_JOIN_OUCRSE, listener, errorListener);
	}
	
	/**
	 * 查询是否选课
	 * @param courseId
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestIsCourseSelected(int userid,int courseId,JxListener<String> listener,Response.ErrorListener errorListener) {
		String url = null;
		// User id 0, the value CommonListener stores when a session ends, means no user, so only
		// course_id is sent.
		if(userid != 0) {
		url = HttpUrls.URL_COURSE_IS_JOIN_COURSE + "?userid="+userid+"&course_id=" + courseId;
		} else {
			url = HttpUrls.URL_COURSE_IS_JOIN_COURSE + "?course_id=" + courseId;
		}
		sendCommonRequestByGet(url, REQUEST_ID_IS_JOIN_COURSE, listener, errorListener);
	}
	
	/**
	 * 获取banner
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestGetBanner(JxListener<String> listener,Response.ErrorListener errorListener) {
		// The code parameter is written into the string, so callers pass no arguments.
		sendCommonRequestByGet(HttpUrls.URL_GET_BANNER + "?code=homepage-mobile01", REQUEST_ID_GET_BANNER, listener, errorListener);
	}
}
