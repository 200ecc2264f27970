/*
 * Builds paged GET requests for a course's homework list and for one homework's answers, and sends
 * both through sendCommonRequestByGet.
 */
package cn.valmetia.protocol;

import cn.valmetia.protocol.base.ProtocolBase;

import com.android.volley.Response;
import com.android.volley.jx.JxListener;

public class ProtocolHomework extends ProtocolBase {
    private static ProtocolHomework INSTANCE = null;
    
    public static final byte REQUEST_ID_GET_HOMEWORK_IN_COURESE = 1;
    
    public static final byte REQUEST_ID_GET_HOMEWORK_ANWSER = 2;
		
	public static ProtocolHomework getInstance() {
		if(INSTANCE == null) {
			 INSTANCE = new ProtocolHomework();
		}
		return INSTANCE;
	}
	
	/**
	 * 这门课的作业列表
	 * @param course_id
	 * @param page
	 * @param pageSize
	 * @param listener
	 * @param errorListener
	 */
    public void sendRequestGetHomeworkList(int userid,int course_id,int page,int pageSize,JxListener<String> listener,Response.ErrorListener errorListener) {
    	// The page size key here is pagesize, not the page_size used by course and note requests.
    	// Course 4, user 9, page 1, size 10 gives ?course_id=4&userid=9&current=1&pagesize=10.
    	sendCommonRequestByGet(HttpUrls.URL_HOMEWORK_IN_COURSE + "?course_id=" + course_id + "&userid=" + userid + "&current="+page+"&pagesize=" + pageSize,REQUEST_ID_GET_HOMEWORK_IN_COURESE,listener,errorListener);
    }
    
    
    
    /**
     * The id argument is sent as homework_id.
     */
    public void sendRequestGetHomeworkAnwser(int id,int page,int pageSize,JxListener<String> listener,Response.ErrorListener errorListener) {
    	sendCommonRequestByGet(HttpUrls.URL_HOMEWORK_ANWSER + "?homework_id=" + id + "&current=" + page + "&pagesize=" + pageSize,REQUEST_ID_GET_HOMEWORK_ANWSER,listener,errorListener);
    }
}
