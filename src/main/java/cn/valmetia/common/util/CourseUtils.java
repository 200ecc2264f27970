/*
 * Converts course data for the screens. It parses chapter JSON in two field layouts into
 * CourseChapterBean trees and flattens those trees into one display list. It also fills forum
 * replies, message ownership, paging and quiz-point options from parsed data. The parsers feed
 * flattenChapters: each chapter's descendants become its unit list, in which type 1 entries act as
 * sections and type 2 entries as the items under the most recent section. Other helpers size web
 * content and the video view, throttle repeated taps through shared static state, and build beans
 * for offline records and downloads.
 */
package cn.valmetia.common.util;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import cn.valmetia.analytics.CountEvents;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.CourseTypeBean;
import cn.valmetia.bean.ForumReplyBean;
import cn.valmetia.bean.MessageDetailBean;
import cn.valmetia.bean.local.DownloadInfoBean;
import cn.valmetia.bean.local.OfflineVideoRecordBean;
import cn.valmetia.bean.qymain.QyMoocoMainBean;
import cn.valmetia.bean.video.VideoExamPoint;
import cn.valmetia.util.ScreenUtils;
import cn.valmetia.util.TextCodec;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.widget.ccvideo.CCVideoLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONTokener;

public class CourseUtils {
	/**
	 * 递归获取课程所有章list
	 */
	public static ArrayList<CourseChapterBean> flattenChapters(
			ArrayList<CourseChapterBean> c) {
		// Builds the list in display order: each chapter is added, then every entry of its unit
		// list right after it, in unit-list order. The same bean objects are returned, so the
		// setters below also change the caller's beans.
		ArrayList<CourseChapterBean> result = new ArrayList<CourseChapterBean>();
		List<CourseChapterBean> slist = null;
		/* 遍历所有章节 */
		for (int i = 0; i < c.size(); i++) {
			CourseChapterBean temp = c.get(i);
			result.add(temp);
			slist = temp.getUnitList();
			/* 如果此章不是最底层章节 */
			if (slist.size() != 0) {
				// Section context restarts for each chapter; a type 2 entry that comes before any
				// type 1 entry in its chapter gets a null section name and 0 for section number
				// and id.
				String sectionName = null;
				int sectionSort = 0;
				int sectionId = 0;
				/* 遍历他的所有节 */
				for (int k = 0; k < slist.size(); k++) {
					CourseChapterBean sectionTemp = slist.get(k);
					/* 记录他的节名称和序号，下面给视频和文档使用 */
					if (sectionTemp.getType() == 1) {
						sectionName = sectionTemp.getName();
						sectionSort = sectionTemp.getSort();
						sectionId = sectionTemp.getId();
					}
					/* 把所属章信息补给节 */
					sectionTemp.setChapterName(temp.getName());
					sectionTemp.setChapterNumber(temp.getSort());
					sectionTemp.setChapterId(temp.getId());
					/* 把所属节信息补给视频和文档 */
					if (sectionTemp.getType() == 2) {
						sectionTemp.setSectionName(sectionName);
						sectionTemp.setSectionNumber(sectionSort);
						sectionTemp.setSectionId(sectionId);
						sectionTemp.setChapterId(temp.getId());
					}
					result.add(sectionTemp);
				}
			}
		}
		return result;
	}

	/**
	 * Each element is read as a "mainReply" object plus a "subRelpys" array; the main reply
	 * becomes the returned bean and the sub replies become its reply list. An element that throws
	 * JSONException is left out and the loop goes on; a null or empty array gives an empty list.
	 */
	public static ArrayList<ForumReplyBean> getDisplayReplys(JSONArray data) {
		ArrayList<ForumReplyBean> result = new ArrayList<ForumReplyBean>();
		if (data == null || data.size() == 0) {
			return result;
		}
		for (int i = 0; i < data.size(); i++) {
			try {
				JSONObject noticeJson = (JSONObject) data.get(i);
				ForumReplyBean temp = JSONObject.toJavaObject(
						(JSON) noticeJson.get("mainReply"),
						ForumReplyBean.class);
				List<ForumReplyBean> replyList = JSON.parseArray(
						noticeJson.get("subRelpys").toString(),
						ForumReplyBean.class);
				temp.setForumReplyList((ArrayList<ForumReplyBean>) replyList);

				result.add(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	/**
	 * Sets the from-me flag on every message by comparing its sender id with myId, changing the
	 * beans in place and returning the same list.
	 */
	public static ArrayList<MessageDetailBean> markFromMe(ArrayList<MessageDetailBean> l,int myId) {

		for (int i = 0; i < l.size(); i++) {
			MessageDetailBean temp = l.get(i);
			if (temp.getFrom_id() == myId) {
				temp.setFromMe(true);
			} else {
				temp.setFromMe(false);
			}
		}

		return l;
	}

	/**
	 * True when "total" is nonzero and "current" differs from "pages": total 30, current 2, pages
	 * 3 gives true, while current 3 with pages 3, or total 0, gives false. A missing "current"
	 * counts as more pages only when "pages" is present.
	 */
	public static boolean hasMorePages(JSONObject jb) {
		int total = jb.getInteger("total");
		Integer hasShowed = jb.getInteger("current");
		Object pages = jb.get("pages");

		if (total != 0 && (hasShowed == null ? pages != null : !hasShowed.equals(pages))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Keeps rawWidth when it fits within the screen width in dp, otherwise returns that dp width
	 * minus 28 times the density. Example: a 1080 px screen at density 3 gives 360, so rawWidth
	 * 500 returns 360 - 28 * 3 = 276, while 300 is returned unchanged.
	 */
	public static int getWrapWidth(int rawWidth) {
		int displayWidthDp = (int) (ScreenUtils.getScreenWidth() / ScreenUtils
				.getDensity());
		int rowPaddingDp = 28;
		return rawWidth > displayWidthDp ? (int) (displayWidthDp - rowPaddingDp
				* ScreenUtils.getDensity()) : rawWidth;
	}

	/***
	 * 判断所给字符串中，是否有所给的标志字符串
	 */
	public static boolean containsText(String source, String target) {
		if ((source == null) || (source.length() == 0)) {
			return false;
		}
		return source.contains(target);
	}

	/**
	 * Time of the last tap that was let through; it starts at 0, so the first tap always passes.
	 */
	private static long lastClickTime;
	/**
	 * Position locked by the first call; -1 means none yet, and nothing in this class sets it
	 * back.
	 */
	private static int lockedItemId = -1;

	/**
	 * Returns true when a tap should be ignored. Only the locked position is throttled: taps on
	 * any other position return false at once. On the locked position a tap more than 500 ms after
	 * the last passed tap goes through and restarts the window, while one within 500 ms returns
	 * true. Being synchronized, the check and update of both fields happen together.
	 */
	public synchronized static boolean shouldThrottle(int itemPosition) {
		if (lockedItemId == -1) {
			lockedItemId = itemPosition;
		} else if (lockedItemId != itemPosition) {
			return false;
		}
		long time = Calendar.getInstance().getTimeInMillis();
		if (time - lastClickTime > 500) {
			lastClickTime = time;
			return false;
		}
		return true;
	}

	/**
	 * Copies the arguments onto a new offline record bean; watchDuration is stored through
	 * setType.
	 */
	public static OfflineVideoRecordBean createOfflineRecord(
			int chapterId, int courseId, String coursewareId, int position,
			int unitId, int userid, int watchDuration) {
		OfflineVideoRecordBean offlineVideoRecordBean = new OfflineVideoRecordBean();

		offlineVideoRecordBean.setChapterId(chapterId);
		offlineVideoRecordBean.setCourseId(courseId);
		offlineVideoRecordBean.setCoursewareId(coursewareId);
		offlineVideoRecordBean.setPosition(position);
		offlineVideoRecordBean.setUnitId(unitId);
		offlineVideoRecordBean.setUserid(userid);
		offlineVideoRecordBean.setType(watchDuration);
		return offlineVideoRecordBean;
	}

	/**
	 * Only the listed fields are copied: the unit id becomes the bean id and the courseware id its
	 * resource id; every other field keeps its default.
	 */
	public static CourseChapterBean fromDownloadInfo(
			DownloadInfoBean downloadBean) {
		CourseChapterBean tempBean = new CourseChapterBean();

		tempBean.setSectionId(downloadBean.getSectionId());
		tempBean.setCourseId(downloadBean.getCourseId());
		tempBean.setResource_id(downloadBean.getCoursewareId());
		tempBean.setId(downloadBean.getUnitId());
		tempBean.setSectionName(downloadBean.getSectionName());
		return tempBean;
	}

	public static QyMoocoMainBean createMainBean() {

		return new QyMoocoMainBean();
	}

	/**
	 * Keeps only the ASCII digits '0' to '9', in order: "ab12c3" gives "123", and "abc", null or
	 * an empty input give an empty string.
	 */
	public static String getNumFromStr(String s) {
		if (s == null || "".equals(s)) {
			return "";
		} else {
			String num = "";
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) >= 48 && s.charAt(i) <= 57) {
					num += s.charAt(i);
				}
			}
			return num;
		}
	}

	/**
	 * Prepares each quiz point in place. Types 1 and 2 parse the metas JSON array of HTML strings
	 * into plain-text options without line breaks; type 3 gets the fixed options 正确 and 错误; type 4
	 * turns its stem into plain text and passes it through TextCodec.toHalfWidth; other types are
	 * left as they are.
	 */
	public static void handlePoints(ArrayList<VideoExamPoint> points) {
		for (int i = 0; i < points.size(); i++) {
			VideoExamPoint temp = points.get(i);
			if (temp.getType() == 1) {
				JSONArray metas = JSON.parseArray(temp.getMetas());
				String[] metaStrs = new String[metas.size()];
				for (int ii = 0; ii < metas.size(); ii++) {
					String meta = (String) metas.get(ii);
					metaStrs[ii] = Html.fromHtml(meta).toString().replace("\n",
							"");
				}
				temp.setMetasArray(metaStrs);
			} else if (temp.getType() == 3) {
				temp.setMetasArray(new String[] { "正确", "错误" });
			} else if (temp.getType() == 2) {
				JSONArray metas = JSON.parseArray(temp.getMetas());
				String[] metaStrs = new String[metas.size()];
				for (int ii = 0; ii < metas.size(); ii++) {
					String meta = (String) metas.get(ii);
					metaStrs[ii] = Html.fromHtml(meta).toString().replace("\n",
							"");
				}
				temp.setMetasArray(metaStrs);
			} else if (temp.getType() == 4) {
				temp.setStem(TextCodec.toHalfWidth(Html.fromHtml(temp.getStem())
						.toString()));
			}
		}
	}

	/**
	 * Hides the chapter list, then toggles by the current configuration. Going to landscape
	 * disables the swipe-back gesture, sets the background height to the display height, and gives
	 * the surface the display width and full parent height. Going to portrait re-enables the
	 * gesture, sets the background to 488 pixels high, and gives the surface the display width by
	 * that height. Each direction logs its own analytics event; any other orientation changes
	 * nothing more.
	 */
	public static void switchOrientation(ActivityBase base, CCVideoLayout video,
			RelativeLayout videoBg, SwipeBackLayout swipeBackLayout) {
		video.hideChapterList();
		if (base.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			// 回到横屏
			MobclickAgent.onEvent(base, CountEvents.videoMaxSize);
			swipeBackLayout.setEnableGesture(false);
			video.setIsFullScreen(true);
			base.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			DisplayMetrics dm = new DisplayMetrics();
			base.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int height = dm.heightPixels; // 高
			videoBg.getLayoutParams().height = height;
			int width = dm.widthPixels; // 宽
			LayoutParams params2 = (LayoutParams) video.getSurfaceView()
					.getLayoutParams();
			params2.width = width;
			params2.height = LayoutParams.MATCH_PARENT;
			params2.setMargins(0, 0, 0, 0);
		} else if (base.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			// 回到竖屏
			MobclickAgent.onEvent(base, CountEvents.videoMinSize);
			swipeBackLayout.setEnableGesture(true);
			video.setIsFullScreen(false);
			base.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			DisplayMetrics dm = new DisplayMetrics();
			base.getWindowManager().getDefaultDisplay().getMetrics(dm);
			videoBg.getLayoutParams().height = 488;
			// Reads the height from the layout params just set, because layout has not run yet.
			int height = videoBg.getLayoutParams().height; // 高
			int width = dm.widthPixels; // 宽
			LayoutParams params2 = (LayoutParams) video.getSurfaceView()
					.getLayoutParams();
			params2.width = width;
			params2.height = height;
			params2.setMargins(0, 0, 0, 0);
		}

	}

	/**
	 * Returns a bean whose only set field is the name 请选择章.
	 */
	public static CourseChapterBean createPlaceholderChapter() {
		CourseChapterBean bean = new CourseChapterBean();
		bean.setName("请选择章");
		return bean;
	}

	/**
	 * Copies the listed fields from temp onto info and returns info itself; fields not listed keep
	 * info's own values.
	 */
	public static CourseDetailBean copyField(CourseDetailBean info,
			CourseDetailBean temp) {
		info.setPass_score(temp.getPass_score());
		info.setAllow_download(temp.isAllow_download());
		info.setProvide_try(temp.isProvide_try());
		info.setRecommended(temp.isRecommended());
		info.setShow_stunum(temp.isShow_stunum());
		info.setTry_sections(temp.getTry_sections());
		info.setPassword(temp.getPassword());
		info.setLevel(temp.getLevel());
		info.setInvite_code(temp.getInvite_code());
		info.setVote_num(temp.getVote_num());
		info.setSpoc_enable(temp.isSpoc_enable());
		info.setHit_num(temp.getHit_num());
		info.setStudent_num(temp.getStudent_num());
		info.setStatus(temp.getStatus());
		info.setSpecialty_id(temp.getSpecialty_id());
		info.setRecommended_time(temp.getRecommended_time());
		info.setForum_id(temp.getForum_id());
		info.setExcellent_score(temp.getExcellent_score());
		return info;
	}

	/**
	 * Parses a top-level array of chapters. Each chapter's nested "list" subtree is flattened
	 * depth-first into its unit list, so "list": [A with "list": [B], C] gives [A, B, C]. Returns
	 * null for an empty array. On a JSONException it returns what was built so far: null if the
	 * text is not an array, otherwise the chapters parsed before the failure.
	 */
	public static ArrayList<CourseChapterBean> parseChapters(String reply,
			int courseId) {
		org.json.JSONArray jsonArray;
		ArrayList<CourseChapterBean> parentList = null;
		try {
			jsonArray = new org.json.JSONArray(reply);
			if (jsonArray.length() == 0) {
				return null;
			}
			parentList = new ArrayList<CourseChapterBean>();
			for (int i = 0; i < jsonArray.length(); i++) {

				org.json.JSONObject jb = jsonArray.getJSONObject(i);

				CourseChapterBean temp = new CourseChapterBean();
				// A field is set only when its key is present, so a missing key leaves the bean's
				// default value.
				if (jb.has("id"))
					temp.setId(jb.getInt("id"));
				if (jb.has("name"))
					temp.setName(jb.getString("name"));
				if (jb.has("sort"))
					temp.setSort(jb.getInt("sort"));
				if (jb.has("type"))
					temp.setType(jb.getInt("type"));
				if (jb.has("resource_id"))
					temp.setResource_id(jb.getString("resource_id"));
				if (jb.has("resource_type"))
					temp.setResource_type(jb.getInt("resource_type"));
				if (jb.has("en_type"))
					temp.setEn_type(jb.getString("en_type"));
				if (jb.has("status"))
					temp.setStatus(jb.getString("status"));
				if (jb.has("position"))
					temp.setPosition(jb.getString("position"));
				if (jb.has("publish_status"))
					temp.setPublish_status(jb.getInt("publish_status"));
				if (jb.has("list")) {
					org.json.JSONArray childArray = jb.getJSONArray("list");

					ArrayList<CourseChapterBean> childList = new ArrayList<CourseChapterBean>();
					if (childArray.length() != 0) {
						for (int ic = 0; ic < childArray.length(); ic++) {
							addDescendants(childArray, childList, ic, courseId);
						}
					}
					// The course id is set on a chapter only when it has a "list" key, while
					// addDescendants sets it on every child.
					temp.setCourseId(courseId);
					temp.setUnitList(childList);
				}

				parentList.add(temp);
			}

		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return parentList;

	}

	/**
	 * Appends the element at index ic to childList, then its own "list" entries recursively,
	 * giving a pre-order walk. An exception is caught here, so a bad entry stops at the failing
	 * field while its siblings are still parsed by the caller's loop. Unlike the chapter level,
	 * this level also reads "video_id".
	 */
	private static void addDescendants(org.json.JSONArray jsonArray,
			ArrayList<CourseChapterBean> childList, int ic, int courseId) {
		org.json.JSONObject jb;
		try {
			jb = jsonArray.getJSONObject(ic);
			CourseChapterBean temp = new CourseChapterBean();
			if (jb.has("id"))
				temp.setId(jb.getInt("id"));
			if (jb.has("name"))
				temp.setName(jb.getString("name"));
			if (jb.has("sort"))
				temp.setSort(jb.getInt("sort"));
			if (jb.has("type"))
				temp.setType(jb.getInt("type"));
			if (jb.has("resource_id"))
				temp.setResource_id(jb.getString("resource_id"));
			if (jb.has("resource_type"))
				temp.setResource_type(jb.getInt("resource_type"));
			if (jb.has("en_type"))
				temp.setEn_type(jb.getString("en_type"));
			if (jb.has("video_id"))
				temp.setVideo_id(jb.getString("video_id"));
			if (jb.has("status"))
				temp.setStatus(jb.getString("status"));
			if (jb.has("position"))
				temp.setPosition(jb.getString("position"));
			if (jb.has("publish_status"))
				temp.setPublish_status(jb.getInt("publish_status"));
			temp.setCourseId(courseId);
			childList.add(temp);
			if (jb.has("list")) {
				org.json.JSONArray childArray = jb.getJSONArray("list");

				if (childArray.length() != 0) {
					for (int i = 0; i < childArray.length(); i++) {
						addDescendants(childArray, childList, i, courseId);
					}
				}

			}
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same shape as parseChapters but uses the "title", "number" and "section_list" field names.
	 * Sections get type 1 and units get type 2.
	 */
	public static ArrayList<CourseChapterBean> parseChaptersV2(String reply,
			int courseId) {
		// Handles empty and failing input the same way as parseChapters: null for an empty array,
		// partial results after a JSONException.
		org.json.JSONArray jsonArray;
		ArrayList<CourseChapterBean> parentList = null;
		try {
			jsonArray = new org.json.JSONArray(reply);
			if (jsonArray.length() == 0) {
				return null;
			}
			parentList = new ArrayList<CourseChapterBean>();
			for (int i = 0; i < jsonArray.length(); i++) {

				org.json.JSONObject jb = jsonArray.getJSONObject(i);

				CourseChapterBean temp = new CourseChapterBean();
				if (jb.has("id"))
					temp.setId(jb.getInt("id"));
				if (jb.has("title"))
					temp.setName(jb.getString("title"));
				if (jb.has("number"))
					temp.setSort(jb.getInt("number"));
				if (jb.has("type"))
					temp.setType(jb.getInt("type"));
				if (jb.has("courseware_id"))
					temp.setResource_id(jb.getString("courseware_id"));
				if (jb.has("courseware_type"))
					temp.setResource_type(jb.getInt("courseware_type"));
				if (jb.has("status"))
					temp.setStatus(jb.getString("status"));
				if (jb.has("publish_status"))
					temp.setPublish_status(jb.getInt("publish_status"));
				if (jb.has("section_list")) {
					org.json.JSONArray childArray = jb.getJSONArray("section_list");

					ArrayList<CourseChapterBean> childList = new ArrayList<CourseChapterBean>();
					if (childArray.length() != 0) {
						for (int ic = 0; ic < childArray.length(); ic++) {
							addDescendantsOfType(childArray, childList, ic,
									courseId, 1);
						}
					}
					temp.setCourseId(courseId);
					temp.setUnitList(childList);
				}

				parentList.add(temp);
			}

		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return parentList;

	}

	/**
	 * Appends one element with the given type, then its "unit_list" entries recursively with type
	 * 2. A chapter's unit list thus reads section, its units, next section and so on, the order
	 * flattenChapters walks. "alias", when present, replaces "title" as the name, and
	 * "courseware_type" is preferred over "type" for the resource type.
	 */
	private static void addDescendantsOfType(org.json.JSONArray jsonArray,
			ArrayList<CourseChapterBean> childList, int ic, int courseId,
			int type) {
		org.json.JSONObject jb;
		try {
			jb = jsonArray.getJSONObject(ic);
			CourseChapterBean temp = new CourseChapterBean();
			temp.setType(type);
			if (jb.has("id"))
				temp.setId(jb.getInt("id"));
			if (jb.has("title"))
				temp.setName(jb.getString("title"));
			if (jb.has("alias"))
				temp.setName(jb.getString("alias"));
			if (jb.has("number"))
				temp.setSort(jb.getInt("number"));
			if (jb.has("courseware_id"))
				temp.setResource_id(jb.getString("courseware_id"));
			if (jb.has("courseware_type"))
				temp.setResource_type(jb.getInt("courseware_type"));
			else if (jb.has("type"))
				temp.setResource_type(jb.getInt("type"));
			if (jb.has("status"))
				temp.setStatus(jb.getString("status"));

			temp.setCourseId(courseId);
			childList.add(temp);
			if (jb.has("unit_list")) {
				org.json.JSONArray childArray = jb.getJSONArray("unit_list");

				if (childArray.length() != 0) {
					for (int i = 0; i < childArray.length(); i++) {
						addDescendantsOfType(childArray, childList, i, courseId,
								2);
					}
				}

			}
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}

	}

	public static String mapToJson(Map<? extends Object, ? extends Object> jsonMap){
		org.json.JSONObject jb =new org.json.JSONObject(jsonMap);
		return jb.toString();	
	}

	/**
	 * 解析听写Json
	 */
	public static String getJsonParser(String r) {
		// Joins the first candidate "w" of each "cw" array under "ws", in order:
		// {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} gives 你好. Any exception is printed and
		// the words gathered so far are returned, so unparsable input gives an empty string.
		StringBuffer ret = new StringBuffer();

		try {
			JSONTokener tokener = new JSONTokener(r);
			org.json.JSONObject joResult = new org.json.JSONObject(tokener);

			org.json.JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// 转写结果词，默认使用第一个结果
				org.json.JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				org.json.JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}	
	
	/**
	 * Index i of the returned array holds the name of element i of the list.
	 */
	public static String[] getCourseChoice(ArrayList<CourseTypeBean> courseTypeBeans){
		String[] items = new String[courseTypeBeans.size()];
		for (int i = 0; i < courseTypeBeans.size(); i++)
			items[i] = courseTypeBeans.get(i).getName();
		return items;
	}
	/**
	 * Compares year, month and day of month in the default calendar and time zone; time of day is
	 * ignored, so 00:05 and 23:55 on the same day match.
	 */
	public static boolean isSameDate(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
		boolean sameMonth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
		boolean sameDate = cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
		return (sameYear && sameMonth && sameDate);
	}

}
