/*
 * Opens the course-detail screen from an intent carrying the course bean, fetched from the server
 * the same way the course lists get it. It then finds that screen's chapter list and a row in it
 * by name. detailIntent blocks until the network callback has filled the bean, and chapters waits
 * first for the fragment and then for its rows, so a caller can click as soon as either returns.
 */
package cn.valmetia.video;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.ExamApi;
import cn.valmetia.ui.activity.course.ActivityCourseDetail;
import cn.valmetia.ui.fragment.FragmentCourseChapter;

import com.alibaba.fastjson.JSON;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The course detail screen, opened as the course lists open it, and its chapter list. */
final class Course {
  private Course() {}

  /** The intent a course list sends for a course: the course detail fetched from the server. */
  static Intent detailIntent(int courseId) {
    // A one-element array lets the anonymous callback store the result that the enclosing method
    // reads after waiting.
    CourseDetailBean[] course = new CourseDetailBean[1];
    ExamApi.getInstance().getCourseInformation(new NetworkCallback() {
      @Override public void onSessionOutOfDate() {}
      // Only a result fills the slot; errors and an expired session leave it null, so the await
      // condition stays false.
      @Override public void onResult(NetworkResultBean bean) {
        course[0] = JSON.parseObject(bean.getData(), CourseDetailBean.class);
      }
      @Override public void onRequestError(String error) {}
      @Override public void onRequestEnd() {}
    }, ParamUtils.copyStrings("course_id"), ParamUtils.toStrings(courseId));
    Backend.await(() -> course[0] != null, 20000);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCourseDetail.class);
    intent.putExtra("com.jx.action.course_detail", course[0]);
    return intent;
  }

  static ActivityController<ActivityCourseDetail> open(int courseId) {
    // setup() drives the activity through create, start and resume, and callers take the instance
    // with get().
    return Robolectric.buildActivity(ActivityCourseDetail.class, detailIntent(courseId)).setup();
  }

  /** The chapter list of the detail screen, once the server's chapters are in it. */
  static AdapterView<?> chapters(Activity detail) {
    // Two waits: first the fragment must be attached, then its adapter must hold at least one row,
    // because the chapters arrive from the server.
    Backend.await(() -> Device.fragment((FragmentActivity) detail, FragmentCourseChapter.class) != null, 5000);
    FragmentCourseChapter chapter = Device.fragment((FragmentActivity) detail, FragmentCourseChapter.class);
    // Searched within the fragment's view, because the player layout has its own R.id.listview.
    AdapterView<?> rows = (AdapterView<?>) chapter.getView().findViewById(R.id.listview);
    Backend.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 20000);
    return rows;
  }

  /** The position of the unit row with that name. */
  static int row(AdapterView<?> rows, String name) {
    ListAdapter adapter = (ListAdapter) rows.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      // Returns the first matching row; when no row matches, the AssertionError names the row so
      // the failure is readable.
      if (name.equals(((CourseChapterBean) adapter.getItem(i)).getName())) {
        return i;
      }
    }
    throw new AssertionError("no row " + name);
  }
}
