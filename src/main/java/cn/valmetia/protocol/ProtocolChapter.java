/*
 * Builds GET requests for a course's chapter list and its trial chapter list. It hands each to
 * ProtocolBase.sendCommonRequestByGet with a per-call request id.
 */
package cn.valmetia.protocol;

import cn.valmetia.protocol.base.ProtocolBase;

import com.android.volley.Response;
import com.android.volley.jx.JxListener;

public class ProtocolChapter extends ProtocolBase {
    private static ProtocolChapter INSTANCE = null;
    
    /**
     * Request ids are unique only within this class; ProtocolCourse and others reuse 1 and 2.
     */
    public static final byte REQUEST_ID_CHAPTER_IN_COURSE = 1;
    
    public static final byte REQUEST_ID_CHAPTER_ATTEMP_IN_COURSE = 2;
    
	public static ProtocolChapter getInstance() {
		if(INSTANCE == null) {
			 INSTANCE = new ProtocolChapter();
		}
		return INSTANCE;
	}
	
	/**
	 * 获取课程章节
	 * @param course_id
	 * @param user_id
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestGetChapterInCourse(int course_id,int user_id,JxListener<String> listener,Response.ErrorListener errorListener) {
		// For course 12 and user 5 this yields the chapter URL plus ?course_id=12&userid=5. The
		// user key is userid, not user_id.
		sendCommonRequestByGet(HttpUrls.URL_CHAPTER_GET_CHAPTER_IN_COURSE + "?course_id=" + course_id + "&userid=" + user_id,REQUEST_ID_CHAPTER_IN_COURSE,listener,errorListener);
	}
	
	/**
	 * 获取课程章节，试读章节列表
	 * @param course_id
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestGetAttempChapter(int course_id,JxListener<String> listener,Response.ErrorListener errorListener) {
		sendCommonRequestByGet(HttpUrls.URL_CHAPTER_GET_ATTEMP_CHAPTER + "?course_id=" + course_id, REQUEST_ID_CHAPTER_ATTEMP_IN_COURSE, listener, errorListener);
	}
}
