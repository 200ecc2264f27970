/*
 * Shows a paged list of lecturers for the current organisation inside an XRefreshView and fetches
 * each page through SearchApi. A pull refresh resets pageIndex to 1 and a load-more advances it.
 * TeacherListCallback starts a new list for page 1 and appends otherwise, passes the list to the
 * adapter and records whether another page exists. When a request fails, the callback rolls
 * pageIndex back so the same page is asked for again. Tapping an item opens the teacher detail
 * page.
 */
package cn.valmetia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.valmetia.R;
import cn.valmetia.adapter.TeacherListAdapter;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.QyTeacherBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.network.SearchApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.ActivityQyTeacher;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FragmentTeacher extends FragmentBase {

	/**
	 * Static, so one value is shared by every instance; it is passed to the refresh view as its
	 * last refresh time.
	 */
	public static long lastRefreshTime = 0;

	private XRefreshView refreshView;

	private ListView listView;

	private TeacherListAdapter teacherAdapter;

	private ArrayList<QyTeacherBean> teachers;

	/**
	 * 1-based page number, sent as "current" in the request.
	 */
	private int pageIndex = 1;

	private int pageSize = 10;

	/**
	 * Set from each successful response; onLoadMore checks it before asking for the next page.
	 */
	private boolean hasMore = false;

	@Override
	public void onViewClick(View view) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_teacher;
	}

	@Override
	public void initData() {
		teachers = new ArrayList<>();
		loadingDialog = new ProgressDialog(context);
	}

	@Override
	public void initView() {
		listView = (ListView) contentView.findViewById(R.id.listview);
		initRefreshView();
	}

	@Override
	public void initListener() {

		refreshView.setXRefreshViewListener(refreshListener);
		refreshView.setOnAbsListViewScrollListener(scrollListener);
	}

	@Override
	public void initAdapter() {

		// The adapter starts with the first list object, but the callback may replace the teachers
		// field, so onTeachersLoaded hands the current list back through setItems.
		teacherAdapter = new TeacherListAdapter(context, teachers);
		listView.setAdapter(teacherAdapter);

		// open the clicked teacher's page, at most once per 2 seconds
		com.jakewharton.rxbinding.widget.RxAdapterView.itemClicks(listView).throttleFirst(2L, TimeUnit.SECONDS)
				.subscribe(new rx.functions.Action1<Integer>() {
					@Override
					public void call(Integer position) {
						openTeacherDetail(teachers.get(position));
					}
				});
	}

	@Override
	public void bindData() {
		reload();
	}

	@Override
	public void initTag() {
		pageName = "ValmeTia:" + FragmentTeacher.class.getSimpleName();
	}

	private void reload() {
		requestTeacherList();
	}

	private void loadMore() {
		// Advanced before the request is sent, so the new callback records this page in
		// requestedPage.
		pageIndex++;
		reload();
	}

	public static FragmentTeacher newInstance() {
		return new FragmentTeacher();
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {

		}
	};

	private XRefreshView.SimpleXRefreshListener refreshListener = new XRefreshView.SimpleXRefreshListener() {
		@Override
		public void onRefresh() {
			pageIndex = 1;
			reload();
		}

		@Override
		public void onLoadMore(boolean isSilence) {

			// When there are no more pages, the load-more spinner is stopped here, because no
			// request will end it.
			if (hasMore) {
				loadMore();
				teacherAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showShortToastRes(R.string.loading_no_more);
				refreshView.stopLoadMore();
			}
		}
	};

	private void initRefreshView() {
		refreshView = (XRefreshView) contentView
				.findViewById(R.id.custom_view);
		refreshView.setPullRefreshEnable(true);
		refreshView.setPullLoadEnable(true);
		refreshView.restoreLastRefreshTime(lastRefreshTime);
		refreshView.setAutoRefresh(false);
		refreshView.setAutoLoadMore(false);
	}

	private void requestTeacherList() {
		SearchApi.getInstance().listLecturers(
				new TeacherListCallback((byte) 4),
				ParamUtils.copyStrings(new String[]{"org_id", "name", "current", "pagesize"}),
				ParamUtils.toStrings(appConfig.getOrgId(), "", pageIndex, pageSize));

		if (pageIndex == 1) {
			loadingDialog.showMessage("获取所有教师中", (ActivityBase) getActivity());
		} else {
			loadingDialog.showMessage(
					resources.getString(R.string.loading_load_more),
					(ActivityBase) getActivity());
		}
	}

	private class TeacherListCallback extends NetworkCallback {

		private byte requestType;

		/**
		 * Initialised when the callback is created, which happens as the request is sent, so it
		 * records which page this response is for.
		 */
		private int requestedPage = pageIndex;

		public TeacherListCallback(byte requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onResult(NetworkResultBean resultBean) {
			switch (requestType) {
				case 4:

					if (resultBean.getCode() == ErrorCodes.SUCCESS.intValue()) {

						if (!TextUtils.isEmpty(resultBean.getData())) {
							// Page 1 starts a new list, so a refresh drops the pages loaded
							// earlier.
							if (pageIndex == 1) {
								teachers = new ArrayList<>();
							}

							JSONObject jsonObj = JSON
									.parseObject(resultBean.getData());

							ArrayList<QyTeacherBean> moreTeachers = (ArrayList<QyTeacherBean>) JSON
									.parseArray(jsonObj.getString("datalist"),
											QyTeacherBean.class);

							if (teachers.size() == 0) {
								teachers = moreTeachers;
							} else {
								teachers.addAll(moreTeachers);
							}

							onTeachersLoaded(jsonObj);
						}
					} else {
						// A non-success code rolls the page back and shows the server message.
						restorePage();
						ToastUtils.showShortToast(resultBean.getMessage());
					}

					break;

				default:
					break;
			}
		}

		@Override
		public void onRequestEnd() {
			stopRefreshing();
		}

		@Override
		public void logError(String errorMessage) {
			restorePage();
			stopRefreshing();
		}

		@Override
		public void onRequestError(String errorMessage) {
			restorePage();
			stopRefreshing();
		}

		private void restorePage() {
			// Rolls back only if no later request has changed pageIndex. Example: a load-more from
			// 2 to 3 that fails sets it back to 2, so the next load-more asks for page 3 again.
			// Page 1 is never rolled back.
			if (requestedPage > 1 && pageIndex == requestedPage) {
				pageIndex = requestedPage - 1;
			}
		}

		@Override
		public void onSessionOutOfDate() {

			((ActivityBase) getActivity()).exitToLogin();
		}
	}

	private void onTeachersLoaded(JSONObject jsonObject) {

		teacherAdapter.setItems(teachers);
		teacherAdapter.notifyDataSetChanged();

		boolean hasMorePages = CourseUtils.hasMorePages(jsonObject);
		if (!hasMorePages) {
			hasMore = false;
		} else {
			hasMore = true;
		}
	}

	/**
	 * Called when a request ends and on both error paths, so the dialog and both spinners are
	 * cleared whatever the outcome.
	 */
	private void stopRefreshing() {
		DialogUtils.hideDialog(loadingDialog);
		refreshView.stopRefresh();
		refreshView.stopLoadMore();
	}

	private void openTeacherDetail(QyTeacherBean teacherBean) {
		// A null item shows an empty toast instead of opening the detail page.
		if (teacherBean != null) {
			Intent intent = new Intent(context, ActivityQyTeacher.class);

			Bundle bundle = new Bundle();
			bundle.putSerializable("bundle_key_teacher", teacherBean);

			bundle.putInt("bundle_key_teacher_type", 1);

			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			ToastUtils.showShortToast("");
		}
	}

}
