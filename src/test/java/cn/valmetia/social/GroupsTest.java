/*
 * Robolectric tests that drive the app's study-group screens against a backend started before each
 * test, always from a logged-out state, with each test logging in as the account it needs. Groups
 * and join applications are created through the app's own ResourceApi, while the screens under
 * test are launched and then tapped like a user would. detail and reloaded both treat a non-empty
 * leader line as the sign that the group's page has loaded, and they wait for it before the page
 * is read. The tests cover the groups tab, my groups, search and its history, the create form, the
 * page each role sees, the forum, applications, hand-over, dissolving and the logged-out join.
 */
package cn.valmetia.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.group.GroupBean;
import cn.valmetia.bean.group.GroupMemberBean;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ResourceApi;
import cn.valmetia.ui.activity.ActivityApplyMember;
import cn.valmetia.ui.activity.ActivityLogin;
import cn.valmetia.ui.activity.group.ActivityGroupCreate;
import cn.valmetia.ui.activity.group.ActivityGroupDetail;
import cn.valmetia.ui.activity.group.ActivityGroupSearch;
import cn.valmetia.ui.activity.mine.ActivityMineGroup;
import cn.valmetia.ui.dialog.DialogSelectPic;
import cn.valmetia.ui.fragment.FragmentGroup;
import cn.valmetia.widget.JxEditText;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Study groups: the groups tab, my groups, search, creating, a group's page for each viewer, applications, dissolving. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

  @Before
  public void setUp() {
    // The backend is started before the logout so that the logout runs against it, and the logout
    // keeps a login made in one test from carrying into the next.
    Backend.start();
    Social.logOut();
  }

  /** A new group of the logged-in user, through the app's own group/add call. */
  private static GroupBean newGroup(String prefix) {
    // The suffix keeps names apart between runs, so a search or list lookup by name finds this
    // group, for example "Go Players 4217".
    String name = prefix + " " + System.nanoTime() % 100000;
    // Keys and values are paired by position: the name, an introduction built from it, logo id 7
    // and three tags.
    NetworkResultBean answer = Social.call(callback -> ResourceApi.getInstance().addGroup(callback,
        ParamUtils.copyStrings("name", "introduction", "logoId", "tags"), ParamUtils.toStrings(name, "About " + name, 7, "a;b;c")));
    // 20000 is the success code every call in this file is checked against, and the server's
    // message is shown if the check fails.
    assertEquals(answer.getMessage(), 20000, answer.getCode());
    // The parsed bean carries the new group's id, which apply and the group's page rely on.
    return JSON.parseObject(answer.getData(), GroupBean.class);
  }

  /** The logged-in user asks to join the group, through the app's own group/apply call. */
  private static void apply(GroupBean group) {
    assertEquals(20000, Social.call(callback -> ResourceApi.getInstance().applyToGroup(callback,
        ParamUtils.copyStrings("groupId"), ParamUtils.toStrings(group.getId()))).getCode());
  }

  private static Intent detailIntent(GroupBean group) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGroupDetail.class);
    // The group goes under the same extra key that the groups tab uses when a row is tapped.
    intent.putExtra("bundle_key_group", group);
    return intent;
  }

  /** The group's page once its information has arrived. */
  private static Activity detail(GroupBean group) {
    Activity detail = Screens.launch(detailIntent(group));
    // The leader line starts empty and is filled only once the group's information arrives, so a
    // non-empty line means the page has loaded.
    Backend.await(() -> ((TextView) detail.findViewById(R.id.tv_group_leader)).getText().length() > 0, 10000);
    return detail;
  }

  /**
   * Runs an action that makes the page fetch the group again, and returns only after the fetch has
   * finished.
   */
  private static void reloaded(Activity detail, Runnable action) {
    TextView leader = (TextView) detail.findViewById(R.id.tv_group_leader);
    // Blanking the line first makes the wait below end only on a fresh load after the action,
    // because the old text would otherwise pass the check at once.
    leader.setText("");
    action.run();
    Backend.await(() -> leader.getText().length() > 0, 10000);
  }

  /** The search box in the search screen's toolbar. */
  private static SearchView searchView(Activity search) {
    // Pending work is run first so that the toolbar menu exists before its action view is read.
    Social.idle();
    return (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search_searchview).getActionView();
  }

  private static boolean shown(Activity activity, int id) {
    return activity.findViewById(id).getVisibility() == View.VISIBLE;
  }

  /**
   * Returns the user names in the member spinner in adapter order, which the tests compare as
   * exact ordered lists.
   */
  private static List<String> members(Activity detail) {
    Spinner spinner = (Spinner) detail.findViewById(R.id.spinner);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
      names.add(((GroupMemberBean) spinner.getAdapter().getItem(i)).getUserName());
    }
    return names;
  }

  private static void select(Activity detail, String member) {
    Spinner spinner = (Spinner) detail.findViewById(R.id.spinner);
    spinner.setSelection(members(detail).indexOf(member));
  }

  /** Taps the logo button, picks a picture from the gallery, crops it, and waits for the upload. */
  private static void pickLogo(Activity create) throws Exception {
    // The shadow records the activities started for a result and lets the test hand their results
    // back.
    ShadowActivity shadow = shadowOf(create);
    create.findViewById(R.id.choice_group_img).performClick();
    Social.idle();
    Social.fragment(create, DialogSelectPic.class).getView().findViewById(R.id.rl_profile_local_photo).performClick();
    // Choosing a local photo must start a gallery pick for a result, and the test answers it with
    // a picture it writes itself.
    Intent pick = shadow.getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, pick.getAction());

    File picture = File.createTempFile("logo", ".png");
    try (FileOutputStream out = new FileOutputStream(picture)) {
      // A 40 by 40 PNG in a temp file acts as the gallery's answer.
      Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    // Once it has the picked picture, the app asks a crop screen for the final image.
    Intent crop = shadow.getNextStartedActivityForResult().intent;
    assertEquals("com.android.camera.action.CROP", crop.getAction());
    // the crop app writes its result where it is told, which is not the picked picture
    Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    assertFalse(Uri.fromFile(picture).equals(output));
    // The 270 by 270 image is written to the path the app gave and also returned under "data", so
    // it is there whichever source the app reads.
    Bitmap cropped = Bitmap.createBitmap(270, 270, Bitmap.Config.ARGB_8888);
    try (FileOutputStream out = new FileOutputStream(output.getPath())) {
      cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    // Waits for the toast the app shows after the logo upload, so the form has a logo before the
    // test goes on.
    Social.awaitToast("保存成功");
  }

  @Test
  public void theGroupsTabListsAllGroupsAndARowOpensTheGroup() {
    Activity main = Social.main(0, 1);
    ListView list = (ListView) Social.fragment(main, FragmentGroup.class).getView().findViewById(R.id.listview);
    int row = Social.awaitRow(list, "Statistics Reading Group");
    // The tab's row for the seeded group shows its member count of two.
    assertTrue(Screens.texts(list.getAdapter().getView(row, null, list)).contains("成员 2"));
    Screens.clickRow(list, row);
    Intent next = Screens.nextStarted();
    // Tapping the row must open the group's page with the tapped group as its extra.
    assertEquals(ActivityGroupDetail.class.getName(), next.getComponent().getClassName());
    assertEquals("Statistics Reading Group", ((GroupBean) next.getSerializableExtra("bundle_key_group")).getName());
  }

  @Test
  public void myGroupsListOnlyTheGroupsTheUserIsAMemberOf() {
    // teacher01 belongs to one seeded group but not the other, so the test proves both inclusion
    // and exclusion.
    Backend.login("teacher01", "teach1234");
    Activity main = Social.main(0, 3);
    main.findViewById(R.id.layout_mine_group).performClick();
    Intent next = Screens.nextStarted();
    assertEquals(ActivityMineGroup.class.getName(), next.getComponent().getClassName());
    Activity mine = Screens.launch(next);
    ListView list = (ListView) mine.findViewById(R.id.listview);
    Social.awaitRow(list, "Java Study Circle");
    // rowOf returns -1 for a name the list does not hold.
    assertEquals(-1, Social.rowOf(list, "Statistics Reading Group"));
  }

  @Test
  public void searchShowsTheMatchesOrTheEmptyViewAndKeepsTheHistoryNewestFirst() {
    // History is cleared first so that the later check sees exactly the two queries made here.
    UserConfig.getInstance(RuntimeEnvironment.getApplication()).setSearchHistory("");
    Activity search = Screens.launch(ActivityGroupSearch.class);
    Social.idle();
    SearchView searchView = searchView(search);
    ListView results = (ListView) search.findViewById(R.id.listview);
    searchView.setQuery("statistics", true);
    Social.awaitRow(results, "Statistics Reading Group");
    // Only the one seeded group matches this query.
    assertEquals(1, results.getAdapter().getCount());
    Screens.clickRow(results, 0);
    assertEquals(ActivityGroupDetail.class.getName(), Screens.nextStarted().getComponent().getClassName());

    searchView.setQuery("no such group", true);
    // A query with no matches replaces the list with the empty view and its search-specific text.
    Backend.await(() -> shown(search, R.id.jxEmptyView), 10000);
    assertEquals(View.GONE, results.getVisibility());
    assertEquals(search.getString(R.string.empty_search_group), ((TextView) search.findViewById(R.id.tvCommon)).getText().toString());

    // A second search screen reads the stored history, newest query first, with the clear entry as
    // the last row.
    Activity again = Screens.launch(ActivityGroupSearch.class);
    SearchView box = searchView(again);
    ListView history = (ListView) again.findViewById(R.id.lvSearchHistory);
    assertEquals(List.of("no such group", "statistics", again.getString(R.string.text_clear_history)), Screens.texts(history));
    // Row 1 is the older query, and tapping it runs that search again and hides the history.
    Screens.clickRow(history, 1);
    Social.awaitRow((ListView) again.findViewById(R.id.listview), "Statistics Reading Group");
    assertFalse(history.isShown());
    // Clearing the box brings the history back.
    box.findViewById(R.id.search_close_btn).performClick();
    assertTrue(history.isShown());
    // Row 2 is the clear entry, and it empties both the list and the stored history.
    Screens.clickRow(history, 2);
    assertEquals(0, history.getAdapter().getCount());
    assertEquals("", UserConfig.getInstance(again).getSearchHistory());
  }

  @Test
  public void creatingAGroupUploadsThePickedLogoThenAddsTheGroup() throws Exception {
    Backend.login("student01", "pass1234");
    Activity create = Screens.launch(ActivityGroupCreate.class);
    // The logo must be uploaded before the form is filled, because the form refuses to confirm
    // without it.
    pickLogo(create);

    String name = "Chess Club " + System.nanoTime() % 100000;
    ((EditText) create.findViewById(R.id.et_group_name)).setText(name);
    ((EditText) create.findViewById(R.id.et_group_tag)).setText("chess;games;strategy");
    ((EditText) create.findViewById(R.id.et_group_intro)).setText("We play on Fridays.");
    ((CheckBox) create.findViewById(R.id.cb_moco_rules)).setChecked(true);
    create.findViewById(R.id.confirm_create_gruop).performClick();
    Social.awaitToast("创建成功");
    // On success the screen closes itself after its toast.
    assertTrue(create.isFinishing());

    Activity search = Screens.launch(ActivityGroupSearch.class);
    Social.idle();
    (searchView(search)).setQuery(name, true);
    ListView results = (ListView) search.findViewById(R.id.listview);
    Social.awaitRow(results, name);
    GroupBean created = (GroupBean) results.getAdapter().getItem(0);
    // A positive logo id on the stored group shows that the uploaded logo's id was sent with the
    // add call.
    assertTrue(created.getLogo_id() > 0);
  }

  @Test
  public void theCreateFormRefusesAMissingLogoMissingFieldsAndBadTags() throws Exception {
    Backend.login("student01", "pass1234");
    Activity create = Screens.launch(ActivityGroupCreate.class);
    Button confirm = (Button) create.findViewById(R.id.confirm_create_gruop);
    confirm.performClick();
    // The logo is checked first, so an empty form gets only the logo message.
    assertEquals("请上传小组头像", Social.toast());
    // past the logo check: the form's own rules on what was typed
    pickLogo(create);
    ((EditText) create.findViewById(R.id.et_group_name)).setText("Poetry");
    ((EditText) create.findViewById(R.id.et_group_intro)).setText("Poems.");
    ((EditText) create.findViewById(R.id.et_group_tag)).setText("poems;verse;rhyme");
    confirm.performClick();
    // All fields are filled, but the rules box is still unticked, so the form reports incomplete
    // information.
    assertEquals("请完整填写小组信息", Social.toast());
    ((CheckBox) create.findViewById(R.id.cb_moco_rules)).setChecked(true);
    ((EditText) create.findViewById(R.id.et_group_tag)).setText("poems；verse");
    confirm.performClick();
    assertEquals("小组标签在3-10个以内，不同标签请用分号隔开", Social.toast());
    ((EditText) create.findViewById(R.id.et_group_name)).setText("A name much longer than twenty letters");
    ((EditText) create.findViewById(R.id.et_group_tag)).setText("poems；verse;rhyme");
    confirm.performClick();
    // A name over twenty characters gets the name-length message.
    assertEquals("小组名称不超过20字", Social.toast());
    ((EditText) create.findViewById(R.id.et_group_name)).setText("Poetry");
    ((EditText) create.findViewById(R.id.et_group_tag)).setText("a;b;c;d;e;f;g;h;i;j;k;l");
    // Twelve tags go above the upper limit of ten.
    confirm.performClick();
    assertEquals("小组标签在3-10个以内，不同标签请用分号隔开", Social.toast());
    // After each refusal the form stays open.
    assertFalse(create.isFinishing());
  }

  @Test
  public void theGroupPageShowsTheLeaderTheMemberAndTheStrangerTheirOwnActionsAndTheForum() {
    // Group 1 is seeded, and the same bean is used to open the page as each of three accounts in
    // turn.
    GroupBean group = new GroupBean();
    group.setId(1);
    group.setName("Java Study Circle");

    Backend.login("student01", "pass1234");
    // student01 leads this group, so the page shows the apply, dissolve and leader controls and
    // hides join and exit.
    Activity leader = detail(group);
    assertEquals("组长：Li Ming", ((TextView) leader.findViewById(R.id.tv_group_leader)).getText().toString());
    assertTrue(shown(leader, R.id.btn_apply_member));
    assertTrue(shown(leader, R.id.btn_dissolve_group));
    assertTrue(shown(leader, R.id.layout_leader));
    assertFalse(shown(leader, R.id.btn_join_group));
    assertFalse(shown(leader, R.id.btn_exit_group));
    assertTrue(members(leader).containsAll(List.of("student01", "teacher01")));
    // The page also shows the group's forum, and a seeded topic appears once it loads.
    Backend.await(() -> Screens.texts(leader).contains("Weekly meeting"), 10000);

    Backend.login("teacher01", "teach1234");
    // teacher01 is a plain member and sees only the exit button.
    Activity member = detail(group);
    assertTrue(shown(member, R.id.btn_exit_group));
    assertFalse(shown(member, R.id.btn_join_group));
    assertFalse(shown(member, R.id.btn_apply_member));
    assertFalse(shown(member, R.id.btn_dissolve_group));
    assertFalse(shown(member, R.id.layout_leader));

    Backend.login("harbor01", "pass1234");
    // harbor01 is not in the group and sees only the join button.
    Activity stranger = detail(group);
    assertTrue(shown(stranger, R.id.btn_join_group));
    assertFalse(shown(stranger, R.id.btn_exit_group));
    assertFalse(shown(stranger, R.id.btn_apply_member));
    assertFalse(shown(stranger, R.id.layout_leader));
  }

  @Test
  public void aTopicPostedFromTheGroupForumIsListedThere() {
    Backend.login("student01", "pass1234");
    GroupBean group = newGroup("Rust Readers");
    // The forum's icon starts the screen for writing a new topic.
    detail(group).findViewById(R.id.ivIcon).performClick();
    Activity add = Screens.launch(Screens.awaitNextStarted(5000));
    ((JxEditText) add.findViewById(R.id.etTitle)).setText("First meeting");
    ((JxEditText) add.findViewById(R.id.etContent)).setText("Monday at six.");
    add.findViewById(R.id.btn_send).performClick();
    // Sending the topic closes the writing screen, and the wait allows up to 20 s for the post.
    Backend.await(add::isFinishing, 20000);
    // A freshly opened page must list the new topic.
    Activity again = detail(group);
    Backend.await(() -> Screens.texts(again).contains("First meeting"), 10000);
  }

  @Test
  public void aStrangerAsksToJoinAndTheLeaderAgreesToOneApplicationAndRefusesTheOther() {
    Backend.login("student01", "pass1234");
    GroupBean group = newGroup("Go Players");
    Backend.login("teacher01", "teach1234");
    // teacher01 applies through the API, so the leader will see two pending applications.
    apply(group);

    Backend.login("harbor01", "pass1234");
    Activity stranger = detail(group);
    Button join = (Button) stranger.findViewById(R.id.btn_join_group);
    // Joining makes the page reload, and afterwards the button is disabled and shows the pending
    // state.
    reloaded(stranger, join::performClick);
    assertEquals("审核中", join.getText().toString());
    assertFalse(join.isEnabled());

    Backend.login("student01", "pass1234");
    Activity leader = detail(group);
    // The count on the leader's button covers both applications.
    assertEquals("成员申请(2)", ((Button) leader.findViewById(R.id.btn_apply_member)).getText().toString());
    leader.findViewById(R.id.btn_apply_member).performClick();
    Intent next = Screens.nextStarted();
    assertEquals(ActivityApplyMember.class.getName(), next.getComponent().getClassName());
    // The applications screen receives the group's id as an int extra.
    assertEquals(group.getId(), next.getIntExtra("intent_key_object_id", 0));
    Activity applications = Screens.launch(next);
    ListView list = (ListView) applications.findViewById(R.id.listview);
    int harbor = Social.awaitRow(list, "Chen Jing");
    list.getAdapter().getView(harbor, null, list).findViewById(R.id.btnAgree).performClick();
    // The row is looked up again and rebuilt on every poll, so the wait sees the list as it is
    // after the server answers.
    Backend.await(() -> Screens.texts(list.getAdapter().getView(Social.rowOf(list, "Chen Jing"), null, list)).contains("已同意"), 10000);
    int teacher = Social.rowOf(list, "Wang Fang");
    list.getAdapter().getView(teacher, null, list).findViewById(R.id.btnDisagree).performClick();
    Backend.await(() -> Screens.texts(list.getAdapter().getView(Social.rowOf(list, "Wang Fang"), null, list)).contains("已拒绝"), 10000);

    Activity after = detail(group);
    // Only the accepted applicant joins, after the leader, and the refused one does not.
    assertEquals(List.of("student01", "harbor01"), members(after));
    assertEquals("成员申请(0)", ((Button) after.findViewById(R.id.btn_apply_member)).getText().toString());
  }

  @Test
  public void theLeaderRemovesAMemberAndHandsTheGroupOverThenLeavesIt() {
    Backend.login("student01", "pass1234");
    GroupBean group = newGroup("Film Society");
    Backend.login("teacher01", "teach1234");
    apply(group);
    Backend.login("harbor01", "pass1234");
    apply(group);
    Backend.login("student01", "pass1234");
    // The applications screen is opened directly with the group id, the same way the leader's
    // button opens it.
    Activity applications = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityApplyMember.class)
        .putExtra("intent_key_object_id", group.getId()));
    ListView list = (ListView) applications.findViewById(R.id.listview);
    for (String name : new String[] {"Chen Jing", "Wang Fang"}) {
      // Each application is accepted and its row confirmed before the next one, so members join in
      // this order.
      list.getAdapter().getView(Social.awaitRow(list, name), null, list).findViewById(R.id.btnAgree).performClick();
      Backend.await(() -> Screens.texts(list.getAdapter().getView(Social.rowOf(list, name), null, list)).contains("已同意"), 10000);
    }

    Activity leader = detail(group);
    // The spinner lists members in the order they joined.
    assertEquals(List.of("student01", "harbor01", "teacher01"), members(leader));
    select(leader, "teacher01");
    // Removing the selected member makes the page reload, and the removed member leaves the
    // spinner.
    reloaded(leader, () -> leader.findViewById(R.id.btn_remove_member).performClick());
    assertEquals(List.of("student01", "harbor01"), members(leader));

    select(leader, "harbor01");
    // Handing the group to harbor01 makes student01 a plain member, so the leader controls go away
    // and the exit button appears.
    reloaded(leader, () -> leader.findViewById(R.id.btn_change_leader).performClick());
    assertEquals("组长：Chen Jing", ((TextView) leader.findViewById(R.id.tv_group_leader)).getText().toString());
    assertFalse(shown(leader, R.id.layout_leader));
    assertTrue(shown(leader, R.id.btn_exit_group));

    reloaded(leader, () -> {
      leader.findViewById(R.id.btn_exit_group).performClick();
      // Leaving needs a confirmation, and the page reloads after the group has been left.
      Social.confirm();
    });
    // Having left, student01 is shown as a stranger and can only join.
    assertTrue(shown(leader, R.id.btn_join_group));
    assertFalse(shown(leader, R.id.btn_exit_group));
  }

  @Test
  public void dissolvingAGroupTakesItOffTheGroupsList() {
    Backend.login("student01", "pass1234");
    GroupBean group = newGroup("Knitting Corner");
    Activity main = Social.main(0, 1);
    FragmentGroup groups = Social.fragment(main, FragmentGroup.class);
    ListView list = (ListView) groups.getView().findViewById(R.id.listview);
    Screens.clickRow(list, Social.awaitRow(list, group.getName()));
    // The tab opens the group's page for a result, and that result later tells the tab to update.
    ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();

    // The page is built from the intent the tab sent, just as the app would launch it.
    Activity detail = detail((GroupBean) opened.intent.getSerializableExtra("bundle_key_group"));
    detail.findViewById(R.id.btn_dissolve_group).performClick();
    Social.confirm();
    Backend.await(detail::isFinishing, 10000);
    // Dissolving ends the page with RESULT_OK and a flag that says the group was dissolved.
    assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("intent_key_group_dissolution", false));

    // Handing the page's result back to the tab makes it drop the group, while the seeded groups
    // stay.
    shadowOf(main).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    Backend.await(() -> Social.rowOf(list, group.getName()) == -1, 10000);
    assertTrue(Social.rowOf(list, "Java Study Circle") >= 0);
  }

  @Test
  public void aVisitorWhoIsNotLoggedInIsSentToLoginWhenJoining() {
    GroupBean group = new GroupBean();
    group.setId(2);
    group.setName("Statistics Reading Group");
    // setUp logged out, so the page shows join to a visitor as well.
    Activity visitor = detail(group);
    assertTrue(shown(visitor, R.id.btn_join_group));
    visitor.findViewById(R.id.btn_join_group).performClick();
    // For a visitor, join closes the page and starts the login screen instead of applying.
    Backend.await(visitor::isFinishing, 10000);
    assertEquals(ActivityLogin.class.getName(), Screens.nextStarted().getComponent().getClassName());
  }
}
