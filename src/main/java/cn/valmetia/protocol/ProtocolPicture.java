/*
 * Only assembles image and file URLs from HttpUrls fields and returns them as strings; nothing
 * here sends a request. Every value, the token included, is appended without encoding.
 */
package cn.valmetia.protocol;

import cn.valmetia.protocol.base.ProtocolBase;

public class ProtocolPicture extends ProtocolBase {
    private static ProtocolPicture INSTANCE = null;
		
	public static ProtocolPicture getInstance() {
		if(INSTANCE == null) {
			 INSTANCE = new ProtocolPicture();
		}
		return INSTANCE;
	}
	
	/**
	 * 广告
	 * @param id
	 * @return
	 */
	public String getUrlBanner(String id) {
		// The group value is written into the string; only picture_id varies.
		String url = HttpUrls.URL_BANNER_PIC + "?group=9&picture_id=" + id;
		return url;
	}
	
	public String getAvatarPic(String userid,int width,String token) {
		// The path gets a slash before the query. getTeacherPic builds the same form from an int
		// user id.
		return HttpUrls.URL_USER_AVATAR+"/?user_id="+ userid + "&width=" + width + "&token=" + token;
	}
	
	public String getPDFUrl(int courseId,String coursewareId,String token) {
		return HttpUrls.URL_DOWNLOAD_FILE +"?course_id="+ courseId + "&courseware_id=" + coursewareId + "&token=" + token;
	}
	
	public String getCoursePic(int courseId,int width) {
		return HttpUrls.URL_COURSE_PIC +"?course_id="+ courseId + "&width=" + width;
	}
	
	public String getTeacherPic(int userid,int width,String token) {
		return HttpUrls.URL_USER_AVATAR + "/?user_id="+userid+"&width=" + width + "&token=" + token;
	}
}
