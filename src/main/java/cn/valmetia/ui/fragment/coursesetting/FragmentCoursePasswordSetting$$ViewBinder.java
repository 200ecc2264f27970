/*
 * Binds the password field, the save button and the limit text of the course password fragment by
 * id, casting each view into the matching target field. `findRequiredView` fails with the quoted
 * field description if the layout lacks that id.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valmetia.R;

public class FragmentCoursePasswordSetting$$ViewBinder<T extends FragmentCoursePasswordSetting> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_input_course_pwd, "field 'etInputCoursePwd'");
    target.etInputCoursePwd = finder.castView(view, R.id.et_input_course_pwd, "field 'etInputCoursePwd'");
    view = finder.findRequiredView(source, R.id.btn_save_course_pwd_set, "field 'btnSaveCoursePwdSet'");
    target.btnSaveCoursePwdSet = finder.castView(view, R.id.btn_save_course_pwd_set, "field 'btnSaveCoursePwdSet'");
    view = finder.findRequiredView(source, R.id.tv_pwd_limt, "field 'tvPwdLimt'");
    target.tvPwdLimt = finder.castView(view, R.id.tv_pwd_limt, "field 'tvPwdLimt'");
  }

  /**
   * Nulls all three fields so the fragment holds no views after `ButterKnife.unbind` in
   * `onDestroyView`.
   */
  @Override public void unbind(T target) {
    target.etInputCoursePwd = null;
    target.btnSaveCoursePwdSet = null;
    target.tvPwdLimt = null;
  }
}
