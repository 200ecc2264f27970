/*
 * Attaches the fragment's empty-state view: bind finds the required view with id jxEmptyView in
 * the source, casts it to JxEmptyView and stores it in mJxEmptyView, and unbind clears that field
 * again.
 */
package cn.valmetia.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.widget.JxEmptyView;

public class FragmentForum$$ViewBinder<T extends FragmentForum> implements ButterKnife.ViewBinder<T> {
    public FragmentForum$$ViewBinder() {
    }

    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mJxEmptyView = (JxEmptyView) finder.castView(
                (View) finder.findRequiredView(source, R.id.jxEmptyView, "field 'mJxEmptyView'"), R.id.jxEmptyView, "field 'mJxEmptyView'");
    }

    public void unbind(T target) {
        target.mJxEmptyView = null;
    }
}
