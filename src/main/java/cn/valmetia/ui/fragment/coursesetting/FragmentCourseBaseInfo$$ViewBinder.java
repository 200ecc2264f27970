/*
 * Binds the twelve view fields of FragmentCourseBaseInfo to views of its layout by id and clears
 * them again. bind looks up each id in the source, casts the view to the field's type and stores
 * it on the target; unbind sets the same twelve fields back to null so the fragment no longer
 * holds the views.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.view.View;

import butterknife.ButterKnife;

import cn.valmetia.R;

public class FragmentCourseBaseInfo$$ViewBinder<T extends FragmentCourseBaseInfo> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with an error naming the field in its quoted text when the id
   * is missing from the source, and castView fails the same way when the view has another type, so
   * renaming or removing any of these ids in the layout breaks binding at once.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_teach_choice, "field 'rgTeachChoice'");
    target.rgTeachChoice = finder.castView(view, R.id.rg_teach_choice, "field 'rgTeachChoice'");
    view = finder.findRequiredView(source, R.id.rb_person_teach_course, "field 'rbPersonTeachCourse'");
    target.rbPersonTeachCourse = finder.castView(view, R.id.rb_person_teach_course, "field 'rbPersonTeachCourse'");
    view = finder.findRequiredView(source, R.id.rb_institutions, "field 'rbInstitutions'");
    target.rbInstitutions = finder.castView(view, R.id.rb_institutions, "field 'rbInstitutions'");
    view = finder.findRequiredView(source, R.id.tv_course_difficuty, "field 'tvCourseDifficuty'");
    target.tvCourseDifficuty = finder.castView(view, R.id.tv_course_difficuty, "field 'tvCourseDifficuty'");
    // The id et_course_info fills etCourseIntro and, two lines below, et_course_intro fills
    // etCourseSummarize; layout ids and field names are paired crosswise here, so change both
    // pairs together.
    view = finder.findRequiredView(source, R.id.et_course_info, "field 'etCourseIntro'");
    target.etCourseIntro = finder.castView(view, R.id.et_course_info, "field 'etCourseIntro'");
    view = finder.findRequiredView(source, R.id.et_course_intro, "field 'etCourseSummarize'");
    target.etCourseSummarize = finder.castView(view, R.id.et_course_intro, "field 'etCourseSummarize'");
    view = finder.findRequiredView(source, R.id.et_course_leareing_goal, "field 'etCourseLeareingGoal'");
    target.etCourseLeareingGoal = finder.castView(view, R.id.et_course_leareing_goal, "field 'etCourseLeareingGoal'");
    view = finder.findRequiredView(source, R.id.rg_display_num, "field 'rgDisplayNum'");
    target.rgDisplayNum = finder.castView(view, R.id.rg_display_num, "field 'rgDisplayNum'");
    view = finder.findRequiredView(source, R.id.rb_display_num, "field 'rbDisplayNum'");
    target.rbDisplayNum = finder.castView(view, R.id.rb_display_num, "field 'rbDisplayNum'");
    view = finder.findRequiredView(source, R.id.rb_undisplay_num, "field 'rbUndisplayNum'");
    target.rbUndisplayNum = finder.castView(view, R.id.rb_undisplay_num, "field 'rbUndisplayNum'");
    view = finder.findRequiredView(source, R.id.tv_organization, "field 'tvOrganization'");
    target.tvOrganization = finder.castView(view, R.id.tv_organization, "field 'tvOrganization'");
    view = finder.findRequiredView(source, R.id.btn_save_course_setting_info, "field 'btnSave'");
    target.btnSave = finder.castView(view, R.id.btn_save_course_setting_info, "field 'btnSave'");
  }

  /**
   * Nulls exactly the fields set in bind, so a field added there needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.rgTeachChoice = null;
    target.rbPersonTeachCourse = null;
    target.rbInstitutions = null;
    target.tvCourseDifficuty = null;
    target.etCourseIntro = null;
    target.etCourseSummarize = null;
    target.etCourseLeareingGoal = null;
    target.rgDisplayNum = null;
    target.rbDisplayNum = null;
    target.rbUndisplayNum = null;
    target.tvOrganization = null;
    target.btnSave = null;
  }
}
