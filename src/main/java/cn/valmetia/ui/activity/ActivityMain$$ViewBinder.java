/*
 * Binds the six view fields of ActivityMain to views found in source, and clears them again on
 * unbind. For each field, bind asks the Finder for a required view by resource id and then casts
 * it to the field's type. The quoted field text is passed along with each lookup for the Finder's
 * own messages. unbind nulls the same six fields, so the activity holds no view references after
 * unbinding.
 */
package cn.valmetia.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valmetia.R;

public class ActivityMain$$ViewBinder<T extends ActivityMain> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qy_logo, "field 'qyLogo'");
    target.qyLogo = finder.castView(view, R.id.qy_logo, "field 'qyLogo'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_head, "field 'toolbarHrad'");
    target.toolbarHrad = finder.castView(view, R.id.toolbar_head, "field 'toolbarHrad'");
    view = finder.findRequiredView(source, R.id.ll_qy_course_filter, "field 'llQyCourseFilter'");
    target.llQyCourseFilter = finder.castView(view, R.id.ll_qy_course_filter, "field 'llQyCourseFilter'");
    view = finder.findRequiredView(source, R.id.iv_qy_course_filter, "field 'ivQyFilter'");
    target.ivQyFilter = finder.castView(view, R.id.iv_qy_course_filter, "field 'ivQyFilter'");
    view = finder.findRequiredView(source, R.id.tv_qy_course_filter, "field 'tvQyFilter'");
    target.tvQyFilter = finder.castView(view, R.id.tv_qy_course_filter, "field 'tvQyFilter'");
  }

  /**
   * Must mirror bind: a field added there needs a matching null assignment here, or the view
   * reference outlives the unbind.
   */
  @Override public void unbind(final T target) {
    target.qyLogo = null;
    target.toolbarTitle = null;
    target.toolbarHrad = null;
    target.llQyCourseFilter = null;
    target.ivQyFilter = null;
    target.tvQyFilter = null;
  }
}
