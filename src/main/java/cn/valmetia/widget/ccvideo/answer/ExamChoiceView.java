/*
 * Reads the answer picked in a single-choice list dialog and gives it to the answer listener as a
 * pretty-printed JSON string array.
 */
package cn.valmetia.widget.ccvideo.answer;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import cn.valmetia.analytics.AnswerOptions;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.widget.ccvideo.CCVideoLayout;

import com.alibaba.fastjson.JSON;

/**
 * 对于判断和选择采用这种处理方式
 */
public class ExamChoiceView implements DialogInterface.OnClickListener {
    /**
     * 1 marks a single-choice question and 3 a true/false question; any other value passes no
     * answer and leaves the dialog open.
     */
    private byte type;
    private CCVideoLayout.AnswerListener listener;

    public ExamChoiceView(byte type, CCVideoLayout.AnswerListener listener) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog alertDialog = (AlertDialog) dialog;
        ListView listView = alertDialog.getListView();
        // -1 means no row is checked, so the user is asked to pick one and the dialog stays open.
        int checked = listView.getCheckedItemPosition();
        if (checked == -1) {
            DialogUtils.markNotShowing(dialog);
            ToastUtils.showLongToast("请选择答案");
        } else {
            DialogUtils.markShowing(dialog);
            if (type == 1) { // 单选题
                // The checked position indexes AnswerOptions.options, and that one entry is
                // wrapped in an array.
                String value = JSON.toJSONString(new String[]{AnswerOptions.options[checked]}, true);
                // The dialog is dismissed before the listener runs.
                dialog.dismiss();
                listener.onAnswerSelected(value);
            } else if (type == 3) {// 判断题
                String value = "0";
                // Position 0 maps to "1", and every other position maps to "0".
                if (checked == 0) {
                    value = "1";
                } else if (checked == 1) {
                    value = "0";
                }
                String options = JSON.toJSONString(new String[]{value}, true);
                dialog.dismiss();
                listener.onAnswerSelected(options);
            }
        }
    }
}
