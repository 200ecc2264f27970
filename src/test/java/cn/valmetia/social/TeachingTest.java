/*
 * Exercises a teacher's course management against the test backend. It covers the taught-courses
 * row of the mine tab, the course settings screen whose ViewPager holds ten fragment pages, and
 * the publish, cancel, delete and copy actions. Tests that change a course first make a private
 * copy with copyOf under a nanoTime title. They drive one settings page through its views, read
 * the saved state back with course(), and delete the copy at the end, so the shared courses stay
 * as the other tests expect. Page indexes follow the tab order: base info 0, charge 1, scenes 2,
 * password 3, copy 4, plan 5, video 6, courseware 7, materials 8, announcements 9.
 */
package cn.valmetia.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.CourseAnnouncementBean;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.HomeworkApi;
import cn.valmetia.ui.activity.ActivityModifyAnnouncement;
import cn.valmetia.ui.activity.ActivityPlayTeachingPreviewVideo;
import cn.valmetia.ui.activity.course.ActivityTeachingCourseDetail;
import cn.valmetia.ui.activity.mine.ActivityTeachingCourse;
import cn.valmetia.ui.dialog.DatePickerDialogFragment;
import cn.valmetia.ui.fragment.coursesetting.FragmentAnnouncementManagement;
import cn.valmetia.ui.fragment.coursesetting.FragmentCourseBaseInfo;
import cn.valmetia.ui.fragment.coursesetting.FragmentCourseChargeSettings;
import cn.valmetia.ui.fragment.coursesetting.FragmentCourseCopy;
import cn.valmetia.ui.fragment.coursesetting.FragmentCoursePasswordSetting;
import cn.valmetia.ui.fragment.coursesetting.FragmentCoursePlan;
import cn.valmetia.ui.fragment.coursesetting.FragmentCourseSettingVideo;
import cn.valmetia.ui.fragment.coursesetting.FragmentCourseWareManagement;
import cn.valmetia.ui.fragment.coursesetting.FragmentExpansionOfInformation;
import cn.valmetia.ui.fragment.coursesetting.FragmentTeachScenesSetting;
import cn.valmetia.ui.fragment.coursesetting.FragmentTeachingCourse;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The teacher's courses: the list of "mine", the settings screen with its ten pages, publishing, deleting, copying. */
@RunWith(RobolectricTestRunner.class)
public class TeachingTest {

  @Before
  public void setUp() {
    Backend.start();
    Social.logOut();
  }

  /** The course as the server now has it (course/info, for its teacher). */
  private static CourseDetailBean course(int id) {
    NetworkResultBean answer = Social.call(callback -> HomeworkApi.getInstance().getInfo(callback,
        ParamUtils.copyStrings("course_id"), ParamUtils.toStrings(id)));
    // Any answer code other than 20000 yields null. The publishing test relies on this to see that
    // a deleted course is gone.
    return answer.getCode() == 20000 ? JSON.parseObject(answer.getData(), CourseDetailBean.class) : null;
  }

  /** A copy of teacher01's course under its own title, made through the app's own calls; teacher01 logged in. */
  private static CourseDetailBean copyOf(int id, String title) {
    // This logs in as the owning teacher and leaves that login in force for the rest of the test,
    // which is why tests using copyOf never log in themselves.
    Backend.login("teacher01", "teach1234");
    // The copy gets a fixed start date, which the copy page later shows as its starting point. The
    // copy's id is read from the answer data.
    NetworkResultBean copied = Social.call(callback -> HomeworkApi.getInstance().copyCourse(callback,
        ParamUtils.copyStrings("course_id", "start_time"), ParamUtils.toStrings(id, "2025-09-01")));
    int copy = JSON.parseObject(copied.getData(), CourseDetailBean.class).getId();
    // The title is replaced with the caller's unique one, so lists and cleanup can find exactly
    // this copy.
    Social.call(callback -> HomeworkApi.getInstance().saveInfo(callback,
        ParamUtils.copyStrings("course_id", "title"), ParamUtils.toStrings(copy, title)));
    // The copy is read back so the bean holds the saved title and every field as the server stores
    // them.
    return course(copy);
  }

  private static void delete(CourseDetailBean course) {
    // The answer code is not checked here.
    Social.call(callback -> HomeworkApi.getInstance().deleteCourse(callback,
        ParamUtils.copyStrings("course_id"), ParamUtils.toStrings(course.getId())));
  }

  /** The settings screen of the course as its list row opens it, at the page, once the course has arrived. */
  private static Activity settings(CourseDetailBean course, int page) {
    // Only the id and title are passed, the same two extras the taught-courses row puts in its
    // intent.
    Activity settings = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityTeachingCourseDetail.class)
        .putExtra("intent_key_course_id", course.getId()).putExtra("intent_key_course_name", course.getTitle()));
    ViewPager pager = (ViewPager) settings.findViewById(R.id.viewpager);
    // The pager gets its adapter only once the course has loaded. For a user who is not the
    // course's teacher it stays null.
    Backend.await(() -> pager.getAdapter() != null, 10000);
    // The page is jumped to without animation. The idle then lets its fragment be created before
    // its views are looked up.
    pager.setCurrentItem(page, false);
    Social.idle();
    return settings;
  }

  private static View view(Activity settings, Class<? extends Fragment> page, int id) {
    // The view is looked up inside the page's own fragment, because several pages reuse ids such
    // as listview and iv_delete.
    return Social.fragment(settings, page).getView().findViewById(id);
  }

  private static String text(Activity settings, Class<? extends Fragment> page, int id) {
    return ((TextView) view(settings, page, id)).getText().toString();
  }

  /** The device's active network becomes one of that type. */
  private static void network(int type) {
    // This replaces the active network reported by ConnectivityManager with a connected one of the
    // given type, for the video page's wifi check.
    ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
  }

  /** Ticks the checkbox of the list row that shows the text. */
  private static void tick(ListView list, String text) {
    // The checkbox is clicked on a freshly inflated row. The delete and modify checks that follow
    // depend on that click reaching the page's selection. Ticking the same row again clears it.
    View row = list.getAdapter().getView(Social.awaitRow(list, text), null, list);
    row.findViewById(R.id.cb_checked).performClick();
  }

  @Test
  public void theMineTabShowsTaughtCoursesToTeachersOnlyAndARowOpensItsSettings() {
    // A student's mine tab must not show the teaching row at all.
    Backend.login("student01", "pass1234");
    assertFalse(Social.main(0, 3).findViewById(R.id.layout_mine_teaching).isShown());

    Backend.login("teacher01", "teach1234");
    Activity main = Social.main(0, 3);
    assertTrue(main.findViewById(R.id.layout_mine_teaching).isShown());
    main.findViewById(R.id.layout_mine_teaching).performClick();
    Intent next = Screens.nextStarted();
    assertEquals(ActivityTeachingCourse.class.getName(), next.getComponent().getClassName());
    Activity courses = Screens.launch(next);
    ListView list = (ListView) courses.findViewById(R.id.listview);
    // Only this teacher's courses are listed. The row for this course carries id 2 and its title
    // into the settings intent checked below.
    int row = Social.awaitRow(list, "Data Structures");
    assertTrue(Social.rowOf(list, "Business English") >= 0);
    assertEquals(-1, Social.rowOf(list, "Introduction to Statistics"));
    Screens.clickRow(list, row);
    Intent opened = Screens.nextStarted();
    assertEquals(ActivityTeachingCourseDetail.class.getName(), opened.getComponent().getClassName());
    assertEquals(2, opened.getIntExtra("intent_key_course_id", 0));
    assertEquals("Data Structures", opened.getStringExtra("intent_key_course_name"));
  }

  @Test
  public void theSettingsOfACourseShowTenPagesToItsTeacherAndNothingToAStudent() {
    Backend.login("teacher01", "teach1234");
    Activity settings = settings(course(2), 0);
    TabLayout tabs = (TabLayout) settings.findViewById(R.id.tab_layout);
    // Ten tabs, and the first and last titles pin the order that the page indexes depend on.
    assertEquals(10, tabs.getTabCount());
    assertEquals("基本信息", tabs.getTabAt(0).getText().toString());
    assertEquals("课程公告", tabs.getTabAt(9).getText().toString());
    // Course 2 is only read here. The checks are its difficulty text and, from the charge page,
    // the charged option with price 99.
    assertEquals("一般", text(settings, FragmentCourseBaseInfo.class, R.id.tv_course_difficuty));
    assertTrue(((RadioButton) view(settings, FragmentCourseChargeSettings.class, R.id.rb_course_charge)).isChecked());
    assertEquals("99", text(settings, FragmentCourseChargeSettings.class, R.id.et_input_charge));

    CourseDetailBean course = new CourseDetailBean();
    course.setId(2);
    course.setTitle("Data Structures");
    Backend.login("student01", "pass1234");
    Activity refused = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityTeachingCourseDetail.class)
        .putExtra("intent_key_course_id", 2).putExtra("intent_key_course_name", "Data Structures"));
    // A student gets a refusal toast, and the pager never receives an adapter, so no page exists.
    Social.awaitToast("不是该课程的教师");
    assertNull(((ViewPager) refused.findViewById(R.id.viewpager)).getAdapter());
  }

  @Test
  public void theBaseInfoPageChecksTheTextsAndSavesThemAfterConfirming() {
    CourseDetailBean copy = copyOf(1, "Base info " + System.nanoTime());
    Activity settings = settings(copy, 0);
    // The organisation text arrives with the course, so waiting for it makes sure the edits are
    // made on a loaded page.
    Backend.await(() -> text(settings, FragmentCourseBaseInfo.class, R.id.tv_organization).length() > 0, 10000);
    assertEquals("School of Computing", text(settings, FragmentCourseBaseInfo.class, R.id.tv_organization));
    ((EditText) view(settings, FragmentCourseBaseInfo.class, R.id.et_course_info)).setText("J");
    view(settings, FragmentCourseBaseInfo.class, R.id.btn_save_course_setting_info).performClick();
    assertEquals("请输入一个长度最少是2的字符串", Social.toast());

    ((EditText) view(settings, FragmentCourseBaseInfo.class, R.id.et_course_info)).setText("Java from the ground up.");
    ((EditText) view(settings, FragmentCourseBaseInfo.class, R.id.et_course_leareing_goal)).setText("Write small programs.");
    // The difficulty text opens a choice dialog. Choosing item 2 is saved as level 2, as checked
    // below.
    view(settings, FragmentCourseBaseInfo.class, R.id.tv_course_difficuty).performClick();
    Social.choose(2);
    // This option is saved as show_stunum false.
    view(settings, FragmentCourseBaseInfo.class, R.id.rb_undisplay_num).performClick();
    view(settings, FragmentCourseBaseInfo.class, R.id.btn_save_course_setting_info).performClick();
    // Save first asks for confirmation, and only the positive button sends the texts.
    Social.confirm();
    Social.awaitToast("保存成功");
    CourseDetailBean saved = course(copy.getId());
    assertEquals("Java from the ground up.", saved.getIntroduction());
    assertEquals("Write small programs.", saved.getGoals());
    assertEquals(2, saved.getLevel());
    assertFalse(saved.isShow_stunum());
    delete(copy);
  }

  @Test
  public void theChargePageSavesAPriceOrFreeAndAsksForAPrice() {
    CourseDetailBean copy = copyOf(1, "Charge " + System.nanoTime());
    Activity settings = settings(copy, 1);
    view(settings, FragmentCourseChargeSettings.class, R.id.rb_course_charge).performClick();
    ((EditText) view(settings, FragmentCourseChargeSettings.class, R.id.et_input_charge)).setText("");
    // Pressing save with the charged option and an empty price is refused with the integer-amount
    // toast.
    view(settings, FragmentCourseChargeSettings.class, R.id.btn_save_charge_set).performClick();
    assertEquals("请输入一个整数金额", Social.toast());
    ((EditText) view(settings, FragmentCourseChargeSettings.class, R.id.et_input_charge)).setText("30");
    // A price of 30 is saved as not free, at 30.0.
    view(settings, FragmentCourseChargeSettings.class, R.id.btn_save_charge_set).performClick();
    Social.awaitToast("保存成功");
    CourseDetailBean saved = course(copy.getId());
    assertFalse(saved.is_free());
    assertEquals(30.0, saved.getPrice(), 0.001);
    delete(copy);
  }

  @Test
  public void theScenesPageSavesTheFourSwitches() {
    CourseDetailBean copy = copyOf(1, "Scenes " + System.nanoTime());
    Activity settings = settings(copy, 2);
    // Each radio sets one of the four switches, and the single save below sends all of them
    // together.
    view(settings, FragmentTeachScenesSetting.class, R.id.rb_unallow_download).performClick();
    view(settings, FragmentTeachScenesSetting.class, R.id.rb_force_watch).performClick();
    view(settings, FragmentTeachScenesSetting.class, R.id.rb_provide_try).performClick();
    view(settings, FragmentTeachScenesSetting.class, R.id.rb_spoc_enable).performClick();
    // The four switches read back as no download, forced watching, a trial offered and SPOC
    // enabled.
    view(settings, FragmentTeachScenesSetting.class, R.id.btn_save_advance_set).performClick();
    Social.awaitToast("保存成功");
    CourseDetailBean saved = course(copy.getId());
    assertFalse(saved.isAllow_download());
    assertTrue(saved.isForce_watch());
    assertTrue(saved.isProvide_try());
    assertTrue(saved.isSpoc_enable());
    delete(copy);
  }

  @Test
  public void thePasswordPageRefusesAShortPasswordAndSavesAGoodOne() {
    CourseDetailBean copy = copyOf(1, "Password " + System.nanoTime());
    Activity settings = settings(copy, 3);
    EditText password = (EditText) view(settings, FragmentCoursePasswordSetting.class, R.id.et_input_course_pwd);
    // Three characters fall short of the six-to-sixteen rule named in the toast.
    password.setText("abc");
    view(settings, FragmentCoursePasswordSetting.class, R.id.btn_save_course_pwd_set).performClick();
    assertEquals("支持6到16位英文及符号，密码为空表示不设密码。", Social.toast());
    // Eight characters pass, and the password reads back from the server unchanged.
    password.setText("secret12");
    view(settings, FragmentCoursePasswordSetting.class, R.id.btn_save_course_pwd_set).performClick();
    Social.awaitToast("保存成功");
    assertEquals("secret12", course(copy.getId()).getPassword());
    delete(copy);
  }

  @Test
  public void theCopyPageCopiesTheCourseFromThePickedDateAndOpensTheTaughtCourses() {
    CourseDetailBean copy = copyOf(1, "Copy " + System.nanoTime());
    Activity settings = settings(copy, 4);
    // Copying before a date is set is refused.
    view(settings, FragmentCourseCopy.class, R.id.btn_start_copy).performClick();
    assertEquals("请设置时间", Social.toast());
    view(settings, FragmentCourseCopy.class, R.id.tv_timer_picker).performClick();
    Social.idle();
    // The date dialog belongs to a DialogFragment, so after the idle it is found among the
    // fragments.
    DatePickerDialog picker = (DatePickerDialog) Social.fragment(settings, DatePickerDialogFragment.class).getDialog();
    // The picker opens at the copy's start date of 2025-09-01. DatePicker months count from 0, so
    // 8 is September.
    assertEquals(2025, picker.getDatePicker().getYear());
    assertEquals(8, picker.getDatePicker().getMonth());
    // Month 1 is February, so after confirming, the page shows 2026-02-09.
    picker.updateDate(2026, 1, 9);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Social.idle();
    assertEquals("2026-02-09", text(settings, FragmentCourseCopy.class, R.id.tv_timer_picker));

    view(settings, FragmentCourseCopy.class, R.id.btn_start_copy).performClick();
    Social.awaitToast("复制成功");
    // A successful copy finishes the settings screen and starts the taught-courses list, which is
    // then launched separately.
    assertTrue(settings.isFinishing());
    assertEquals(ActivityTeachingCourse.class.getName(), Screens.nextStarted().getComponent().getClassName());
    Activity courses = Screens.launch(ActivityTeachingCourse.class);
    ListView list = (ListView) courses.findViewById(R.id.listview);
    Social.awaitRow(list, copy.getTitle());
    // The original and its new copy share the title, so exactly two rows match. One of them starts
    // on the picked date, and both are deleted afterwards.
    List<CourseDetailBean> copies = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      CourseDetailBean row = (CourseDetailBean) list.getAdapter().getItem(i);
      if (row.getTitle().equals(copy.getTitle())) {
        copies.add(row);
      }
    }
    assertEquals(2, copies.size());
    assertTrue(copies.stream().anyMatch(row -> row.getStart_time().startsWith("2026-02-09")));
    copies.forEach(TeachingTest::delete);
  }

  @Test
  public void thePlanAndVideoPagesShowTheCoursesChaptersAndItsIntroVideo() {
    Backend.login("teacher01", "teach1234");
    // Course 1 is only read here, so no copy is made. The plan page shows a chapter and one of its
    // sections.
    Activity settings = settings(course(1), 5);
    ListView chapters = (ListView) view(settings, FragmentCoursePlan.class, R.id.listview);
    Social.awaitRow(chapters, "Getting started");
    Social.awaitRow(chapters, "Installing the JDK");

    ((ViewPager) settings.findViewById(R.id.viewpager)).setCurrentItem(6, false);
    // Switching to page 6 needs an idle before the video fragment's views exist.
    Social.idle();
    Backend.await(() -> text(settings, FragmentCourseSettingVideo.class, R.id.tvVideoState).equals("Java Programming Basics.mp4"), 10000);
    // wifi-only playback on a mobile network: the data warning first, the player on "继续播放"
    UserConfig.getInstance(settings).setWifiPlayVideo(true);
    network(ConnectivityManager.TYPE_MOBILE);
    view(settings, FragmentCourseSettingVideo.class, R.id.btn_play).performClick();
    // No player starts yet because the warning dialog comes first. Confirming it then starts the
    // player with the course's video id.
    assertNull(Screens.nextStarted());
    Social.confirm();
    Intent player = Screens.nextStarted();
    assertEquals(ActivityPlayTeachingPreviewVideo.class.getName(), player.getComponent().getClassName());
    assertEquals("cc-java-intro", player.getStringExtra("intent_video_id"));
    // On wifi the play button starts the player directly, with no dialog.
    network(ConnectivityManager.TYPE_WIFI);
    view(settings, FragmentCourseSettingVideo.class, R.id.btn_play).performClick();
    assertEquals(ActivityPlayTeachingPreviewVideo.class.getName(), Screens.nextStarted().getComponent().getClassName());

    // Course 2 has no video, so its page shows the not-uploaded text instead of a file name.
    Activity none = settings(course(2), 6);
    Backend.await(() -> text(none, FragmentCourseSettingVideo.class, R.id.tvVideoState).equals("您还未上传过视频..."), 10000);
  }

  @Test
  public void theCoursewarePageRefusesToPreviewAPdfAndDeletesTheTickedFiles() {
    CourseDetailBean copy = copyOf(1, "Coursewares " + System.nanoTime());
    Activity settings = settings(copy, 7);
    ListView list = (ListView) view(settings, FragmentCourseWareManagement.class, R.id.listview);
    Social.awaitRow(list, "Setup checklist");
    // Clicking a file that cannot be previewed only raises a toast.
    Screens.clickRow(list, Social.rowOf(list, "Setup checklist"));
    assertEquals("该课件不支持预览", Social.toast());
    Social.idle();
    // Delete with nothing ticked is refused.
    view(settings, FragmentCourseWareManagement.class, R.id.iv_delete).performClick();
    assertEquals("您未选择任何文件", Social.toast());

    tick(list, "The first program");
    tick(list, "If, while and for");
    // After confirming, both ticked rows leave the open list while the unticked one stays.
    view(settings, FragmentCourseWareManagement.class, R.id.iv_delete).performClick();
    Social.confirm();
    Social.awaitToast("删除成功");
    assertEquals(-1, Social.rowOf(list, "The first program"));
    assertEquals(-1, Social.rowOf(list, "If, while and for"));
    assertTrue(Social.rowOf(list, "Installing the JDK") >= 0);

    // Reopening the settings loads the list from the server again, which shows the deletion was
    // saved.
    Activity again = settings(copy, 7);
    ListView reloaded = (ListView) view(again, FragmentCourseWareManagement.class, R.id.listview);
    Social.awaitRow(reloaded, "Installing the JDK");
    assertEquals(-1, Social.rowOf(reloaded, "The first program"));
    delete(copy);
  }

  @Test
  public void theExtendedMaterialsPageFiltersByChapterAndTitleAndDeletesTheTickedOnes() {
    CourseDetailBean copy = copyOf(1, "Materials " + System.nanoTime());
    Activity settings = settings(copy, 8);
    ListView list = (ListView) view(settings, FragmentExpansionOfInformation.class, R.id.listView);
    Social.awaitRow(list, "Setup checklist");
    Social.awaitRow(list, "Exercises on loops");
    // This title must not be listed before any filter is applied.
    assertEquals(-1, Social.rowOf(list, "Installing the JDK"));

    // The search icon comes before filtering. The spinner's chapters arrive later, so the wait
    // asks for more than one entry.
    view(settings, FragmentExpansionOfInformation.class, R.id.iv_search).performClick();
    Spinner chapters = (Spinner) view(settings, FragmentExpansionOfInformation.class, R.id.spinner);
    Backend.await(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() > 1, 10000);
    // The spinner is an AdapterView, so awaitRow finds the chapter's position in it. Selecting the
    // chapter narrows the list to that chapter.
    chapters.setSelection(Social.awaitRow(chapters, "Control flow"));
    Social.idle();
    Backend.await(() -> Social.rowOf(list, "Setup checklist") == -1, 10000);
    assertTrue(Social.rowOf(list, "Exercises on loops") >= 0);

    ((android.support.v7.widget.SearchView) view(settings, FragmentExpansionOfInformation.class, R.id.search))
        .setQuery("checklist", true);
    // The submitted title query narrows the list again, so only the matching material remains.
    Social.awaitRow(list, "Setup checklist");
    assertEquals(-1, Social.rowOf(list, "Exercises on loops"));

    // The one remaining row is ticked, deleted after confirmation, and awaited out of the list.
    tick(list, "Setup checklist");
    view(settings, FragmentExpansionOfInformation.class, R.id.iv_delete).performClick();
    Social.confirm();
    Social.awaitToast("删除成功");
    Backend.await(() -> Social.rowOf(list, "Setup checklist") == -1, 10000);
    delete(copy);
  }

  @Test
  public void theAnnouncementsPageEditsOneTickedAnnouncementAndDeletesTheTickedOnes() {
    CourseDetailBean copy = copyOf(1, "Notices " + System.nanoTime());
    Activity empty = settings(copy, 9);
    // A fresh copy is expected to have no announcements, and the page shows its empty view.
    Backend.await(() -> view(empty, FragmentAnnouncementManagement.class, R.id.jxEmptyView).isShown(), 10000);
    // Two announcements are added through the API. The settings are then reopened so the page
    // loads them.
    for (String title : new String[] {"Room change", "Exam date"}) {
      assertEquals(20000, Social.call(callback -> HomeworkApi.getInstance().updateNotice(callback,
          ParamUtils.copyStrings("course_id", "title", "content"), ParamUtils.toStrings(copy.getId(), title, "<p>" + title + " soon.</p>"))).getCode());
    }

    Activity settings = settings(copy, 9);
    ListView list = (ListView) view(settings, FragmentAnnouncementManagement.class, R.id.listview);
    tick(list, "Room change");
    tick(list, "Exam date");
    // With two rows ticked, modify is refused because only one announcement can be edited at a
    // time.
    view(settings, FragmentAnnouncementManagement.class, R.id.iv_modify).performClick();
    assertEquals("对不起，不支持批量修改公告", Social.toast());
    // Ticking this row again clears it, which leaves a single announcement to edit.
    tick(list, "Exam date");
    view(settings, FragmentAnnouncementManagement.class, R.id.iv_modify).performClick();
    Intent next = Screens.nextStarted();
    assertEquals(ActivityModifyAnnouncement.class.getName(), next.getComponent().getClassName());
    assertEquals("Room change", ((CourseAnnouncementBean) next.getSerializableExtra("bundle_key_announcement")).getTitle());

    Activity modify = Screens.launch(next);
    // The content was stored as HTML, and the editor shows it as plain text, trimmed here of
    // surrounding whitespace.
    assertEquals("Room change soon.", ((EditText) modify.findViewById(R.id.et_announce_content)).getText().toString().trim());
    ((EditText) modify.findViewById(R.id.et_announce_title)).setText("Room change: B204");
    modify.findViewById(R.id.btn_save_announcement).performClick();
    // Once saved, the edit screen finishes, and the open list shows the new title without being
    // reopened.
    Backend.await(modify::isFinishing, 10000);
    Social.awaitRow(list, "Room change: B204");

    tick(list, "Room change: B204");
    view(settings, FragmentAnnouncementManagement.class, R.id.iv_delete).performClick();
    Social.confirm();
    Social.awaitToast("删除成功");
    Backend.await(() -> Social.rowOf(list, "Room change: B204") == -1, 10000);
    assertTrue(Social.rowOf(list, "Exam date") >= 0);
    delete(copy);
  }

  @Test
  public void publishingCancellingAndDeletingTheCourseShowInTheTaughtCoursesList() {
    CourseDetailBean copy = copyOf(1, "Publish " + System.nanoTime());
    Activity courses = Screens.launch(ActivityTeachingCourse.class);
    ListView list = (ListView) courses.findViewById(R.id.listview);
    Social.awaitRow(list, copy.getTitle());
    // The list's fragment is kept so the end of the test can check it is still attached after the
    // course is deleted from settings.
    FragmentTeachingCourse fragment = Social.fragment(courses, FragmentTeachingCourse.class);

    Activity settings = settings(copy, 0);
    settings.findViewById(R.id.btn_publish_course).performClick();
    // Publishing is checked on the server first and then on the open list, which must refresh its
    // row without being reopened.
    Backend.await(() -> course(copy.getId()).getPublish_status() == 1, 10000);
    Backend.await(() -> ((CourseDetailBean) list.getAdapter().getItem(Social.rowOf(list, copy.getTitle()))).getPublish_status() == 1, 10000);
    settings.findViewById(R.id.btn_cancel_publish).performClick();
    Backend.await(() -> ((CourseDetailBean) list.getAdapter().getItem(Social.rowOf(list, copy.getTitle()))).getPublish_status() == 0, 10000);
    assertEquals(0, course(copy.getId()).getPublish_status());

    // Deleting needs confirmation. It then finishes the settings, drops the row from the list, and
    // makes course() return null.
    settings.findViewById(R.id.btn_delete_course).performClick();
    Social.confirm();
    Backend.await(settings::isFinishing, 10000);
    Backend.await(() -> Social.rowOf(list, copy.getTitle()) == -1, 10000);
    assertNull(course(copy.getId()));
    assertTrue(fragment.isAdded());
  }
}
