/*
 * Connects the filter screen's four view fields to views in its inflated layout. bind looks up
 * each required view by resource id through the Finder and casts it to the field's type. unbind
 * clears the same four fields, so the target stops holding those views.
 */
package cn.valmetia.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.widget.JxEmptyView;

public class ActivityQyCourseFilter$$ViewBinder<T extends ActivityQyCourseFilter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing from the source; the
    // quoted string names the field in that failure.
    view = finder.findRequiredView(source, R.id.btn_filter_reset, "field 'btnFilterReset'");
    target.btnFilterReset = finder.castView(view, R.id.btn_filter_reset, "field 'btnFilterReset'");
    view = finder.findRequiredView(source, R.id.btn_filter_ensure, "field 'btnFilterEnsure'");
    target.btnFilterEnsure = finder.castView(view, R.id.btn_filter_ensure, "field 'btnFilterEnsure'");
    view = finder.findRequiredView(source, R.id.jxEmptyView, "field 'jxEmptyView'");
    target.jxEmptyView = finder.castView(view, R.id.jxEmptyView, "field 'jxEmptyView'");
    view = finder.findRequiredView(source, R.id.linearLayout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.linearLayout, "field 'linearLayout'");
  }

  @Override public void unbind(T target) {
    target.btnFilterReset = null;
    target.btnFilterEnsure = null;
    target.jxEmptyView = null;
    target.linearLayout = null;
  }
}
