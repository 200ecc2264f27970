/*
 * Binds the note fragment's mJxEmptyView: bind finds the required view by its id in the source and
 * casts it into the field, and unbind sets the field back to null so the view is released.
 */
package cn.valmetia.ui.fragment.course;

import android.view.View;

import butterknife.ButterKnife;

import cn.valmetia.R;

public class FragmentCourseNote$$ViewBinder<T extends cn.valmetia.ui.fragment.course.FragmentCourseNote> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.jxEmptyView, "field 'mJxEmptyView'");
    target.mJxEmptyView = finder.castView(view, R.id.jxEmptyView, "field 'mJxEmptyView'");
  }

  @Override 
  public void unbind(final T target) {
    target.mJxEmptyView = null;
  }
}
