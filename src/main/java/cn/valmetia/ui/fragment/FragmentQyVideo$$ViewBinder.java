/*
 * Binds FragmentQyVideo's views: bind finds the required view R.id.jxEmptyView in the source and
 * assigns it to the target's jxEmptyView field, and unbind sets that field back to null.
 */
package cn.valmetia.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.widget.JxEmptyView;

public class FragmentQyVideo$$ViewBinder<T extends FragmentQyVideo> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.jxEmptyView = ((JxEmptyView) finder.castView((View) finder.findRequiredView(source, R.id.jxEmptyView, "field 'jxEmptyView'"), R.id.jxEmptyView, "field 'jxEmptyView'"));
    }

    @Override
    public void unbind(T target) {
        target.jxEmptyView = null;
    }
}
