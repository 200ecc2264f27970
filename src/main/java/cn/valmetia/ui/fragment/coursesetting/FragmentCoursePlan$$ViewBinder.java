/*
 * Binds the chapter `ListView` of the course plan fragment by id into `mListView` on `bind`, and
 * clears that field on `unbind`.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.valmetia.R;

public class FragmentCoursePlan$$ViewBinder<T extends FragmentCoursePlan> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
