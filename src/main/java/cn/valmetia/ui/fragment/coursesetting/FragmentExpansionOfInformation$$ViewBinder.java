/*
 * Connects the fragment's view fields to views in its inflated layout and clears them again. bind
 * looks up each view by resource id as a required view and casts it to the field's declared type.
 * unbind sets the same eleven fields back to null, so the fragment keeps no views after its view
 * is destroyed.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.view.View;

import butterknife.ButterKnife;

import cn.valmetia.R;

public class FragmentExpansionOfInformation$$ViewBinder<T extends FragmentExpansionOfInformation> implements ButterKnife.ViewBinder<T> {
	/**
	 * findRequiredView fails, quoting the field description, when an id is absent from the given
	 * layout. Every id listed here must therefore exist in the fragment's layout.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		target.allChecked = finder.castView((View) finder.findRequiredView(source, R.id.allChecked, "field 'allChecked'"), R.id.allChecked,
				"field 'allChecked'");
		target.rlHead = finder.castView((View) finder.findRequiredView(source, R.id.rl_head, "field 'rlHead'"), R.id.rl_head, "field 'rlHead'");
		target.jxEmptyView = finder.castView((View) finder.findRequiredView(source, R.id.jxEmptyView, "field 'jxEmptyView'"), R.id.jxEmptyView,
				"field 'jxEmptyView'");
		target.mSwipeRefreshLayout = finder.castView((View) finder.findRequiredView(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'"),
				R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'");
		target.ivDelete = finder.castView((View) finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'"), R.id.iv_delete,
				"field 'ivDelete'");
		target.ivSearch = finder.castView((View) finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'"), R.id.iv_search,
				"field 'ivSearch'");
		target.mSearchView = finder.castView((View) finder.findRequiredView(source, R.id.search, "field 'mSearchView'"), R.id.search,
				"field 'mSearchView'");
		target.llSearch = finder.castView((View) finder.findRequiredView(source, R.id.ll_search, "field 'llSearch'"), R.id.ll_search,
				"field 'llSearch'");
		target.btnSearch = finder.castView((View) finder.findRequiredView(source, R.id.btn_search, "field 'btnSearch'"), R.id.btn_search,
				"field 'btnSearch'");
		target.mListview = finder.castView((View) finder.findRequiredView(source, R.id.listView, "field 'mListview'"), R.id.listView,
				"field 'mListview'");
		target.spinner = finder.castView((View) finder.findRequiredView(source, R.id.spinner, "field 'spinner'"), R.id.spinner, "field 'spinner'");
	}

	/**
	 * Reached through ButterKnife.unbind in the fragment's onDestroyView; until the next bind,
	 * every one of these fields reads null.
	 */
	@Override
	public void unbind(T target) {
		target.allChecked = null;
		target.rlHead = null;
		target.jxEmptyView = null;
		target.mSwipeRefreshLayout = null;
		target.ivDelete = null;
		target.ivSearch = null;
		target.mSearchView = null;
		target.llSearch = null;
		target.btnSearch = null;
		target.mListview = null;
		target.spinner = null;
	}
}
