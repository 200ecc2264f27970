/*
 * Connects FragmentTeachingCourse's refresh layout, list view and empty view fields to the views
 * with the matching ids, and clears all three in unbind.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.view.View;

import butterknife.ButterKnife;

import cn.valmetia.R;

public class FragmentTeachingCourse$$ViewBinder<T extends FragmentTeachingCourse> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, naming the field, if an id is absent, and castView casts each view to
   * the field's own type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.jxEmptyView, "field 'mJxEmptyView'");
    target.mJxEmptyView = finder.castView(view, R.id.jxEmptyView, "field 'mJxEmptyView'");
  }

  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.mJxEmptyView = null;
  }
}
