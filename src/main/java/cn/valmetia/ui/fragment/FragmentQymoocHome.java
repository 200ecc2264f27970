/*
 * Builds a home screen with an auto-scrolling banner, a grid of courses and a list of lecturers,
 * each filled by its own network request. bindData and the pull-to-refresh listener fire the same
 * three requests. Each request gets its own ResponseHandler, tagged with a byte code. The handler
 * parses the JSON reply into the matching list field, then refreshes that adapter or rebuilds the
 * banner. Tapping a course, or a banner's course, sends a detail request whose reply opens the
 * detail screen; tapping a lecturer opens the lecturer screen at once. The adapters wrap the lists
 * that initData creates, so initData has to run before initAdapter.
 */
package cn.valmetia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.valmetia.R;
import cn.valmetia.adapter.QymoocCourseAdapter;
import cn.valmetia.adapter.TeacherListAdapter;
import cn.valmetia.adapter2.BannerPagerAdapter;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.BannerBean;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.QyTeacherBean;
import cn.valmetia.bean.QymoocCourseBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.ExamApi;
import cn.valmetia.network.SearchApi;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.util.ScreenUtils;
import cn.valmetia.ui.activity.ActivityBanner;
import cn.valmetia.ui.activity.ActivityQyTeacher;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.course.ActivityCourseDetail;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.JxGridView;
import cn.valmetia.widget.JxListViewHeight;
import cn.valmetia.widget.viewpager.JxAutoScrollViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FragmentQymoocHome extends FragmentBase {

	private MaterialRefreshLayout refreshLayout;
	private ScrollView scrollView;
	private JxGridView courseGrid;
	private JxListViewHeight teacherListView;
	private LinearLayout hintCircleLayout;
	private JxAutoScrollViewPager bannerPager;

	/**
	 * Response handling replaces these lists, so refreshCourses and refreshTeachers hand each new
	 * reference to its adapter, and the click handlers read the field as it is at click time.
	 */
	private ArrayList<BannerBean> bannerList;
	private ArrayList<QyTeacherBean> teacherList;
	private ArrayList<QymoocCourseBean> courseList;

	/**
	 * Holds the last parsed course detail, which openCourseDetail passes to the detail screen.
	 */
	private CourseDetailBean courseDetail;

	private BannerPagerAdapter bannerAdapter;
	private TeacherListAdapter teacherAdapter;
	private QymoocCourseAdapter courseAdapter;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_qymooc_home;
	}

	@Override
	public void onViewClick(View view) {
	}

	@Override
	public void initData() {
		courseList = new ArrayList<QymoocCourseBean>();
		bannerList = new ArrayList<BannerBean>();
		teacherList = new ArrayList<QyTeacherBean>();

		// The inherited loadingDialog is shown by the course-list and course-detail requests and
		// hidden by stopRefreshing.
		loadingDialog = new ProgressDialog(context);
	}

	@Override
	public void initView() {
		refreshLayout = (MaterialRefreshLayout) contentView
				.findViewById(R.id.swiperefreshlayout);
		scrollView = (ScrollView) contentView.findViewById(R.id.scrollView);
		courseGrid = (JxGridView) contentView.findViewById(R.id.gridview);
		teacherListView = (JxListViewHeight) contentView
				.findViewById(R.id.listview);
		bannerPager = (JxAutoScrollViewPager) contentView
				.findViewById(R.id.viewpager);
		// Sets the banner to full width and a height of 140 density-independent pixels; at a
		// density of 2.0 that is 280 px.
		RelativeLayout.LayoutParams temp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (140 * ScreenUtils.getDensity()));
		bannerPager.setLayoutParams(temp);
		hintCircleLayout = (LinearLayout) contentView
				.findViewById(R.id.layout_hint_circle);

		refreshLayout.setFocusable(true);
		refreshLayout.setFocusableInTouchMode(true);
		refreshLayout.requestFocus();
	}

	@Override
	public void initListener() {
		refreshLayout.setMaterialRefreshListener(refreshListener);
	}

	@Override
	public void initAdapter() {
		courseAdapter = new QymoocCourseAdapter(context, courseList);
		courseGrid.setAdapter(courseAdapter);

		teacherAdapter = new TeacherListAdapter(context, teacherList);
		teacherListView.setAdapter(teacherAdapter);

		// throttleFirst lets only the first tap in each 2-second window through, so a double tap
		// sends only one detail request.
		com.jakewharton.rxbinding.widget.RxAdapterView.itemClicks(courseGrid).throttleFirst(2, TimeUnit.SECONDS)
				.subscribe(new rx.functions.Action1<Integer>() {
					@Override
					public void call(Integer position) {
						QymoocCourseBean entity = courseList.get(position);
						requestCourseDetail(entity.getId());
					}
				});
		com.jakewharton.rxbinding.widget.RxAdapterView.itemClicks(teacherListView).throttleFirst(2, TimeUnit.SECONDS)
				.subscribe(new rx.functions.Action1<Integer>() {
					@Override
					public void call(Integer position) {
						openTeacher(teacherList.get(position));
					}
				});
	}

	@Override
	public void bindData() {
		// Three requests are started together, and only the course request shows the loading
		// dialog. Whichever request ends or fails first calls stopRefreshing and hides that
		// dialog.
		requestCourses();
		requestBanners();
		requestTeachers();
	}

	@Override
	public void initTag() {
		pageName = "ValmeTia:" + FragmentQymoocHome.class.getSimpleName();
	}

	public static FragmentQymoocHome newInstance() {
		return new FragmentQymoocHome();
	}

	private void requestCourses() {
		// Parameter names and values are given in the same order: the first page of 8 courses with
		// an empty title filter.
		ExamApi.getInstance().listTagCourses(
				new ResponseHandler((byte) 14),
				ParamUtils.copyStrings(new String[] { "org_id", "current",
						"page_size", "title" }),
				ParamUtils.toStrings(appConfig.getOrgId(), 1, 8, ""));
		loadingDialog.showMessage(
				resources.getString(R.string.loading_get_all_data),
				(ActivityBase) getActivity());
	}

	private void requestBanners() {
		// The banner code is the org id followed by "_homepage_01"; for org id 42 it is
		// "42_homepage_01".
		ExamApi.getInstance().getPropagandaInfo(
				new ResponseHandler((byte) 15),
				ParamUtils.copyStrings(new String[] { "code" }),
				ParamUtils.toStrings(appConfig.getOrgId() + "_homepage_01"));
	}

	private void requestTeachers() {
		// Asks for the first page of 10 lecturers with an empty name filter.
		SearchApi.getInstance().listLecturers(
				new ResponseHandler((byte) 4),
				ParamUtils.copyStrings(new String[] { "org_id", "name",
						"current", "pagesize" }),
				ParamUtils.toStrings(appConfig.getOrgId(), "", 1, 10));
	}

	private void requestCourseDetail(int courseId) {
		ExamApi.getInstance().getCourseInformation(
				new ResponseHandler((byte) 3),
				ParamUtils.copyStrings(new String[] { "course_id" }),
				ParamUtils.toStrings(courseId));
		loadingDialog.showMessage(
				resources.getString(R.string.loading_get_course_detail),
				(ActivityBase) getActivity());
	}

	/**
	 * Builds a new adapter on each banner reply. Dots are appended for every banner even when
	 * there is only one, in which case the dot row is hidden. An empty list gets the adapter and
	 * nothing else.
	 */
	private void setupBanner() {
		bannerAdapter = new BannerPagerAdapter(context, bannerList);
		bannerAdapter.setListener(bannerClickListener);
		bannerPager.setAdapter(bannerAdapter);
		updateIndicator(bannerList, 0);
		if (bannerList.size() != 0) {
			if (bannerList.size() > 1) {
				bannerPager.setCanScroll(true);
				bannerPager.setSlideBorderMode(1);
				// Starts far from zero, at the banner count times 100. With 3 banners the pager
				// starts at item 300, which PageIndicatorListener maps to dot 300 % 3 = 0, the
				// first banner.
				bannerPager.setCurrentItem(bannerList.size() * 100);
				bannerPager.setOnPageChangeListener(new PageIndicatorListener());
				bannerPager.startAutoScroll();
				hintCircleLayout.setVisibility(View.VISIBLE);
			} else {
				bannerPager.setCanScroll(false);
				hintCircleLayout.setVisibility(View.GONE);
			}
		}
	}

	private void refreshCourses() {
		courseAdapter.setItems(courseList);
		courseAdapter.notifyDataSetChanged();
	}

	private void refreshTeachers() {
		teacherAdapter.setItems(teacherList);
		teacherAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends one dot per banner and marks the one at currentPosition as selected; it does not
	 * remove existing dots, so the refresh listener clears the row before reloading. All dots
	 * share one LayoutParams with a 10 px left margin.
	 */
	public void updateIndicator(ArrayList<BannerBean> bannerList,
			int currentPosition) {
		int length = bannerList.size();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 0, 0);
		params.gravity = Gravity.CENTER;
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(params);
			if (i == currentPosition)
				imageView.setImageResource(R.drawable.exchange_select);
			else
				imageView.setImageResource(R.drawable.exchange_normal);
			hintCircleLayout.addView(imageView);
		}
	}

	/**
	 * Sends the same three requests as bindData; it is used by pull-to-refresh.
	 */
	private void reloadData() {
		requestCourses();
		requestBanners();
		requestTeachers();
	}

	private void openCourseDetail(CourseDetailBean courseDetail) {
		Intent intent = new Intent(context, ActivityCourseDetail.class);
		intent.putExtra("com.jx.action.course_detail", courseDetail);
		startActivity(intent);
	}

	/**
	 * A null lecturer shows a short toast saying there is no information for that teacher, and no
	 * screen is opened.
	 */
	private void openTeacher(QyTeacherBean info) {
		if (info != null) {
			Intent intent = new Intent(context, ActivityQyTeacher.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bundle_key_teacher", info);
			bundle.putInt("bundle_key_teacher_type", 1);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			ToastUtils.showShortToast("没有该教师信息");
		}
	}

	/**
	 * onBannerClick logs an analytics event and opens the banner screen; a null banner shows a
	 * toast instead. onCourseClick takes the same path as a grid tap, requesting detail for the
	 * banner's object id.
	 */
	private BannerPagerAdapter.BannerActionListener bannerClickListener = new BannerPagerAdapter.BannerActionListener() {

		@Override
		public void onBannerClick(BannerBean bannerInfo) {
			if (bannerInfo != null) {
				MobclickAgent.onEvent(context, CountEvents.advertEvent);
				Intent intent = new Intent(context, ActivityBanner.class);
				intent.putExtra("intent_key_banner_info", bannerInfo);
				context.startActivity(intent);
			} else {
				ToastUtils.showLongToast("非常抱歉，广告尚未加载完成，无法打开");
			}
		}

		@Override
		public void onCourseClick(BannerBean bannerBean) {
			requestCourseDetail(bannerBean.getObject_id());
		}
	};

	/**
	 * Runs when any request ends or fails, closing both the loading dialog and the pull-to-refresh
	 * animation.
	 */
	private void stopRefreshing() {
		DialogUtils.hideDialog(loadingDialog);
		refreshLayout.finishRefresh();
	}

	private MaterialRefreshListener refreshListener = new MaterialRefreshListener() {

		@Override
		public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
			// Setting the inherited page to 1 makes the next course reply replace the list rather
			// than append to it.
			page = 1;
			reloadData();
			// Clears the old dots here because each banner reply appends a new set in setupBanner.
			hintCircleLayout.removeAllViews(); // 清空标识点
		}
	};

	/**
	 * The byte tag picks the reply branch: 14 is the course list, 3 is course detail, 15 is
	 * banners and 4 is lecturers. Any other tag is ignored.
	 */
	private class ResponseHandler extends NetworkCallback {

		private byte requestType;

		public ResponseHandler(byte byeType) {
			requestType = byeType;
		}

		@Override
		public void onRequestEnd() {
			stopRefreshing();
		}

		@Override
		public void onResult(NetworkResultBean result) {
			switch (requestType) {
			// course list
			case 14:
				if (result.getCode() == ErrorCodes.SUCCESS_CODE.intValue()) {
					if (!TextUtils.isEmpty(result.getData())) {
						// On page 1 the list is replaced with an empty one, so the size check
						// below assigns the parsed array directly. On other pages the parsed items
						// are appended to the existing list.
						if (page == 1) {
							courseList = new ArrayList<QymoocCourseBean>();
						}
						JSONObject jsonObject = JSON.parseObject(result
								.getData().toString());
						if (courseList.size() == 0) {
							courseList = (ArrayList<QymoocCourseBean>) JSON.parseArray(
									jsonObject.getString("datalist"),
									QymoocCourseBean.class);
						} else {
							courseList.addAll(JSON.parseArray(
									jsonObject.getString("datalist"),
									QymoocCourseBean.class));
						}
						refreshCourses();
					}
				}
				break;
			// course detail
			case 3:
				// The detail screen opens on any success code. If the reply data is empty, the
				// stored courseDetail from earlier is passed instead.
				if (result.getCode() == ErrorCodes.SUCCESS_CODE.intValue()) {
					if (!TextUtils.isEmpty(result.getData()))
						courseDetail = JSON.parseObject(result.getData(),
								CourseDetailBean.class);
					openCourseDetail(courseDetail);
				}
				break;
			// banners
			case 15:
				// Unlike the other branches, this one checks only for non-null data and not the
				// result code. If the "advertisements" key yields no array, the current banners
				// stay unchanged.
				if (result.getData() != null) {
					JSONObject temp = JSON.parseObject(result.getData());
					ArrayList<BannerBean> parsedBanners = (ArrayList<BannerBean>) JSON.parseArray(
							temp.getString("advertisements"), BannerBean.class);
					if (parsedBanners != null) {
						bannerList = parsedBanners;
						setupBanner();
					}
				}
				break;
			// teachers
			case 4:
				// refreshTeachers runs after any reply, even a failed one, so on failure the
				// current list is simply redrawn.
				if (result.getCode() == ErrorCodes.SUCCESS_CODE.intValue()) {
					JSONObject jsonOption = JSON.parseObject(result.getData());
					if (jsonOption != null)
					teacherList = (ArrayList<QyTeacherBean>) JSON.parseArray(
							jsonOption.getString("datalist"),
							QyTeacherBean.class);
				}
				refreshTeachers();
				break;
			}
		}

		/**
		 * An expired session sends the host activity to login; the cast requires that activity to
		 * be an ActivityBase.
		 */
		@Override
		public void onSessionOutOfDate() {
			((ActivityBase) getActivity()).exitToLogin();
		}

		@Override
		public void onRequestError(String error) {
			// Errors close the dialog and the refresh animation the same way a finished request
			// does.
			stopRefreshing();
		}
	}

	/**
	 * Keeps the dot row in step with the pager, which counts pages far beyond the number of
	 * banners.
	 */
	private class PageIndicatorListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int positon) {
			// Skips the update when there are no dots. Otherwise it resets every dot and selects
			// the one at the page modulo the banner count; with 3 banners, page 301 selects dot 1.
			// This relies on the dot count equalling bannerList.size().
			int count = hintCircleLayout.getChildCount();
			if (count != 0) {
				int length = bannerList.size();
				for (int i = 0; i < length; i++) {
					((ImageView) hintCircleLayout.getChildAt(i))
							.setImageResource(R.drawable.exchange_normal);
				}
				((ImageView) hintCircleLayout.getChildAt(positon % length))
						.setImageResource(R.drawable.exchange_select);
			}
		}
	}
}
