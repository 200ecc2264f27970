/*
 * Binds the fragment's empty-state view: bind finds the required view with id jxEmptyView in the
 * source, casts it and stores it in mJxEmptyView, and unbind sets that field back to null.
 */
package cn.valmetia.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.widget.JxEmptyView;

// Generated code from Butter Knife. Do not modify!
public class FragmentGroupFilter$$ViewBinder<T extends FragmentGroupFilter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.jxEmptyView, "field 'mJxEmptyView'");
    target.mJxEmptyView = (JxEmptyView) finder.castView(view, R.id.jxEmptyView, "field 'mJxEmptyView'");
  }

  @Override public void unbind(T target) {
    target.mJxEmptyView = null;
  }
}
