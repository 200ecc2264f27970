/*
 * Hosts a two-page ViewPager with two tab views above it. Page 0 is a FragmentNoteList, and page 1
 * is a FragmentCourseList whose first argument depends on whether the stored user id is non-zero.
 * Tapping a tab moves the pager to that page. onPageSelected then marks that tab checked, records
 * the page as curFragment and resumes it. Each resume of this fragment refreshes the tab labels
 * from the user id and forwards the resume to curFragment.
 */
package cn.valmetia.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.valmetia.R;
import cn.valmetia.adapter.viewpager.AdapterViewPagerFragment;
import cn.valmetia.config.UserConfigManager;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.JxTabView;

import java.util.ArrayList;

public class FragmentHomeOld extends FragmentBase {

	private ViewPager mViewPager;
	private ArrayList<FragmentBase> mFragmentBaseList;
	private FragmentCourseList mFragmentCourseList;

	private JxTabView mJxTabViewOne;
	private JxTabView mJxTabViewTwo;

	private UserConfigManager mUserConfigManager;

	/**
	 * Assigned only in onPageSelected, so it stays null and gets no forwarded resume until a page
	 * selection is reported.
	 */
	private FragmentBase curFragment;

	public static FragmentHomeOld getFragmentHome() {
		FragmentHomeOld frg = new FragmentHomeOld();
		return frg;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_home_old;
	}

	@Override
	public void onResumeActive() {
		super.onResumeActive();
		// The labels are recomputed on every resume, so a change of the stored user id is
		// reflected the next time this fragment resumes.
		if (mUserConfigManager.getUserId() != 0) {
			mJxTabViewOne.setText(resources.getString(R.string.text_tab_focus));
			mJxTabViewTwo.setText(resources.getString(R.string.text_tab_learn));
		} else {
			mJxTabViewOne.setText(resources.getString(R.string.text_tab_selection));
			mJxTabViewTwo.setText(resources.getString(R.string.text_tab_course_recommend));
		}
		if (curFragment != null) {
			curFragment.onResumeActive();
		}
	}

	@Override
	public void onPauseActive() {
		super.onPauseActive();
	}

	@Override
	public void initData() {
		mUserConfigManager = UserConfigManager.getInstance(context);
		mFragmentBaseList = new ArrayList<FragmentBase>();
	}

	@Override
	public void initView() {
		mViewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
		mJxTabViewOne = (JxTabView) contentView.findViewById(R.id.tab_one);
		mJxTabViewTwo = (JxTabView) contentView.findViewById(R.id.tab_two);
		
	}

	@Override
	public void initListener() {
		mJxTabViewOne.setOnClickListener(this);
		mJxTabViewTwo.setOnClickListener(this);

		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int pos) {
			// pos indexes mFragmentBaseList, whose order was set in initAdapter: 0 is the note
			// list, 1 is the course list.
			curFragment = mFragmentBaseList.get(pos);
			switch (pos) {
			case 0:
				moveToFirst();
				break;
			case 1:
				moveToSecond();
				break;
			}
			curFragment.onResumeActive();
		}

		@Override
		public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int pos) {

		}
	};

	@Override
	public void initAdapter() {
		FragmentNoteList fragmentNoteList = new FragmentNoteList();
		if (mUserConfigManager.getUserId() != 0) {
			// The mode byte is 1 for a non-zero user id and 0 otherwise; -1 is passed through
			// unchanged.
			mFragmentCourseList = FragmentCourseList.getFragmentLearning((byte) 1, -1);
		} else {
			mFragmentCourseList = FragmentCourseList.getFragmentLearning((byte) 0, -1);
		}
		mFragmentBaseList.add(fragmentNoteList);
		mFragmentBaseList.add(mFragmentCourseList);
		// The pages are managed by the host activity's support fragment manager.
		mViewPager.setAdapter(new AdapterViewPagerFragment(getActivity().getSupportFragmentManager(), mFragmentBaseList));
	}

	@Override
	public void bindData() {

	}

	@Override
	public void initTag() {
		pageName = "ValmeTia:" + FragmentHomeOld.class.getSimpleName();
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.tab_one:
			// Changing the pager's item makes it report onPageSelected, which updates the checked
			// tab.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tab_two:
			mViewPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * Unchecking both tabs first leaves exactly one checked after moveToFirst or moveToSecond.
	 */
	private void clearFocus() {
		mJxTabViewOne.setChecked(false);
		mJxTabViewTwo.setChecked(false);
	}

	private void moveToFirst() {
		clearFocus();
		mJxTabViewOne.setChecked(true);
	}

	private void moveToSecond() {
		clearFocus();
		mJxTabViewTwo.setChecked(true);
	}

}
