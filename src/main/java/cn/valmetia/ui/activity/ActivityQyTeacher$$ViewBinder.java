/*
 * Binds the four annotated view fields of ActivityQyTeacher to views looked up by id in the given
 * source, and clears them on unbind. bind finds each id as a required view, casts it to the
 * field's type and assigns it to the target; the quoted field names label the finder's error when
 * a view is missing or has the wrong type.
 */
package cn.valmetia.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valmetia.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ActivityQyTeacher$$ViewBinder<T extends cn.valmetia.ui.activity.ActivityQyTeacher> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'");
    target.ivAvatar = (CircleImageView) finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_qyteacher_Name, "field 'tvQyteacherName'");
    target.tvQyteacherName = (TextView) finder.castView(view, R.id.tv_qyteacher_Name, "field 'tvQyteacherName'");
    view = finder.findRequiredView(source, R.id.qy_teacher_intro, "field 'qyTeacherIntro'");
    target.qyTeacherIntro = (TextView) finder.castView(view, R.id.qy_teacher_intro, "field 'qyTeacherIntro'");
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) finder.castView(view, R.id.ll_back, "field 'llBack'");
  }

  @Override
  public void unbind(T target) {
    // unbind nulls every field that bind assigned, so the target keeps no view references
    // afterwards and reading them then yields null.
    target.ivAvatar = null;
    target.tvQyteacherName = null;
    target.qyTeacherIntro = null;
    target.llBack = null;
  }
}
