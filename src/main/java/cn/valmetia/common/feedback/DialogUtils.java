/*
 * Builds AlertDialog builders for the app's common prompts and offers small helpers to hide,
 * dismiss or flip the showing flag of dialogs. Every create method starts from newBuilder, sets
 * text, items and buttons, and returns the builder unshown, so the caller must call show() or
 * create() itself and may add more settings first. The two reflection helpers read and write a
 * private field found two superclass levels above the dialog's runtime class.
 */
package cn.valmetia.common.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;

import cn.valmetia.bean.ExamResultBean;
import cn.valmetia.ui.dialog.base.DialogBase;

import java.lang.reflect.Field;

/**
 * Dialog 工具类
 */

public class DialogUtils {

    /**
     * 通过反射将对话框的 mShowing 置为 false
     */
    public static void markNotShowing(DialogInterface dialog) {
        Field field;
        try {
            // Looks two levels up from the runtime class, so this works only for dialog classes
            // whose grandparent declares mShowing; for any other hierarchy getDeclaredField throws
            // and the flag is left unchanged.
            field = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, false);
        } catch (NoSuchFieldException e) {
            // Failures are only printed, so callers get no signal that the flag was not changed.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过反射将对话框的 mShowing 置为 true
     */
    public static void markShowing(DialogInterface dialog) {
        try {
            // Same lookup as markNotShowing, but here any exception is caught, not just the two
            // reflective ones.
            Field field = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void dismissFragment(DialogBase dialogBase) {
        // Dismisses only while isAdded() reports true, so calling this on a dialog that was never
        // added or was already removed does nothing.
        if (dialogBase.isAdded()) {
            dialogBase.dismiss();
        }
    }

    public static void hideDialog(Dialog dialog) {
        // A null dialog is ignored; hide() keeps the dialog object so it can be shown again,
        // unlike dismiss().
        if (dialog != null) {
            dialog.hide();
        }
    }

    public static AlertDialog.Builder newBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * 创建消息对话框
     *
     * @param context 上下文
     * @param msg     对话框消息
     * @return 对话框构造器
     * @see #createAnswerDialog(Context, String[], DialogInterface.OnCancelListener, DialogInterface.OnClickListener)
     */
    public static AlertDialog.Builder createMessageDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialog = newBuilder(context);
        // The message is parsed as HTML, so markup such as line-break tags is rendered and literal
        // angle brackets must be escaped.
        dialog.setMessage(Html.fromHtml(msg));
        dialog.setPositiveButton("确定", listener);
        // A null listener on the cancel button means tapping it just closes the dialog.
        dialog.setNegativeButton("取消", null);
        return dialog;
    }

    /**
     * 创建选择对话框
     *
     * @param context  上下文
     * @param title    标题
     * @param items    选项
     * @param listener 选择事件监听器
     * @return 对话框构造器
     * @see #createMessageDialog(Context, String, DialogInterface.OnClickListener)
     * @see #createAnswerDialog(Context, String[], DialogInterface.OnCancelListener, DialogInterface.OnClickListener)
     * @see #createChoiceDialogNoTitle(Context, String[], DialogInterface.OnClickListener)
     */
    public static AlertDialog.Builder createChoiceDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialog = newBuilder(context);
        dialog.setItems(items, listener);
        // A null or empty title leaves the dialog untitled, which createChoiceDialogNoTitle relies
        // on by passing an empty string.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        // The cancel label sits on the positive button with no listener, so it only closes the
        // dialog; item taps go to the listener passed in.
        dialog.setPositiveButton("取消", null);
        return dialog;
    }

    public static AlertDialog.Builder createChoiceDialogNoTitle(Context context, String[] items, DialogInterface.OnClickListener listener) {
        return createChoiceDialog(context, "", items, listener);
    }


    /**
     * 创建答题对话框
     *
     * @param context        上下文
     * @param items          选项
     * @param cancelListener 关闭事件监听器
     * @param listener       提交事件监听器
     * @return 对话框构造器
     * @see #createExamResultDialog(Context, ExamResultBean)
     */
    public static AlertDialog.Builder createAnswerDialog(Context context, String[] items,
                                           DialogInterface.OnCancelListener cancelListener,
                                           DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialog = newBuilder(context);
        dialog.setOnCancelListener(cancelListener);
        // checkedItem -1 starts with no option selected, and the null listener means choices are
        // not reported by this builder; the submit listener must read the checked position from
        // the dialog's list.
        dialog.setSingleChoiceItems(items, -1, null);
        dialog.setPositiveButton("提交答案", listener);
        return dialog;
    }

    public static AlertDialog.Builder createAnswerDialogDefault(Context context, String[] items,
                                                  DialogInterface.OnCancelListener cancelListener,
                                                  DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialog = newBuilder(context);
        dialog.setOnCancelListener(cancelListener);
        // Null checkedItems starts every option unchecked and allows several to be ticked; as
        // above, no per-item listener is set.
        dialog.setMultiChoiceItems(items, null, null);
        dialog.setPositiveButton("提交答案", listener);
        return dialog;
    }

    /**
     * 创建答题结果对话款
     *
     * @param context 上下文
     * @param bean    结果数据
     * @return 对话框构造器
     * @see #createAnswerDialog(Context, String[], DialogInterface.OnCancelListener, DialogInterface.OnClickListener)
     */
    public static AlertDialog.Builder createExamResultDialog(Context context, ExamResultBean bean) {
        AlertDialog.Builder d = newBuilder(context);
        // The title is chosen by is_check() and always appends the correct answer, e.g. a correct
        // attempt with answer "B" gives "正确  正确答案B".
        if (bean.is_check()) {
            d.setTitle("正确  正确答案" + bean.getAnswer());
        } else {
            d.setTitle("错误  正确答案" + bean.getAnswer());
        }
        return d;
    }

    /**
     * 创建视频播放完成对话框
     *
     * @param context 上下文
     * @return 对话框构造器
     */
    public static AlertDialog.Builder createVideoFinishedDialog(Context context) {
        AlertDialog.Builder d = newBuilder(context);
        d.setTitle("视频看完啦");
        return d;
    }

    public static AlertDialog.Builder createExitGroupDialog(Context context, DialogInterface.OnClickListener listener) {
        // Confirm dialog for leaving a group: only the positive button carries the caller's
        // listener.
        AlertDialog.Builder builder = newBuilder(context);
        builder.setTitle("退出小组");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", listener);
        return builder;
    }

}
