/*
 * Copies a chapter bean and the given course name, chapter name, definition and number into a new
 * DownloadInfoBean whose status starts at 100.
 */
package cn.valmetia.download.base;

import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.local.DownloadInfoBean;

public class UtilDownload {
	public static DownloadInfoBean getDownloadInfoBean(CourseChapterBean bean,
			String courseName, String chapterName, int definition,String number) {
		DownloadInfoBean info = new DownloadInfoBean();

		info.setSectionId(bean.getId());
		info.setSectionName(bean.getTitle());

		// The chapter id comes from the bean's parent_id, while the bean's own id and title become
		// the section's.
		info.setChapterId(bean.getParent_id());
		info.setChapterName(chapterName);

		info.setCourseId(bean.getCourse_id());
		info.setCourseName(courseName);

		info.setVideoId(bean.getVideo_id());
		info.setDefinition(definition);

		info.setTitle(bean.getTitle());
		info.setNumber(number);
		
		info.setStatus(100);
		return info;

	}
}
