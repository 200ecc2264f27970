/*
 * Tests of the profile screen and of the password change, each run on an account registered for
 * that test. setUp registers the account with the password "secret12" and logs it in. openProfile
 * waits for the mine tab to show the name and then opens the profile through the avatar. Edits go
 * through dialogs, date pickers and camera, gallery and crop results fed in through Robolectric
 * shadows. Each edit is then checked on screen and, through Account.profile, against what the
 * server returns.
 */
package cn.valmetia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.ui.activity.ActivityMain;
import cn.valmetia.ui.activity.mine.ActivityChangePassword;
import cn.valmetia.ui.activity.mine.ActivityProfile;
import cn.valmetia.ui.dialog.DatePickerDialogFragment;
import cn.valmetia.ui.dialog.DialogSelectPic;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Edit profile (sex, birthday, introduction, avatar) and change password, opened from the mine tab's avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
  /**
   * Set in setUp for each test; main is assigned only when openProfile runs.
   */
  private String name;
  private ActivityMain main;

  @Before
  public void setUp() {
    Backend.start();
    Account.loggedOut();
    // A new account for every test means that password and avatar changes never touch the seeded
    // users.
    name = Account.newUser("secret12");
    Backend.login(name, "secret12");
  }

  /** The device's media provider: below target 30, a camera intent's file:// output is scanned first; here it stays a file. */
  public static class MediaProvider extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    /**
     * Answers every call with a Bundle whose EXTRA_STREAM is the file Uri of the given path, so a
     * scanned path maps back to the same file.
     */
    @Override public Bundle call(String method, String path, Bundle extras) {
      Bundle scanned = new Bundle();
      scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
      return scanned;
    }
    /**
     * The remaining operations find nothing and change nothing.
     */
    @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String where, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
  }

  /** The tests share one JVM: leave nobody logged in. */
  @After
  public void tearDown() {
    Account.loggedOut();
  }

  /** The mine tab's avatar opens the profile with the loaded profile. */
  private Activity openProfile() {
    main = Account.mineTab();
    // Waiting for the name means the avatar is clicked only after the profile has loaded.
    Backend.await(() -> name.equals(Account.text(main, R.id.tvName)), 20000);
    // Takes any pending request off, so the awaited intent is the one the avatar click made.
    Screens.nextStarted();
    main.findViewById(R.id.ivAvatar).performClick();
    Intent open = Screens.awaitNextStarted(5000);
    assertEquals(ActivityProfile.class.getName(), open.getComponent().getClassName());
    return Screens.launch(open);
  }

  private static void idle() {
    // Runs queued main-looper work so that dialog results and fragment transactions have taken
    // effect before views are read.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void sexIntroductionAndBirthdayAreSavedAndTheMineTabFollows() {
    Activity profile = openProfile();
    int id = Account.user().getUserId();
    assertEquals(name, Account.text(profile, R.id.tv_profile_nickname));
    assertEquals("保密", Account.text(profile, R.id.tv_profile_gender));

    profile.findViewById(R.id.rl_profile_gender).performClick();
    // List item 1 shows "男" on screen and is stored as sex 1 on the server.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    assertEquals("男", Account.text(profile, R.id.tv_profile_gender));
    Backend.await(() -> Account.profile(id).getIntValue("sex") == 1, 20000);

    profile.findViewById(R.id.rl_profile_intro).performClick();
    AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) intro.findViewById(R.id.etContent)).setText("Learns every evening.");
    // Idle follows the click so that the work posted by the dialog has run before the intro is
    // read.
    intro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("Learns every evening.", Account.text(profile, R.id.tv_profile_intro));
    // the profile-change event makes the mine tab reload what the server now holds
    Backend.await(() -> "Learns every evening.".equals(Account.text(main, R.id.tvIntro)), 20000);

    profile.findViewById(R.id.rl_profile_birthday).performClick();
    idle();
    // The date dialog is reached through the DatePickerDialogFragment that holds it.
    DatePickerDialog picker = (DatePickerDialog) Account.fragment(profile, DatePickerDialogFragment.class).getDialog();
    // The month is zero-based, so (2001, 2, 15) should show as "2001-03-15".
    picker.updateDate(2001, 2, 15);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("2001-03-15", Account.text(profile, R.id.tv_profile_birthday));
    Backend.await(() -> "2001-03-15".equals(Account.profile(id).getString("birthday")), 20000);

    // a birthday that is not in the past is refused and not sent
    profile.findViewById(R.id.rl_profile_birthday).performClick();
    idle();
    picker = (DatePickerDialog) Account.fragment(profile, DatePickerDialogFragment.class).getDialog();
    // The first of January 2100 is not in the past. The birthday shown must stay "2001-03-15", and
    // the toast must be the invalid-birthday message.
    picker.updateDate(2100, 0, 1);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(profile.getString(R.string.toast_birthday_invalid), Account.toast());
    assertEquals("2001-03-15", Account.text(profile, R.id.tv_profile_birthday));
  }

  @Test
  public void anAvatarFromTheCameraOrTheGalleryIsCroppedAndUploaded() throws Exception {
    Activity profile = openProfile();
    int id = Account.user().getUserId();
    // Kept so that each upload can be shown to have changed the server's change_pic value.
    String before = Account.profile(id).getString("change_pic");
    // Recording starts before the avatar is chosen, so the profile picture broadcast is captured.
    Account.Events events = new Account.Events();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    // Installs MediaProvider as the media store authority.
    Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

    profile.findViewById(R.id.rl_profile_avatar).performClick();
    idle();
    DialogSelectPic choose = Account.fragment(profile, DialogSelectPic.class);
    choose.getDialog().findViewById(R.id.rl_profile_take_photo).performClick();

    ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
    // The test writes a 270 by 270 PNG to the path named in EXTRA_OUTPUT, the way a camera app
    // would. The parent directories are created first.
    File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    photo.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(photo)) {
      Bitmap.createBitmap(270, 270, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // The camera result carries no data, so the photo has to come from the file named in the
    // request.
    shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

    ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
    // The camera result must be followed by a crop request.
    assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
    shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

    // The profile picture broadcast marks the end of the upload.
    Backend.await(() -> events.messages.contains("broadcast_action_profile_pic"), 20000);
    assertTrue(Screens.texts(profile).contains(profile.getString(R.string.toast_upload_image_success)));
    String afterCamera = Account.profile(id).getString("change_pic");
    assertTrue(!before.equals(afterCamera));

    // the other source: a picture picked from the gallery
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    profile.findViewById(R.id.ivAvatar).performClick();
    idle();
    Account.fragment(profile, DialogSelectPic.class).getDialog().findViewById(R.id.rl_profile_local_photo).performClick();
    ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
    // The gallery result points at the photo written for the camera step.
    shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    ShadowActivity.IntentForResult cropPicked = shadowOf(profile).getNextStartedActivityForResult();
    assertEquals(Uri.fromFile(photo), cropPicked.intent.getData());
    // the crop app writes its result where it is told, which is not the picked picture
    Uri output = cropPicked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    assertTrue(!Uri.fromFile(photo).equals(output));
    try (FileOutputStream out = new FileOutputStream(output.getPath())) {
      Bitmap.createBitmap(270, 270, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // Cleared so that this await waits for a new broadcast, not the one left over from the camera
    // upload.
    events.messages.clear();
    shadowOf(profile).receiveResult(cropPicked.intent, Activity.RESULT_OK, new Intent());
    Backend.await(() -> events.messages.contains("broadcast_action_profile_pic"), 20000);
    events.stop();
    assertTrue(!afterCamera.equals(Account.profile(id).getString("change_pic")));
  }

  @Test
  public void changingThePasswordNeedsTheOldOneAndTheNewOneThenLogsIn() {
    Activity profile = openProfile();
    profile.findViewById(R.id.rl_profile_changepw).performClick();
    Intent open = Screens.awaitNextStarted(5000);
    assertEquals(ActivityChangePassword.class.getName(), open.getComponent().getClassName());
    Activity change = Screens.launch(open);

    // A mismatched confirmation is rejected without a server call, so the toast is read at once.
    fill(change, "secret12", "newpass34", "newpass35");
    assertEquals("两次输入的密码不一致", Account.toast());
    fill(change, "wrong-old", "newpass34", "newpass34");
    // A wrong old password needs a server reply. After it, the screen must still be open.
    Backend.await(() -> "原密码错误".equals(Account.toast()), 20000);
    assertTrue(!change.isFinishing());
    fill(change, "secret12", "newpass34", "newpass34");
    Backend.await(change::isFinishing, 20000);
    assertEquals("密码修改成功", Account.toast());

    // The last step logs out and logs in again with the new password.
    Account.loggedOut();
    Backend.login(name, "newpass34");
  }

  @Test
  public void anEditWithAnExpiredSessionGoesToTheLoginScreen() {
    Activity profile = openProfile();
    // The stored token is replaced, and the test expects the next edit to end the session.
    Account.user().setUserToken("expired-" + name);
    Screens.nextStarted();
    profile.findViewById(R.id.rl_profile_gender).performClick();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    // The expected result is a login request, the profile screen finishing and user id 0.
    Intent next = Screens.awaitNextStarted(20000);
    assertEquals(cn.valmetia.ui.activity.ActivityLogin.class.getName(), next.getComponent().getClassName());
    assertTrue(profile.isFinishing());
    assertEquals(0, Account.user().getUserId().intValue());
  }

  private static void fill(Activity change, String old, String fresh, String confirm) {
    ((EditText) change.findViewById(R.id.etOldPassword)).setText(old);
    ((EditText) change.findViewById(R.id.etNewPassword)).setText(fresh);
    ((EditText) change.findViewById(R.id.etConfirmPassword)).setText(confirm);
    change.findViewById(R.id.btnSubmit).performClick();
  }
}
