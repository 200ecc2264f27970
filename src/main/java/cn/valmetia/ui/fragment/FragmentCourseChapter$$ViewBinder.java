/*
 * Binds the required listview view to the target fragment's mListView and casts it to a
 * PinnedSectionListView; unbind clears that field again.
 */
package cn.valmetia.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.valmetia.R;

import com.hb.views.PinnedSectionListView;

public class FragmentCourseChapter$$ViewBinder<T extends cn.valmetia.ui.fragment.FragmentCourseChapter> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = (PinnedSectionListView) finder.castView(view, R.id.listview, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
  }
}
