/*
 * Shows a layout with one test button. A click on it asks the host activity to log in through
 * LikeCallback. onAttach casts the activity to that interface and throws ClassCastException if the
 * activity does not implement it, so mCallbacks is set before any click can arrive.
 */
package cn.valmetia.ui.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import cn.valmetia.R;
import cn.valmetia.ui.fragment.base.FragmentBase;

public class FragmentLike extends FragmentBase {
	
	private LikeCallback mCallbacks;
	private Button btn;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_like;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		btn = (Button) contentView.findViewById(R.id.btn_test);
	}

	@Override
	public void initListener() {
		btn.setOnClickListener(this);
	}

	@Override
	public void initAdapter() {}

	@Override
	public void bindData() {}

	@Override
	public void initTag() {
		pageName = "ValmeTia:" + FragmentLike.class.getSimpleName();
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_test:
			mCallbacks.onLogin();
			break;
		}
	}

	/**
	 * This factory just returns a new FragmentLike with no arguments.
	 */
	public static FragmentLike getFragmentCourses() {
		FragmentLike frg = new FragmentLike();
		return frg;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallbacks = (LikeCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement LikeCallbacks.");
		}
	}
	
	public interface LikeCallback {
		void onLogin();
	}

}
