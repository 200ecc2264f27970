/*
 * Connects the fragment's view fields to the views of its inflated layout and releases them again.
 * bind looks up each required id in the source view, casts it to the field's type and assigns it.
 * unbind clears the same five fields, so bind must run before any of them is used.
 */
package cn.valmetia.ui.fragment.course;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.widget.JxEmptyView;

import com.cjj.MaterialRefreshLayout;

public class FragmentCourseWare$$ViewBinder<T extends FragmentCourseWare> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent, so each of these views must exist in the
   * fragment's layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.allChecked, "field 'allChecked'");
    target.allChecked = finder.castView(view, R.id.allChecked, "field 'allChecked'");
    view = finder.findRequiredView(source, R.id.jxEmptyView, "field 'mJxEmptyView'");
    target.mJxEmptyView = finder.castView(view, R.id.jxEmptyView, "field 'mJxEmptyView'");
    view = finder.findRequiredView(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.ivDownload, "field 'ivDownload'");
    target.ivDownload = finder.castView(view, R.id.ivDownload, "field 'ivDownload'");
    view = finder.findRequiredView(source, R.id.rl_head, "field 'rlHead'");
    target.rlHead = finder.castView(view, R.id.rl_head, "field 'rlHead'");
  }

  /**
   * Nulling the fields drops the references to the old view tree.
   */
  @Override public void unbind(T target) {
    target.allChecked = null;
    target.mJxEmptyView = null;
    target.mSwipeRefreshLayout = null;
    target.ivDownload = null;
    target.rlHead = null;
  }
}
