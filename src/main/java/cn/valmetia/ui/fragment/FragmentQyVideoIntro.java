/*
 * Shows a video's introduction: initData reads the QyVideoBean from the "intent_qyvideo_detail"
 * argument, and bindData renders its profiles string as HTML into the TextView found in initView.
 */
package cn.valmetia.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.bean.QyVideoBean;
import cn.valmetia.ui.fragment.base.FragmentBase;

public class FragmentQyVideoIntro extends FragmentBase {
	private QyVideoBean video;
	private TextView introTv;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_qyvideo_intro;
	}

	@Override
	public void initData() {
		if (getArguments() != null) {
			video = (QyVideoBean) getArguments().getSerializable("intent_qyvideo_detail");
		}
	}

	public static FragmentQyVideoIntro newInstance(Bundle args) {
		FragmentQyVideoIntro fragment = new FragmentQyVideoIntro();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void initView() {
		introTv = (TextView) contentView.findViewById(R.id.tv_qyvideo_intro);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void onViewClick(View v) {

	}

	@Override
	public void initAdapter() {
	}

	/**
	 * A null profiles string leaves the TextView as the layout defines it.
	 */
	@Override
	public void bindData() {
		if (video.getProfiles() != null) {
			introTv.setText(Html.fromHtml(video.getProfiles()));
		}
	}

	@Override
	public void initTag() {
		pageName = "ValmeTia:" + FragmentQyVideoIntro.class.getSimpleName();
	}

	/**
	 * On detach, the base class's resetChildFragmentManager runs after the framework call.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		resetChildFragmentManager();
	}

}
