/*
 * Binds the five view fields of FragmentCourseChargeSettings to layout views by id and clears them
 * again.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.view.View;

import butterknife.ButterKnife;

import cn.valmetia.R;

public class FragmentCourseChargeSettings$$ViewBinder<T extends FragmentCourseChargeSettings> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with an error naming the quoted field when the id is absent from the source
   * or the view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rb_course_free, "field 'rbCourseFree'");
    target.rbCourseFree = finder.castView(view, R.id.rb_course_free, "field 'rbCourseFree'");
    view = finder.findRequiredView(source, R.id.rb_course_charge, "field 'rbCourseCharge'");
    target.rbCourseCharge = finder.castView(view, R.id.rb_course_charge, "field 'rbCourseCharge'");
    view = finder.findRequiredView(source, R.id.et_input_charge, "field 'etInputCharge'");
    target.etInputCharge = finder.castView(view, R.id.et_input_charge, "field 'etInputCharge'");
    view = finder.findRequiredView(source, R.id.btn_save_charge_set, "field 'btnSaveChargeSet'");
    target.btnSaveChargeSet = finder.castView(view, R.id.btn_save_charge_set, "field 'btnSaveChargeSet'");
    view = finder.findRequiredView(source, R.id.rg_charge_choice, "field 'rgChargeChoice'");
    target.rgChargeChoice = finder.castView(view, R.id.rg_charge_choice, "field 'rgChargeChoice'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView; it nulls the same five
   * fields that bind set.
   */
  @Override public void unbind(T target) {
    target.rbCourseFree = null;
    target.rbCourseCharge = null;
    target.etInputCharge = null;
    target.btnSaveChargeSet = null;
    target.rgChargeChoice = null;
  }
}
