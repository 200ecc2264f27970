/*
 * Binds the test fragment's two views: bind finds the refresh layout and the empty-state view by
 * id in the source, failing with the quoted field name if either is missing, and casts each into
 * its field; unbind sets both fields to null.
 */
package cn.valmetia.ui.fragment.course;

import android.view.View;

import butterknife.ButterKnife;

import cn.valmetia.R;

public class FragmentCourseTest$$ViewBinder<T extends cn.valmetia.ui.fragment.course.FragmentCourseTest> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.jxEmptyView, "field 'mJxEmptyView'");
    target.mJxEmptyView = finder.castView(view, R.id.jxEmptyView, "field 'mJxEmptyView'");
  }

  @Override 
  public void unbind(final T target) {
    target.mSwipeRefreshLayout = null;
    target.mJxEmptyView = null;
  }
}
