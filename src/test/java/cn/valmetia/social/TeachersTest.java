/*
 * Checks the teacher screens against the test backend. It covers an organisation's lecturers tab,
 * a lecturer's own page with their courses, and the teacher page reached from a course's intro,
 * which lists courses only to a logged-in user. Tests either enter through Social.main or launch
 * an activity with the extras its caller would pass. They follow each click by reading the intent
 * Robolectric recorded and launching it themselves.
 */
package cn.valmetia.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.QyTeacherBean;
import cn.valmetia.bean.TeacherBean;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.ExamApi;
import cn.valmetia.ui.activity.ActivityLogin;
import cn.valmetia.ui.activity.ActivityQyTeacher;
import cn.valmetia.ui.activity.ActivityTeacherDetail;
import cn.valmetia.ui.activity.course.ActivityCourseDetail;
import cn.valmetia.ui.fragment.FragmentTeacher;
import cn.valmetia.ui.fragment.course.FragmentCourseIntro;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Teachers: the organisation's lecturers tab, a lecturer's page, the older teacher page from a course's intro. */
@RunWith(RobolectricTestRunner.class)
public class TeachersTest {

  @Before
  public void setUp() {
    Backend.start();
    Social.logOut();
  }

  @Test
  public void theLecturersTabListsTheOrganisationsTeachersAndARowOpensTheirPage() {
    // Row 1 of the organisation picker and tab 2 give an organisation's lecturers tab. Its list
    // lives in FragmentTeacher's view, not in the activity's own layout.
    Activity main = Social.main(1, 2);
    ListView list = (ListView) Social.fragment(main, FragmentTeacher.class).getView().findViewById(R.id.listview);
    int row = Social.awaitRow(list, "Wang Fang");
    List<String> shown = Screens.texts(list.getAdapter().getView(row, null, list));
    // The first two texts of a row are the name and then organisation and title joined with no
    // separator. The third is a course count, matched by pattern because its number can vary.
    assertEquals(List.of("Wang Fang", "Northbridge AcademySenior lecturer"), shown.subList(0, 2));
    assertTrue(shown.get(2).matches("已开课\\d+门"));
    // This name must not be in the list.
    assertEquals(-1, Social.rowOf(list, "Zhao Lei"));
    Screens.clickRow(list, row);
    Intent next = Screens.nextStarted();
    assertEquals(ActivityQyTeacher.class.getName(), next.getComponent().getClassName());
    // The row passes teacher type 1 and the teacher's user id 2 to the lecturer page.
    assertEquals(1, next.getIntExtra("bundle_key_teacher_type", 0));
    assertEquals(2, ((QyTeacherBean) next.getSerializableExtra("bundle_key_teacher")).getUserid());
  }

  @Test
  public void aLecturersPageShowsTheirCoursesAndACourseOpensItsDetail() {
    // The organisation is entered first, as the lecturers tab would be, before the lecturer page
    // is launched directly.
    Social.main(1, 2);
    // A bean with only an id and a name is enough for the page to load the courses. With no
    // introduction set, the page shows its placeholder text.
    QyTeacherBean teacher = new QyTeacherBean();
    teacher.setUserid(2);
    teacher.setName("Wang Fang");
    Activity page = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityQyTeacher.class)
        .putExtra("bundle_key_teacher", teacher).putExtra("bundle_key_teacher_type", 1));
    assertEquals("Wang Fang", ((TextView) page.findViewById(R.id.tv_qyteacher_Name)).getText().toString());
    assertEquals("暂无教师简介", ((TextView) page.findViewById(R.id.qy_teacher_intro)).getText().toString());
    GridView grid = (GridView) page.findViewById(R.id.gridview);
    int row = Social.awaitRow(grid, "Data Structures");
    assertTrue(Social.rowOf(grid, "Java Programming Basics") >= 0);
    Screens.clickRow(grid, row);
    // The course detail is not started at once on the click, so its intent is awaited.
    Intent next = Screens.awaitNextStarted(10000);
    assertEquals(ActivityCourseDetail.class.getName(), next.getComponent().getClassName());
    assertEquals("Data Structures", ((CourseDetailBean) next.getSerializableExtra("com.jx.action.course_detail")).getTitle());
  }

  @Test
  public void theTeacherPageFromACoursesIntroAsksForLoginBeforeListingTheirCourses() {
    // Course 1 is fetched through the app's own ExamApi, so the detail screen gets a bean shaped
    // like the one a course list passes.
    NetworkResultBean answer = Social.call(callback -> ExamApi.getInstance().getCourseInformation(callback,
        ParamUtils.copyStrings("course_id"), ParamUtils.toStrings(1)));
    CourseDetailBean course = JSON.parseObject(answer.getData(), CourseDetailBean.class);
    Activity detail = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityCourseDetail.class)
        .putExtra("com.jx.action.course_detail", course));
    Social.idle();
    Intent[] next = new Intent[1];
    // The click is repeated inside the wait until it starts something, because the teacher row
    // only acts once the intro has loaded. Each failed try gets null from nextStarted.
    Backend.await(() -> {
      Social.fragment(detail, FragmentCourseIntro.class).getView().findViewById(R.id.layoutTeacher).performClick();
      return (next[0] = Screens.nextStarted()) != null;
    }, 10000);
    assertEquals(ActivityTeacherDetail.class.getName(), next[0].getComponent().getClassName());
    assertEquals("Wang Fang", ((TeacherBean) next[0].getSerializableExtra("bundle_key_teacher")).getRealname());

    // Opened while logged out, the page shows the login prompt, and its link starts the login
    // screen.
    Activity visitor = Screens.launch(next[0]);
    assertEquals("School of ComputingAssociate professor", ((TextView) visitor.findViewById(R.id.tv_college_name)).getText().toString());
    assertEquals(View.VISIBLE, visitor.findViewById(R.id.layoutLogin).getVisibility());
    visitor.findViewById(R.id.tv_login).performClick();
    assertEquals(ActivityLogin.class.getName(), Screens.nextStarted().getComponent().getClassName());

    // After login, the same intent is relaunched. The prompt is hidden and the teacher's courses
    // are listed, and a course the test expects to be absent must not appear.
    Backend.login("harbor01", "pass1234");
    Activity member = Screens.launch(next[0]);
    assertEquals(View.GONE, member.findViewById(R.id.layoutLogin).getVisibility());
    ListView courses = (ListView) member.findViewById(R.id.listview);
    Social.awaitRow(courses, "Java Programming Basics");
    assertEquals(-1, Social.rowOf(courses, "Introduction to Statistics"));
  }
}
