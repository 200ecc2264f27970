/*
 * Shows a paged grid of courses for the app's organisation, which ListEvent tag selections on the
 * bus can filter. fetchCourses sends the org id, the page, a page size of 8 and a comma-joined tag
 * list, then shows a progress dialog. A type-14 CourseCallback replaces or extends courses, and
 * onCoursesLoaded then updates the adapter and hasMore. Tapping a course requests its details with
 * a type-3 callback, which opens ActivityCourseDetail. Refresh, load-more and tag events all
 * change currentPage, and a failed list request rolls back a load-more increment.
 */
package cn.valmetia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.adapter.QymoocCourseAdapter;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.QymoocCourseBean;
import cn.valmetia.bean.SecondLabelsBean;
import cn.valmetia.bean.rxbus.ListEvent;
import cn.valmetia.bus.RxBus;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.ExamApi;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.course.ActivityCourseDetail;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.JxEmptyView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

public class FragmentQymoocCourseGrid extends FragmentBase {
	private XRefreshView refreshView;
	private GridView gridView;
	private ArrayList<QymoocCourseBean> courses;
	private QymoocCourseAdapter adapter;

	/**
	 * Static, so every instance shares it; this class only reads it, in initRefreshView.
	 */
	public static long lastRefreshTime;// 刷新时间
	private boolean hasMore = false;// 标记是否还有更多

	/**
	 * Number of courses per request, sent as "page_size".
	 */
	private int pageSize = 8;
	private int currentPage = 1;
	/**
	 * ButterKnife.bind injects this in onCreateView and ButterKnife.unbind clears it in
	 * onDestroyView, so it is only usable while the view exists.
	 */
	@Bind(R.id.jxEmptyView)
	JxEmptyView jxEmptyView;

	private CourseDetailBean courseDetail;
	private String tagFilter;

	/**
	 * Ids of the selected labels; each non-empty ListEvent rebuilds the list, and fetchCourses
	 * joins it into the "tags" parameter.
	 */
	private List<Integer> tagIds;
	/**
	 * The last selection received from a ListEvent; fetchCourses sends tags only when it is
	 * non-empty.
	 */
	private List<SecondLabelsBean> selectedLabels;
	/**
	 * Tag-event subscription made in bindData and released in onDetach.
	 */
	private Subscription rxSubscription;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_course_grid_full;
	}

	@Override
	public void initData() {
		courses = new ArrayList<QymoocCourseBean>();
		loadingDialog = new ProgressDialog(context);
		tagIds = new ArrayList<Integer>();
		selectedLabels = new ArrayList<SecondLabelsBean>();
	}

	@Override
	public void initView() {
		gridView = (GridView) contentView.findViewById(R.id.gridview);
		initRefreshView();
	}

	private void initRefreshView() {
		refreshView = (XRefreshView) contentView.findViewById(R.id.custom_view);
		refreshView.setPullRefreshEnable(true);
		refreshView.setPullLoadEnable(true);
		refreshView.restoreLastRefreshTime(lastRefreshTime);
		refreshView.setAutoRefresh(false);// 第一次加载时自动刷新
		refreshView.setAutoLoadMore(false);// 是否滑动到底部自动加载
	}

	@Override
	public void initListener() {
		refreshView.setXRefreshViewListener(refreshListener);// 上下拉刷新
		refreshView.setOnAbsListViewScrollListener(scrollListener);
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.jxEmptyView:
			break;
		default:
			break;
		}
	}

	@Override
	public void initAdapter() {
		adapter = new QymoocCourseAdapter(context, courses);
		gridView.setAdapter(adapter);
		// throttleFirst lets only the first tap in each two-second window through; the emitted
		// position indexes courses, the same list the adapter received in onCoursesLoaded.
		com.jakewharton.rxbinding.widget.RxAdapterView.itemClicks(gridView).throttleFirst(2, TimeUnit.SECONDS)
				.subscribe(new rx.functions.Action1<Integer>() {
					@Override
					public void call(Integer integer) {
						QymoocCourseBean courseBean = courses.get(integer);
						requestCourseDetail(courseBean.getId());
					}
				});
	}

	@Override
	public void bindData() {
		// Loads the page held in currentPage (1 at first) with no tags, then starts listening for
		// tag selections.
		requestCourses();
		subscribeTagEvents();
	}

	private void requestCourses() {
		fetchCourses();
	}

	/**
	 * Unlike the comment screen, an empty page still shows the grid; in the list branch only a
	 * non-success code brings up the empty view.
	 */
	private void onCoursesLoaded(JSONObject result) {
		jxEmptyView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		adapter.setItems(courses);
		adapter.notifyDataSetChanged();
		// 判断下还有没有更多页面
		if (!CourseUtils.hasMorePages(result)) {
			hasMore = false;
		} else {
			hasMore = true;
		}
	}

	@Override
	public void initTag() {
		pageName = "ValmeTia:" + FragmentQymoocCourseGrid.class.getSimpleName();
	}

	/**
	 * Same paging rules as the comment screen, except that running out of pages shows a toast.
	 */
	private XRefreshView.SimpleXRefreshListener refreshListener = new XRefreshView.SimpleXRefreshListener() {
		@Override
		public void onRefresh() {
			currentPage = 1;
			requestCourses();// 刷新
		}

		@Override
		public void onLoadMore(boolean isSilence) {
			if (hasMore) {// 加载分页数据
				loadNextPage();
			} else {
				ToastUtils.showShortToastRes(R.string.loading_no_more);
				refreshView.stopLoadMore();// 加载更多完成
			}
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}
	};

	/**
	 * Takes no arguments; any tag filter arrives later through ListEvent.
	 */
	public static FragmentQymoocCourseGrid newInstance() {
		FragmentQymoocCourseGrid fragment = new FragmentQymoocCourseGrid();
		return fragment;
	}

	private void loadNextPage() {
		++currentPage;// 增加页数
		requestCourses();
	}

	/**
	 * tagIds [3, 7] prints as "[3, 7]", which becomes "3, 7" once the brackets are stripped; with
	 * no selected labels an empty string is sent. The dialog is shown after the request is issued,
	 * with one message for the first page and another for later pages.
	 */
	private void fetchCourses() {
		String queryTags;
		if (selectedLabels.size() != 0) {
			queryTags = tagIds.toString().replace("[", "").replace("]", "");
		} else {
			queryTags = "";
		}
		ExamApi.getInstance().listTagCourses(
				new CourseCallback((byte) 14),
				ParamUtils.copyStrings(new String[] { "org_id", "current", "page_size", "tags" }),
				ParamUtils.toStrings(appConfig.getOrgId(), currentPage, pageSize, queryTags));
		if (currentPage == 1) {
			loadingDialog.showMessage(
					resources.getString(R.string.loading_get_all_course_type),
					(ActivityBase) getActivity());
		} else {
			loadingDialog.showMessage(resources.getString(R.string.loading_load_more),
					(ActivityBase) getActivity());
		}
	}

	/**
	 * The type-3 callback opens the detail screen on success, and its failure leaves currentPage
	 * alone.
	 */
	private void requestCourseDetail(int courseId) {
		ExamApi.getInstance().getCourseInformation(
				new CourseCallback((byte) 3),
				ParamUtils.copyStrings(new String[] { "course_id" }),
				ParamUtils.toStrings(courseId));
		loadingDialog.showMessage(resources.getString(R.string.loading_get_course_detail),
				(ActivityBase) getActivity());
	}

	/**
	 * Passes the detail bean under "com.jx.action.course_detail".
	 */
	private void openCourseDetail(CourseDetailBean courseDetail) {
		Intent intent = new Intent(context, ActivityCourseDetail.class);
		intent.putExtra("com.jx.action.course_detail", courseDetail);
		startActivity(intent);
	}

	/**
	 * Starts the analytics page here, and onPauseActive ends it.
	 */
	@Override
	public void onResumeActive() {
		super.onResumeActive();
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPauseActive() {
		super.onPauseActive();
		MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * The null check covers a detach before bindData has subscribed.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if (rxSubscription != null) {
			if (!rxSubscription.isUnsubscribed()) {
				rxSubscription.unsubscribe();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Binds the fields marked with @Bind to the view the base class inflated, before anything
		// reads jxEmptyView.
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	/**
	 * type picks the branch: 14 for the course list, 3 for one course's details.
	 */
	private class CourseCallback extends NetworkCallback {
		private byte type;

		public CourseCallback(byte type) {
			this.type = type;
		}

		@Override
		public void onResult(NetworkResultBean errorBean) {
			switch (type) {
			case 14:
				if (errorBean.getCode() == ErrorCodes.CODE_20000) {
					if (!TextUtils.isEmpty(errorBean.getData())) {
						// Page 1 starts a fresh list and later pages append, so two full pages of
						// 8 give 16 courses.
						if (currentPage == 1) {
							courses = new ArrayList<QymoocCourseBean>();
						}
						JSONObject result = JSON.parseObject(errorBean.getData()
								.toString());
						if (courses.size() == 0) {
							courses = (ArrayList<QymoocCourseBean>) JSON
									.parseArray(result.getString("datalist"),
											QymoocCourseBean.class);
						} else {
							courses.addAll(JSON.parseArray(
									result.getString("datalist"),
									QymoocCourseBean.class));
						}
						onCoursesLoaded(result);
					}
				} else {
					showEmptyView();
				}
				break;
			case 3:
				// On success, opens the detail screen with courseDetail, which is parsed from the
				// data when the data is present.
				if (errorBean.getCode() == ErrorCodes.CODE_20000) {
					if (!TextUtils.isEmpty(errorBean.getData())) {
						courseDetail = (CourseDetailBean) JSON.parseObject(
								errorBean.getData(), CourseDetailBean.class);
					}
					openCourseDetail(courseDetail);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onSessionOutOfDate() {
			((ActivityBase) getActivity()).exitToLogin();
		}

		@Override
		public void onRequestEnd() {
			hideLoading();
		}

		@Override
		public void logError(String errorMsg) {
			super.logError(errorMsg);
			onRequestError(errorMsg);
		}

		@Override
		public void onRequestError(String errorMsg) {
			// Only list requests move the page back, so a failed page 3 returns currentPage to 2
			// and the next pull-up asks for page 3 again.
			if (type == 14 && currentPage > 1) {
				--currentPage;// 加载失败，恢复页数
			}
			hideLoading();
		}
	}

	/**
	 * Shared by onRequestEnd and onRequestError so the dialog and both indicators close whatever
	 * the outcome.
	 */
	private void hideLoading() {
		DialogUtils.hideDialog(loadingDialog);
		refreshView.stopRefresh();// 刷新完成
		refreshView.stopLoadMore();// 加载更多完成
	}

	/**
	 * Hides the empty view's button, so this screen offers no action from it.
	 */
	private void showEmptyView() {
		jxEmptyView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		jxEmptyView.setButtonVisiable(false);
		jxEmptyView.setEmptyWords("暂无相关课程");
	}

	/**
	 * A non-empty selection rebuilds tagIds and reloads from page 1 with those tags; an empty one
	 * also reloads from page 1, and fetchCourses then sends empty tags because selectedLabels is
	 * empty.
	 */
	private void subscribeTagEvents() {
		rxSubscription = RxBus.getInstance().observe(ListEvent.class)
				.subscribe(new rx.functions.Action1<ListEvent>() {
					@Override
					public void call(ListEvent event) {
						selectedLabels = event.getClickBeans();
						if (selectedLabels.size() != 0) {
							tagIds.clear();
							for (SecondLabelsBean label : selectedLabels) {
								int labelId = label.getId();
								tagIds.add(labelId);
							}
							// a new tag filter starts again from the first page
							currentPage = 1;
							fetchCourses();
						} else {
							tagFilter = "";// 重置标签参数并再次加载全局数据
							currentPage = 1;
							requestCourses();
						}
					}
				});
	}
}
