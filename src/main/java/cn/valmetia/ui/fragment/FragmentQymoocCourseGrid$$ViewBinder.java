/*
 * ButterKnife binder that fills FragmentQymoocCourseGrid's jxEmptyView from the inflated view on
 * bind and sets it back to null on unbind.
 */
package cn.valmetia.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.valmetia.R;

public class FragmentQymoocCourseGrid$$ViewBinder<T extends FragmentQymoocCourseGrid> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout has no R.id.jxEmptyView, and uses the field
    // description in its message.
    view = finder.findRequiredView(source, R.id.jxEmptyView, "field 'jxEmptyView'");
    target.jxEmptyView = finder.castView(view, R.id.jxEmptyView, "field 'jxEmptyView'");
  }

  @Override public void unbind(T target) {
    target.jxEmptyView = null;
  }
}
