/*
 * Connects FragmentCourseList to its layout: bind looks up the refresh layout, the list and the
 * empty view by resource id and casts each into its matching field, and unbind sets the same three
 * fields back to null.
 */
package cn.valmetia.ui.fragment.course;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.widget.JxEmptyView;

import com.cjj.MaterialRefreshLayout;

public class FragmentCourseList$$ViewBinder<T extends FragmentCourseList> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // ButterKnife's findRequiredView throws if the id is absent from the layout and names the
        // field in the message, so a layout missing any of these views fails at bind time.
        view = finder.findRequiredView(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = (MaterialRefreshLayout) finder.castView(view, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        target.mListView = (ListView) finder.castView(view, R.id.listview, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.jxEmptyView, "field 'mJxEmptyView'");
        target.mJxEmptyView = (JxEmptyView) finder.castView(view, R.id.jxEmptyView, "field 'mJxEmptyView'");
    }

    @Override
    public void unbind(T target) {
        target.mSwipeRefreshLayout = null;
        target.mListView = null;
        target.mJxEmptyView = null;
    }
}
