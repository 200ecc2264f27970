/*
 * Collects every checked row of a multiple-choice list dialog and maps each position to its entry
 * in AnswerOptions.options. The entries go to the answer listener as a pretty-printed JSON array.
 * With nothing checked, it shows a prompt and keeps the dialog open.
 */
package cn.valmetia.widget.ccvideo.answer;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;

import cn.valmetia.analytics.AnswerOptions;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.widget.ccvideo.CCVideoLayout;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * 多选题
 */
public class ExamEssayView implements DialogInterface.OnClickListener {
    private CCVideoLayout.AnswerListener listener;
    /**
     * Re-read from the list on each click; it can hold positions mapped to false after a row is
     * unchecked, which is why both loops test the value.
     */
    private SparseBooleanArray checkedItems;

    public ExamEssayView(CCVideoLayout.AnswerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog alertDialog = (AlertDialog) dialog;
        checkedItems = alertDialog.getListView().getCheckedItemPositions();
        if (hasCheckedItem()) {
            DialogUtils.markShowing(dialog);
            ArrayList<String> array = new ArrayList<String>();
            // Entries come in ascending position order, so rows 0 and 2 checked give the first and
            // third options in that order.
            for (int i = 0; i < checkedItems.size(); i++) {
                if (checkedItems.valueAt(i)) {
                    array.add(AnswerOptions.options[checkedItems.keyAt(i)]);
                }
            }
            String value = JSON.toJSONString(array, true);
            dialog.dismiss();
            listener.onAnswerSelected(value);
        } else {
            DialogUtils.markNotShowing(dialog);
            ToastUtils.showLongToast("请选择答案");
        }
    }

    /**
     * True if any stored position maps to true; an empty array gives false.
     */
    private boolean hasCheckedItem() {
        boolean result = false;
        for (int i = 0; i < checkedItems.size(); i++) {
            int key = checkedItems.keyAt(i);
            if (checkedItems.get(key)) {
                result = true;
            }
        }
        return result;
    }
}
