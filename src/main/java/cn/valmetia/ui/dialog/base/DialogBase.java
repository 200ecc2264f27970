/*
 * Base dialog fragment that inflates the layout named by getLayoutId, binds ButterKnife fields to
 * it, and once the host activity exists caches it as context along with its resources. It then
 * runs the setup hooks in a fixed order: data, view, listener, adapter, then bindData.
 */
package cn.valmetia.ui.dialog.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.valmetia.callback.PagedCallback;

public abstract class DialogBase extends DialogFragment implements
		PagedCallback {
	public String pageName = "";
	protected View rootView;
	protected Context context;
	protected Resources resources;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutId(), container, false);
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context and resources are assigned here, not in onCreateView, so any hook that uses them
		// must run from init.
		context = getActivity();
		resources = context.getResources();
		init();
	}

	/**
	 * Views are inflated and bound before this runs, so every hook can reach rootView and the
	 * bound fields.
	 */
	private void init() {
		initData();
		initView();
		initListener();
		initAdapter();
		bindData();
	}

}
