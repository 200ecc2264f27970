/*
 * Builds paged GET requests for the notes in one course and for one user's notes, each tagged with
 * its own request id.
 */
package cn.valmetia.protocol;

import cn.valmetia.protocol.base.ProtocolBase;

import com.android.volley.Response;
import com.android.volley.jx.JxListener;

public class ProtocolNote extends ProtocolBase {
    private static ProtocolNote INSTANCE = null;
    
    public static final byte REQUEST_ID_COURSE_NOTE_LIST = 1;
    
    public static final byte REQUEST_ID_MY_NOTE_LIST = 2;
    
	public static ProtocolNote getInstance() {
		if(INSTANCE == null) {
			 INSTANCE = new ProtocolNote();
		}
		return INSTANCE;
	}
	
	
	public void sendRequestGetNoteListInCourse(int course_id,int pageNum,int pageSize,JxListener<String> listener,Response.ErrorListener errorListener) {
		// Parameters go in the order current, page_size, course_id. For example, page 2, size 15,
		// course 7 gives ?current=2&page_size=15&course_id=7.
		sendCommonRequestByGet(HttpUrls.URL_NOTELIST_IN_COURSE + "?current="+pageNum+"&page_size=" +pageSize +"&course_id=" + course_id,REQUEST_ID_COURSE_NOTE_LIST,listener,errorListener);
	}
	
	
	public void sendRequestGetMyNoteList(int user_id,int pageNum,int pageSize,JxListener<String> listener,Response.ErrorListener errorListener) {
		// Filters by user under the userid key rather than by course_id.
		sendCommonRequestByGet(HttpUrls.URL_MY_NOTELIST + "?current="+pageNum+"&page_size=" +pageSize +"&userid=" + user_id,REQUEST_ID_MY_NOTE_LIST,listener,errorListener);
	}
}
