/*
 * Drives the messaging screens under Robolectric against the test backend. Users log in through
 * Backend and seed messages with the app's own send call. The tests then open the mine tab's
 * conversation list and the detail and compose screens it starts. Messages stay on the server
 * between runs, so every text carries System.nanoTime() to stay unique, and rows are found by that
 * text rather than by position. A child screen's result is handed back to the list by hand with
 * receiveResult, and the list shows the change only after that. Before every test the backend is
 * started and the stored login is cleared.
 */
package cn.valmetia.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.MessageBean;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.ForumApi;
import cn.valmetia.ui.activity.message.ActivityMessageDetail;
import cn.valmetia.ui.activity.message.ActivitySendMessage;
import cn.valmetia.ui.activity.mine.ActivityMineMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Messages: the conversations of "mine", one conversation with replies and deletion, a new message. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

  @Before
  public void setUp() {
    Backend.start();
    // The user id and token persist between tests, so both are reset and each test starts logged
    // out until it calls Backend.login.
    Social.logOut();
  }

  /** The logged-in user sends the text to the user name, through the app's own msg/send call. */
  private static void send(String toName, String content) {
    // Social.call blocks until the callback answers, so the message is on the server before the
    // next login switches users. The call must answer with code 20000, so a failed seed fails here
    // rather than later as a row that never appears.
    assertEquals(20000, Social.call(callback -> ForumApi.getInstance().sendMessage(callback,
        ParamUtils.copyStrings("content", "from_id", "to_name"), ParamUtils.toStrings(content, 0, toName))).getCode());
  }

  /** The mine tab's messages row, as the user who is logged in. */
  private static Activity conversations() {
    // Row 0 of the organisation screen and tab 3 of the bottom bar lead to the mine tab. The
    // screen is built anew on every call, so it reflects the login in force at that moment.
    Activity main = Social.main(0, 3);
    main.findViewById(R.id.layout_mine_message).performClick();
    // Clicking the row only records the started intent. The intent is checked by class name and
    // then launched explicitly.
    Intent next = Screens.nextStarted();
    assertEquals(ActivityMineMessage.class.getName(), next.getComponent().getClassName());
    return Screens.launch(next);
  }

  @Test
  public void theMessagesOfMineListOneConversationPerPartnerAndARowOpensIt() {
    // The nanoTime suffix makes sure the row found is this run's message and not one left by an
    // earlier run.
    String text = "Office hours moved " + System.nanoTime();
    Backend.login("teacher02", "teach5678");
    send("harbor01", text);
    // After the switch the recipient's view is under test, and the conversation row must name the
    // sender as the partner.
    Backend.login("harbor01", "pass1234");
    Activity messages = conversations();
    ListView list = (ListView) messages.findViewById(R.id.listview);
    // awaitRow waits up to its limit for the list to load from the server and returns the first
    // row holding the text.
    int row = Social.awaitRow(list, text);
    assertTrue(Screens.texts(list.getAdapter().getView(row, null, list)).contains("teacher02"));
    Screens.clickRow(list, row);
    // The row starts the detail screen for a result, which lets the list reload when a change
    // comes back. The test pins the request code and the class.
    ShadowActivity.IntentForResult opened = shadowOf(messages).getNextStartedActivityForResult();
    assertEquals(4098, opened.requestCode);
    assertEquals(ActivityMessageDetail.class.getName(), opened.intent.getComponent().getClassName());
    // The conversation travels as a serialized MessageBean whose sender is the partner shown in
    // the row.
    assertEquals("teacher02", ((MessageBean) opened.intent.getSerializableExtra("intent_key_message_bean")).getFrom_username());
  }

  @Test
  public void aReplyInTheConversationGoesToThePartnerAndTheListShowsItOnReturn() {
    String question = "Is the quiz open? " + System.nanoTime();
    Backend.login("harbor01", "pass1234");
    send("teacher02", question);
    Backend.login("teacher02", "teach5678");
    Activity messages = conversations();
    ListView list = (ListView) messages.findViewById(R.id.listview);
    // This opens the conversation holding the question, as the recipient.
    Screens.clickRow(list, Social.awaitRow(list, question));
    ShadowActivity.IntentForResult opened = shadowOf(messages).getNextStartedActivityForResult();
    Activity chat = Screens.launch(opened.intent);
    ListView bubbles = (ListView) chat.findViewById(R.id.listview);
    Social.awaitRow(bubbles, question);

    // Sending while the box is still empty only raises the toast checked next.
    chat.findViewById(R.id.btn_forum_reply_send).performClick();
    assertEquals("请输入评论内容", Social.toast());
    String answer = "Yes, until Friday " + System.nanoTime();
    ((EditText) chat.findViewById(R.id.et_forum_reply)).setText(answer);
    chat.findViewById(R.id.btn_forum_reply_send).performClick();
    // The reply appears among the bubbles, and the chat records RESULT_OK with the message-change
    // flag for the screen that started it.
    Social.awaitRow(bubbles, answer);
    assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
    assertTrue(shadowOf(chat).getResultIntent().getBooleanExtra("intent_key_message_change", false));

    // This passes the chat's result to the list as onActivityResult would receive it. Without it
    // the list never learns of the reply and the wait below times out.
    shadowOf(messages).receiveResult(opened.intent, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
    Social.awaitRow(list, answer);

    // Logging in as the partner and opening a fresh list shows that the reply reached the other
    // side, not just the sender's screen.
    Backend.login("harbor01", "pass1234");
    ListView theirs = (ListView) conversations().findViewById(R.id.listview);
    Social.awaitRow(theirs, answer);
  }

  @Test
  public void deletingAMessageOrAConversationRemovesItForTheUserOnly() {
    // Two separate nanoTime readings give two distinct texts in the same conversation.
    String first = "First note " + System.nanoTime();
    String second = "Second note " + System.nanoTime();
    Backend.login("teacher02", "teach5678");
    send("harbor01", first);
    send("harbor01", second);
    Backend.login("harbor01", "pass1234");
    Activity messages = conversations();
    ListView list = (ListView) messages.findViewById(R.id.listview);
    Screens.clickRow(list, Social.awaitRow(list, second));
    Activity chat = Screens.launch(shadowOf(messages).getNextStartedActivityForResult().intent);
    ListView bubbles = (ListView) chat.findViewById(R.id.listview);
    int row = Social.awaitRow(bubbles, second);
    // The long press is fired through the listener directly, with position and id both set to the
    // row index. Item 1 of the choice dialog that follows is the one that deletes.
    bubbles.getOnItemLongClickListener().onItemLongClick(bubbles, null, row, row);
    Social.choose(1);
    // Deletion is done once the second message's bubble is gone. The first message must still be
    // there.
    Backend.await(() -> Social.rowOf(bubbles, second) == -1, 10000);
    assertTrue(Social.rowOf(bubbles, first) >= 0);

    // A fresh list is opened. The conversation is found by the surviving message and must still
    // name the sender.
    Activity again = conversations();
    ListView rows = (ListView) again.findViewById(R.id.listview);
    int conversation = Social.awaitRow(rows, first);
    assertTrue(Screens.texts(rows.getAdapter().getView(conversation, null, rows)).contains("teacher02"));
    // The same long press and item 1 on a conversation row remove every row showing the partner's
    // name.
    rows.getOnItemLongClickListener().onItemLongClick(rows, null, conversation, conversation);
    Social.choose(1);
    Backend.await(() -> Social.rowOf(rows, "teacher02") == -1, 10000);

    // The sender still sees the second message, which shows that both deletions apply only to the
    // user who made them.
    Backend.login("teacher02", "teach5678");
    ListView senders = (ListView) conversations().findViewById(R.id.listview);
    Social.awaitRow(senders, second);
  }

  @Test
  public void aNewMessageGoesOnlyToARecipientWhoExists() {
    Backend.login("harbor01", "pass1234");
    Activity write = Screens.launch(ActivitySendMessage.class);
    // With both fields empty, the send stops at the recipient check.
    write.findViewById(R.id.btn_send).performClick();
    assertEquals("请输入收件人昵称", Social.toast());
    ((EditText) write.findViewById(R.id.etName)).setText("nobody-here");
    ((EditText) write.findViewById(R.id.etContent)).setText("Hello?");
    // An unknown recipient name gets a refusal toast after the server answers, and the compose
    // screen stays open.
    write.findViewById(R.id.btn_send).performClick();
    Social.awaitToast("收件人不存在");
    assertFalse(write.isFinishing());

    String text = "Can we meet on Monday? " + System.nanoTime();
    ((EditText) write.findViewById(R.id.etName)).setText("teacher02");
    ((EditText) write.findViewById(R.id.etContent)).setText(text);
    write.findViewById(R.id.btn_send).performClick();
    // A valid send finishes the screen with RESULT_OK and the data-change flag for the caller.
    Backend.await(write::isFinishing, 10000);
    assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
    assertTrue(shadowOf(write).getResultIntent().getBooleanExtra("intent_key_data_change", false));

    // The recipient must then find the message among their conversations.
    Backend.login("teacher02", "teach5678");
    Social.awaitRow((ListView) conversations().findViewById(R.id.listview), text);
  }

  @Test
  public void theMenuOfMineWritesANewMessageAndTheListShowsTheConversationOnReturn() {
    String text = "Shall we start a study group? " + System.nanoTime();
    // This user is expected to start with no conversations, so the empty view is awaited before
    // the menu is used.
    Backend.login("teacher03", "teach9012");
    Activity messages = conversations();
    Backend.await(() -> messages.findViewById(R.id.jxEmptyView).isShown(), 10000);
    // The menu action starts the compose screen for a result. The activity is then launched from
    // the recorded intent.
    shadowOf(messages).clickMenuItem(R.id.message_action_send);
    ShadowActivity.IntentForResult opened = shadowOf(messages).getNextStartedActivityForResult();
    assertEquals(ActivitySendMessage.class.getName(), opened.intent.getComponent().getClassName());
    Activity write = Screens.launch(opened.intent);
    ((EditText) write.findViewById(R.id.etName)).setText("nobody-here");
    ((EditText) write.findViewById(R.id.etContent)).setText(text);
    write.findViewById(R.id.btn_send).performClick();
    Social.awaitToast("收件人不存在");
    assertFalse(write.isFinishing());
    ((EditText) write.findViewById(R.id.etName)).setText("student01");
    write.findViewById(R.id.btn_send).performClick();
    Backend.await(write::isFinishing, 10000);
    // The compose result is passed back by hand. After that the list must show the new
    // conversation, naming the recipient.
    shadowOf(messages).receiveResult(opened.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
    ListView list = (ListView) messages.findViewById(R.id.listview);
    assertTrue(Screens.texts(list.getAdapter().getView(Social.awaitRow(list, text), null, list)).contains("student01"));

    Backend.login("student01", "pass1234");
    Social.awaitRow((ListView) conversations().findViewById(R.id.listview), text);
  }
}
