/*
 * Holds every server endpoint as a static string built from one chosen host. All URL fields stay
 * null until init runs, so init must be called before any Protocol class builds a request or
 * picture URL. Calling init again with another mode rebuilds every field from the new host.
 */
package cn.valmetia.protocol;

public class HttpUrls {
	
	//公网
	public static final String HOST_FORMOL_MOBILE_SERVER = "http://www.courses.example/valmetia/";
	
	//内网
	public static final String HOST_BETA_MOBILE_SERVER = "http://192.168.1.201/valmetia/";
	
	//内网
	public static final String HOST_DEVELOP_MOBILE_SERVER = "http://192.168.1.169:8080/valmetia/";
	
	/**
	 * The host chosen by init. Every URL field is this prefix followed by a path.
	 */
	public static String mHostServer;
	
	/************************************** 接口列表 ****************************************/
	/**
	 * 用户登陆
	 */
	public static String URL_USER_LOGIN;
    
	public static String URL_USER_REGISTER;
	
	/**
	 * Resolves to the same user/register/mobile path as URL_USER_PHONE_REGISTER.
	 */
	public static String URL_USER_MOBILE_REGISTER;
	
	/**
	 * 通过手机号注册，获取验证码
	 */
	public static String URL_USER_GET_VERIFYCODE;
	
	/**
	 * 通过手机号注册
	 */
	public static String URL_USER_PHONE_REGISTER;
	
	/**
	 * 通过手机号注册，验证验证码
	 */
	public static String URL_USER_VERIFY_CODE;
	
	/**
	 * 忘记密码
	 */
	public static String URL_USER_FORGET_PASSWORD;
	
	/**
	 * 用户登出
	 */
	public static String URL_USER_LOGOUT;
    
	/**
	 * 用户头像
	 */
	public static String URL_USER_AVATAR;
	
	
	/**
	 * 上传头像
	 */
	public static String URL_UPLOAD_AVATAR;
    
	public static String URL_USER_PROFILE;
	
	public static String URL_USER_UPLOAD_PROFILE;
	
   /**
    * 课程分类
    */
   public static String URL_COURSE_GET_ALL_COURSE_TYPE;
	
	/**
	 * 根据分类查询课程
	 */
	public static String URL_COURSE_GET_COURSE_LIST_BY_TYPE;
	
	/**
	 * 查询课程详情
	 */
	public static String URL_COURSE_GET_COURSE_DETAIL;
	
	/**
	 * 查询推荐课程
	 */
	public static String URL_COURSE_GET_RECOMMED_COURSE;
	
	/**
	 * 查询学习中的课程
	 */
	public static String URL_COURSE_GET_LEARNING_COURSE;
	
	/**
	 * 加入课程
	 */
	public static String URL_COURSE_JOIN_COURSE;
	
	/**
	 * 是否选择过该课程
	 */
	public static String URL_COURSE_IS_JOIN_COURSE;
	
	/**
	 * 获取所有课程的接口
	 */
	public static String URL_COURSE_GET_ALL_COURSES;
	
	/**
	 * 课程分享地址
	 */
	public static String URL_COURSE_SHARE;
	
	
	/**
	 * 课程封面url
	 */
	public static String URL_COURSE_PIC;
	
	/**
	 * Read by ProtocolCourse.sendRequestGetBanner, which appends a constant code query parameter.
	 */
	public static String URL_GET_BANNER;
	
	/**
	 * 讲师信息
	 */
	public static String URL_TEACHER_GET_TEACHER_INFO;
	
	/**
	 * 课程的章节
	 */
	public static String URL_CHAPTER_GET_CHAPTER_IN_COURSE;
	
	/**
	 * 课程的试读章节
	 */
	public static String URL_CHAPTER_GET_ATTEMP_CHAPTER;
	
	
	/**
	 * url获取某门课程的作业
	 */
	public static String URL_HOMEWORK_IN_COURSE;
	
	
	/**
	 * Read by ProtocolHomework.sendRequestGetHomeworkAnwser, which adds homework_id, current and
	 * pagesize.
	 */
	public static String URL_HOMEWORK_ANWSER;
	
	
	public static String URL_SETTING_USER;
	
	public static String URL_FEEDBACK;
	
	/**
	 * ProtocolPicture.getUrlBanner appends group and picture_id to this to form an image URL.
	 */
	public static String URL_BANNER_PIC;
	
	/**
	 * ProtocolNote.sendRequestGetNoteListInCourse adds current, page_size and course_id.
	 */
	public static String URL_NOTELIST_IN_COURSE;
	
	/**
	 * ProtocolNote.sendRequestGetMyNoteList adds current, page_size and userid.
	 */
	public static String URL_MY_NOTELIST;
	
	public static String URL_NOTE_DETAIL;
	
	/******************************************下载部分START********************************************************/ 
    /**
     * url下载pdf的接口
     */
	public static String URL_DOWNLOAD_FILE;
	/******************************************下载部分END**********************************************************/ 
	 //搜索部分
	public static String URL_QUERY_ALL_COURSE;
	
	/**
	 * Mode 1 picks the development host, 2 the beta host and 3 the public host. Any other value
	 * leaves mHostServer as it was, so the URLs are rebuilt from the previous host.
	 */
	public static void init(int mode) {
		if(mode == 1) {
			mHostServer = HOST_DEVELOP_MOBILE_SERVER;
		} else if(mode == 2){
			mHostServer = HOST_BETA_MOBILE_SERVER;
		} else if(mode == 3) {
			mHostServer = HOST_FORMOL_MOBILE_SERVER;
		}
		
		// Each URL is the host plus a path. With mode 1, for example, URL_USER_LOGIN becomes
		// HOST_DEVELOP_MOBILE_SERVER followed by login.
		URL_USER_LOGIN = mHostServer + "login";
		
		URL_USER_REGISTER = mHostServer + "user/register";
		
		URL_USER_MOBILE_REGISTER = mHostServer + "user/register/mobile";
		
		URL_USER_LOGOUT = mHostServer + "logout";
		
		URL_USER_FORGET_PASSWORD = mHostServer + "user/forgot/password";
		
		// ProtocolPicture appends "/?user_id=" to this, so user and teacher pictures both get a
		// slash before the query.
		URL_USER_AVATAR = mHostServer + "user/photo/get";
		
		URL_USER_PROFILE =  mHostServer + "user/userinfo";
		
		URL_USER_UPLOAD_PROFILE = mHostServer + "user/set_userinfo";
		
		URL_USER_GET_VERIFYCODE = mHostServer + "sms/register/generate_code";
		
		URL_USER_PHONE_REGISTER = mHostServer + "user/register/mobile";
		
		URL_USER_VERIFY_CODE = mHostServer + "sms/register/validate_code";
		
		URL_COURSE_GET_ALL_COURSE_TYPE = mHostServer + "course/category/gets_group";
		
		// This field, URL_COURSE_GET_ALL_COURSES and URL_QUERY_ALL_COURSE all share
		// course/all_courses. ProtocolCourse tells the first two apart by the category_id
		// parameter and the request id.
		URL_COURSE_GET_COURSE_LIST_BY_TYPE = mHostServer + "course/all_courses";
		
		URL_COURSE_GET_COURSE_DETAIL = mHostServer + "course/information";
		
		URL_COURSE_GET_RECOMMED_COURSE = mHostServer + "course/recommended_courses";
		
		URL_COURSE_GET_LEARNING_COURSE = mHostServer + "course/mycourses/learn";
		
		URL_COURSE_JOIN_COURSE = mHostServer + "student/course/select";
		
		URL_COURSE_IS_JOIN_COURSE = mHostServer + "course/is_select";
		
		URL_COURSE_GET_ALL_COURSES = mHostServer + "course/all_courses";
		
		// ProtocolPicture.getCoursePic adds course_id and width.
		URL_COURSE_PIC = mHostServer + "course/picture/get";
		
		// Ends with an empty course_id value, so the caller appends the id directly.
		URL_COURSE_SHARE = mHostServer + "study/course_home?course_id=";
		
		URL_GET_BANNER = mHostServer + "advert/info";
		
		URL_TEACHER_GET_TEACHER_INFO = mHostServer + "teacher/info";
		
		URL_CHAPTER_GET_CHAPTER_IN_COURSE = mHostServer + "chapter/list/learn";
		
		URL_CHAPTER_GET_ATTEMP_CHAPTER = mHostServer + "chapter/list/try_view";
		
		URL_HOMEWORK_IN_COURSE = mHostServer + "homework/list_course_id_and_userid4mobile";
		
		URL_HOMEWORK_ANWSER = mHostServer + "homework/list_homework_id4mobile";
		
		URL_SETTING_USER = mHostServer + "mobile_version/get_latest";
		
		URL_FEEDBACK = mHostServer + "feedback/android";
		
		URL_UPLOAD_AVATAR =  mHostServer + "user/photo/save";
		
		URL_BANNER_PIC = mHostServer + "picture/get_by_id";
		
		URL_NOTELIST_IN_COURSE = mHostServer + "note/list";
		
		URL_MY_NOTELIST = mHostServer + "note/mycourse/list";
		
		URL_NOTE_DETAIL = mHostServer + "learn?course_id=85#!/viewnote/75/85";
		
		/******************************************下载部分START********************************************************/ 
		//下载资料的pdf文件
		URL_DOWNLOAD_FILE = mHostServer + "courseware/download";
		/******************************************下载部分END**********************************************************/ 
		
		URL_QUERY_ALL_COURSE = mHostServer + "course/all_courses";
	}
}
