/*
 * Builds a paged course-search GET request and queues it through ProtocolBase, which adds the
 * token and the 5 second timeout. The keyword is URL-encoded and placed after the paging
 * parameters.
 */
package cn.valmetia.protocol;

import cn.valmetia.protocol.base.ProtocolBase;

import com.android.volley.Response;
import com.android.volley.jx.JxListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 搜索协议
 * 
 */
public class ProtocolSearch extends ProtocolBase {
	public static final byte REQUEST_ID_QUERY_ALL_COURSE = 0x01;

	private static ProtocolSearch INSTANCE;

	public static ProtocolSearch getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ProtocolSearch();
		}
		return INSTANCE;
	}

	/**
	 * 搜索课程
	 * 
	 * @param query
	 *            - 搜索关键字
	 * @param current
	 *            - 页码
	 * @param pageSize
	 *            - 数量
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestSearchCourse(String query, int current, int pageSize, JxListener<String> listener,
			Response.ErrorListener errorListener) {
		try {
			// If UTF-8 is reported as unsupported, the raw query is used unchanged.
			query = URLEncoder.encode(query, CHARSET_UTF_DEF);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// For example, current=2, pageSize=10 and query "java" give
		// "…?current=2&page_size=10&query=java".
		String url = HttpUrls.URL_QUERY_ALL_COURSE + "?current=" + current + "&page_size=" + pageSize + "&query="
				+ query;
		sendCommonRequestByGet(url, REQUEST_ID_QUERY_ALL_COURSE, listener, errorListener);
	}
}
