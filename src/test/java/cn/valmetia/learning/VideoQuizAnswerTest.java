package cn.valmetia.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import cn.valmetia.Backend;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.widget.ccvideo.answer.ExamChoiceView;
import cn.valmetia.widget.ccvideo.answer.ExamEssayView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J13 the answer of an in-video question, built as CCVideoLayout.showExamPoints builds it (over the course screen).
 * No code sets the player's question list yet (setVideoExamList has no caller), so the dialog is opened here.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoQuizAnswerTest {

  private String answer;

  private AlertDialog ask(Activity host, String[] options, DialogInterface.OnClickListener submit, boolean multiple) {
    AlertDialog.Builder builder = multiple
        ? DialogUtils.createAnswerDialogDefault(host, options, null, submit)
        : DialogUtils.createAnswerDialog(host, options, null, submit);
    return builder.show();
  }

  private static void choose(AlertDialog dialog, int row) {
    ListView list = dialog.getListView();
    list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
  }

  @Test
  public void anAnswerIsNeededAndIsSentAsTheChosenLabels() {
    Backend.start();
    Activity host = Course.open(1);

    AlertDialog single = ask(host, new String[] {"java -version", "java --print", "javac -run"},
        new ExamChoiceView((byte) 1, value -> answer = value), false);
    Course.press(single, DialogInterface.BUTTON_POSITIVE);
    assertEquals("请选择答案", Course.toast());
    assertTrue("without an answer the question stays", single.isShowing());
    assertNull(answer);
    choose(single, 1);
    Course.press(single, DialogInterface.BUTTON_POSITIVE);
    assertFalse(single.isShowing());
    assertEquals(java.util.Arrays.asList("B"), JSON.parseArray(answer, String.class));

    AlertDialog trueFalse = ask(host, new String[] {"对", "错"}, new ExamChoiceView((byte) 3, value -> answer = value), false);
    choose(trueFalse, 0);
    Course.press(trueFalse, DialogInterface.BUTTON_POSITIVE);
    assertEquals(java.util.Arrays.asList("1"), JSON.parseArray(answer, String.class));

    AlertDialog multiple = ask(host, new String[] {"int", "String", "boolean"}, new ExamEssayView(value -> answer = value), true);
    choose(multiple, 2);
    choose(multiple, 0);
    choose(multiple, 1);
    choose(multiple, 1);
    Course.press(multiple, DialogInterface.BUTTON_POSITIVE);
    assertEquals("checked rows in order; one checked twice is off", java.util.Arrays.asList("A", "C"),
        JSON.parseArray(answer, String.class));
  }
}
