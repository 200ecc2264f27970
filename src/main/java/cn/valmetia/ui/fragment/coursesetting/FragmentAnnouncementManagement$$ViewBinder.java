/*
 * Binds the announcement fragment's view fields to views found by id in the given source, and
 * clears them again on unbind.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.view.View;

import butterknife.ButterKnife;

import cn.valmetia.R;

/**
 * Serves FragmentAnnouncementManagement and its subclasses; the quoted field names only label
 * error messages.
 */
public class FragmentAnnouncementManagement$$ViewBinder<T extends FragmentAnnouncementManagement> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails if its id is absent from source, so the layout must hold all
    // seven views; castView then returns the view as the field's declared type.
    view = finder.findRequiredView(source, R.id.allChecked, "field 'allChecked'");
    target.allChecked = finder.castView(view, R.id.allChecked, "field 'allChecked'");
    view = finder.findRequiredView(source, R.id.rl_head, "field 'rlHead'");
    target.rlHead = finder.castView(view, R.id.rl_head, "field 'rlHead'");
    view = finder.findRequiredView(source, R.id.jxEmptyView, "field 'jxEmptyView'");
    target.jxEmptyView = finder.castView(view, R.id.jxEmptyView, "field 'jxEmptyView'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = finder.castView(view, R.id.listview, "field 'mListview'");
    view = finder.findRequiredView(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
    target.ivDelete = finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
    view = finder.findRequiredView(source, R.id.iv_modify, "field 'ivModify'");
    target.ivModify = finder.castView(view, R.id.iv_modify, "field 'ivModify'");
  }

  @Override
  public void unbind(T target) {
    // Drops every reference that bind set, so the fragment no longer holds these views.
    target.allChecked = null;
    target.rlHead = null;
    target.jxEmptyView = null;
    target.mListview = null;
    target.mSwipeRefreshLayout = null;
    target.ivDelete = null;
    target.ivModify = null;
  }
}
