/*
 * Lists the applications to join a group in a pull-to-refresh list and lets the user agree or
 * disagree to each one. The group id comes from the fragment arguments, and list requests send the
 * shared pageNumber and pageSize. The callback for request type 7 replaces the member list on page
 * 1 or appends to it, then records whether more pages exist. Agreeing or disagreeing sends a type
 * 8 request, and its success reloads page 1. Whenever any request ends or fails, the loading
 * dialog is hidden and both refresh indicators stop.
 */
package cn.valmetia.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.valmetia.R;
import cn.valmetia.adapter.ApplyMemberAdapter;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.group.ApplyMemberBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.SnackbarUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.ResourceApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;

import java.util.ArrayList;

public class FragmentApplyMembers extends FragmentBase {

	private XRefreshView refreshView;
	private ListView listView;
	/**
	 * Page to request next: 1 means the response replaces the list, and any larger value means it
	 * is appended.
	 */
	private int pageNumber = 1;
	private int pageSize = 10;

	private ApplyMemberAdapter adapter;
	private ArrayList<ApplyMemberBean> members;
	private int groupId;
	/**
	 * Set from each page response and read by onLoadMore, so a load-more gesture before the first
	 * response only shows the no-more toast.
	 */
	private boolean hasMore = false;
	/**
	 * Static, so it is shared by every instance; here it is only read, to restore the refresh
	 * view's last-refresh time.
	 */
	public static long lastRefreshTime;


	private XRefreshView.SimpleXRefreshListener refreshListener = new XRefreshView.SimpleXRefreshListener() {
		@Override
		public void onRefresh() {
			// Resetting to page 1 makes the callback replace the list instead of appending to it.
			pageNumber = 1;
			loadMembers();
		}

		@Override
		public void onLoadMore(boolean b) {
			// Example: if page 1 (10 items) reports more pages, a pull-up moves to page 2 and its
			// rows are appended to the 10.
			if (hasMore) {
				loadNextPage();
			} else {
				ToastUtils.showShortToastRes(R.string.loading_no_more);
				refreshView.stopLoadMore();
			}
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int i) {
		}

		@Override
		public void onScroll(AbsListView absListView, int i, int i1, int i2) {
		}
	};

	@Override
	public void initData() {
		// Created before any request, because fetchApplyList shows it and finishRefresh hides it.
		loadingDialog = new ProgressDialog(context);
		members = new ArrayList<ApplyMemberBean>();
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Without arguments, groupId stays 0 and is still sent with each request.
			groupId = arguments.getInt("bundle_key_group_member");
		}
	}

	@Override
	public void initView() {
		listView = (ListView) contentView.findViewById(R.id.listview);
		initRefreshView();
	}

	@Override
	public void initListener() {
		// refreshView is assigned in initRefreshView(), called from initView(), so this hook must run
		// after initView.
		refreshView.setXRefreshViewListener(refreshListener);
		refreshView.setOnAbsListViewScrollListener(scrollListener);
	}

	@Override
	public void initAdapter() {
		// The adapter is created before bindData issues the first request, because
		// onMembersLoaded writes to it.
		adapter = new ApplyMemberAdapter(context, members);
		listView.setAdapter(adapter);
		adapter.setActionListener(new ApplyActionListener());
	}

	@Override
	public void bindData() {
		loadMembers();
	}

	private void initRefreshView() {
		refreshView = (XRefreshView) contentView
				.findViewById(R.id.custom_view);
		refreshView.setPullRefreshEnable(true);
		refreshView.setPullLoadEnable(true);
		refreshView.restoreLastRefreshTime(lastRefreshTime);
		// Automatic refresh is off; the first load comes from bindData instead.
		refreshView.setAutoRefresh(false);
		refreshView.setAutoLoadMore(false);
	}

	/**
	 * The member list is replaced by a first-page response and appended to by later pages.
	 */
	private void onMembersLoaded(JSONObject dataObject) {
		adapter.setItems(members);
		adapter.notifyDataSetChanged();
		// CourseUtils decides from the response object whether further pages exist.
		if (!CourseUtils.hasMorePages(dataObject)) {
			hasMore = false;
		} else {
			hasMore = true;
		}
	}

	private void loadMembers() {
		fetchApplyList(groupId);
	}

	private void loadNextPage() {
		// The page advances before the request is sent, so the response arrives with pageNumber
		// above 1 and is appended.
		pageNumber++;
		loadMembers();
	}

	public static FragmentApplyMembers newInstance(Bundle bundle) {
		FragmentApplyMembers fragment = new FragmentApplyMembers();
		fragment.setArguments(bundle);
		return fragment;
	}

	private void fetchApplyList(int groupId) {
		// request type 7: apply list
		ResourceApi.getInstance().getPageApplies(
				new ApplyRequestCallback((byte) 7),
				ParamUtils.copyStrings(new String[]{"groupId", "page",
						"pagesize"}),

				ParamUtils.toStrings(groupId, pageNumber, pageSize));

		// The dialog opens after the request is queued and is closed by finishRefresh when the
		// callback ends or fails.
		loadingDialog.showMessage(
				"\u6b63\u5728\u83b7\u53d6\u5c0f\u7ec4\u7533\u8bf7...", (ActivityBase)getActivity());
	}

	private class ApplyRequestCallback extends NetworkCallback {

		/**
		 * Picks the branch in onResult, so one callback class serves both list and status
		 * requests.
		 */
		private byte requestType;

		public ApplyRequestCallback(byte requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onResult(NetworkResultBean result) {
			switch (requestType) {
			case 7: {
				if (result.getCode() == ErrorCodes.SUCCESS_CODE) {
					JSONObject jsonObject = JSON.parseObject(result.getData());
					// The page's rows are parsed from the datalist field of the data object.
					ArrayList<ApplyMemberBean> pageItems = (ArrayList<ApplyMemberBean>) JSON.parseArray(
							jsonObject.getString("datalist"),
							ApplyMemberBean.class);
					if (pageNumber == 1) {
						// Page 1 swaps in a new list object, which is why onMembersLoaded hands
						// the list to the adapter again.
						members = pageItems;
					} else {
						members.addAll(pageItems);
					}
					onMembersLoaded(jsonObject);
				} else {
					// On failure the list is left as it was and the server's message is shown.
					SnackbarUtils.showSnackbar(layoutRoot, result.getMessage());
				}
				break;
			}
			// A successful status change reloads the list from the first page so the handled
			// application shows its new status.
			case 8: {
				if (result.getCode() == ErrorCodes.SUCCESS_CODE) {
					pageNumber = 1;
					loadMembers();
				} else {
					SnackbarUtils.showSnackbar(layoutRoot, result.getMessage());
				}
				break;
			}
			}
		}

		@Override
		public void onSessionOutOfDate() {
			((ActivityBase) getActivity()).exitToLogin();
		}

		@Override
		public void onRequestEnd() {
			// The loading dialog and both refresh indicators are cleared here and in onRequestError.
			finishRefresh();
		}

		@Override
		public void onRequestError(String what) {
			finishRefresh();
		}
	}

	private class ApplyActionListener implements
			ApplyMemberAdapter.ApplyMemberActionListener {

		@Override
		public void onAgree(ApplyMemberBean bean) {
			// Agree sends status 1 and disagree sends status 0, each with the application's own
			// group, user and id values.
			updateApplyStatus(bean.getGroupId(), bean.getUserId(),
					bean.getId(), 1);
		}

		@Override
		public void onDisagree(ApplyMemberBean bean) {
			updateApplyStatus(bean.getGroupId(), bean.getUserId(),
					bean.getId(), 0);
		}
	}

	private void updateApplyStatus(int groupId, int userId, int id, int status) {
		// request type 8: status update
		ResourceApi.getInstance().processApply(
				new ApplyRequestCallback((byte) 8),
				ParamUtils.copyStrings(new String[]{"groupId", "id",
						"userId", "status"}),

				ParamUtils.toStrings(groupId, id, userId, status));
	}

	private void finishRefresh() {
		DialogUtils.hideDialog(loadingDialog);
		// Both indicators are stopped, so the call works whichever gesture started the request.
		refreshView.stopRefresh();
		refreshView.stopLoadMore();
	}

	@Override
	public void initTag() {
		pageName = "SampleApp:" + FragmentApplyMembers.class.getSimpleName();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_apply_member;
	}

	@Override
	public void onViewClick(View v) {
	
	}
}
