/*
 * Shows the paged comment list for one video and lets a user open the add-comment screen. The
 * video comes from the arguments under "intent_qyvideo_detail". Every load calls requestComments
 * with currentPage, and a type-2 CommentCallback handles the response: page 1 replaces the
 * comments list, later pages append to it, and onCommentsLoaded then shows the list or the empty
 * view and sets hasMore. Pull-down refresh and data-change RefreshEvents reset currentPage to 1,
 * while pull-up increments it. A failed request moves that increment back, and finishLoading stops
 * the indicators and hides the dialog once a request ends or fails.
 */
package cn.valmetia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.valmetia.R;
import cn.valmetia.adapter.VideoCommentAdapter;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.QyVideoBean;
import cn.valmetia.bean.QyVideoCommentBean;
import cn.valmetia.bean.rxbus.RefreshEvent;
import cn.valmetia.bus.RxBus;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.SnackbarUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.SignApi;
import cn.valmetia.ui.activity.ActivityAddComment;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.JxEmptyView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import rx.Subscription;

public class FragmentQyVideoComment extends FragmentBase {

	private XRefreshView refreshView;
	private ListView listView;
	private JxEmptyView emptyView;

	/**
	 * Holds the loaded comments; a page-1 response replaces this object, so onCommentsLoaded hands
	 * the current list to the adapter instead of relying on a shared reference.
	 */
	private ArrayList<QyVideoCommentBean> comments;
	private VideoCommentAdapter adapter;

	private QyVideoBean video;
	/**
	 * Static, so every instance shares it; this class only reads it, when initRefreshView restores
	 * it into the refresh view.
	 */
	public static long lastRefreshTime;
	private boolean hasMore = false;// 标记是否还有更多
	private ImageView iconView;// 添加评论按钮

	/**
	 * One-based page number sent as "current"; refresh and data-change events set it to 1, and
	 * load-more increments it before requesting.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Subscription to RefreshEvent on the bus, created in bindData and released in onDestroy.
	 */
	private Subscription rxSubscription;

	private UserConfig userConfig;
	private AppConfig appConfig;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_qyvideo_comment;
	}

	@Override
	public void initData() {
		// The arguments must carry the video, because loadComments and onAddCommentClick both read
		// its id.
		if (getArguments() != null) {
			video = (QyVideoBean) getArguments().getSerializable("intent_qyvideo_detail");
		}
		comments = new ArrayList<QyVideoCommentBean>();
		loadingDialog = new ProgressDialog(context);
		userConfig = UserConfig.getInstance(context);
		appConfig = AppConfig.getInstance(context);
	}

	@Override
	public void initView() {
		listView = (ListView) contentView.findViewById(R.id.listview);
		emptyView = (JxEmptyView) contentView.findViewById(R.id.jxEmptyView);
		iconView = (ImageView) contentView.findViewById(R.id.ivIcon);
		initRefreshView();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// rxSubscription is only assigned in bindData via subscribeRefreshEvent, so this assumes
		// bindData ran before the fragment is destroyed.
		if (!rxSubscription.isUnsubscribed()) {
			rxSubscription.unsubscribe();
		}
	}

	/**
	 * Both pull directions are enabled but neither fires on its own, so the first load comes from
	 * bindData and later pages load only on an explicit pull-up.
	 */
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
		// 上下拉刷新
		refreshView.setXRefreshViewListener(refreshListener);
		refreshView.setOnAbsListViewScrollListener(scrollListener);
		emptyView.setOnEmptyClickListener(this);
		iconView.setOnClickListener(this);
	}

	@Override
	public void initAdapter() {
		adapter = new VideoCommentAdapter(context, comments);
		listView.setAdapter(adapter);
	}

	/**
	 * Both onRequestEnd and onRequestError call this, so the indicators stop whatever the outcome.
	 */
	private void finishLoading() {
		refreshView.stopRefresh();// 刷新完成
		refreshView.stopLoadMore();// 加载更多完成
		DialogUtils.hideDialog(loadingDialog);
	}

	@Override
	public void bindData() {
		subscribeRefreshEvent();
		emptyView.setButtonText("发表");
		loading = true;
		loadComments();
	}

	@Override
	public void initTag() {
		pageName = "ValmeTia:" + FragmentQyVideoComment.class.getSimpleName();
	}

	@Override
	public void onResumeActive() {
		super.onResumeActive();
		MobclickAgent.onPageStart(pageName);
	}

	/**
	 * Only events whose isDataChange is true cause a reload; it restarts at page 1 so the response
	 * replaces the list instead of appending.
	 */
	private void subscribeRefreshEvent() {
		rxSubscription = RxBus.getInstance().observe(RefreshEvent.class)
				.subscribe(new rx.functions.Action1<RefreshEvent>() {
					@Override
					public void call(RefreshEvent event) {
						if (event.isDataChange()) {
							currentPage = 1;
							loadComments();
						}
					}
				});
	}

	/**
	 * The bundle should hold the QyVideoBean under "intent_qyvideo_detail", which initData reads.
	 */
	public static FragmentQyVideoComment newInstance(Bundle args) {
		FragmentQyVideoComment fragment = new FragmentQyVideoComment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewClick(View v) {
		// The header icon and the empty view's button both lead to the same add-comment check.
		switch (v.getId()) {
		case R.id.ivIcon:
		case R.id.btnEmpty:
			onAddCommentClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Pull-up requests a page only when the last response reported more pages; otherwise no
	 * request is made, so the listener stops the load-more indicator itself.
	 */
	private XRefreshView.SimpleXRefreshListener refreshListener = new XRefreshView.SimpleXRefreshListener() {
		@Override
		public void onRefresh() {
			// 刷新
			currentPage = 1;
			loadComments();
		}

		@Override
		public void onLoadMore(boolean isSilence) {
			if (hasMore) {// 加载分页数据
				loadNextPage();
			} else {
				SnackbarUtils.showSnackbarRes(layoutRoot, R.string.loading_no_more);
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
	 * Runs after comments already holds the merged list: an empty list hides the list, refresh
	 * view and icon behind the empty view, and a non-empty one shows them and refreshes the
	 * adapter.
	 */
	private void onCommentsLoaded(JSONObject result) {
		if (comments.size() == 0) {
			showEmptyView();
		} else {
			listView.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			iconView.setVisibility(View.VISIBLE);
			adapter.setItems(comments);
			adapter.notifyDataSetChanged();
		}
		// 判断下还有没有更多页面
		if (!CourseUtils.hasMorePages(result)) {
			hasMore = false;
		} else {
			hasMore = true;
		}
	}

	private void showEmptyView() {
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setEmptyWords("暂无评论");
		iconView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
	}

	/**
	 * Requests whichever page currentPage holds, so callers set currentPage first.
	 */
	private void loadComments() {
		requestComments(video.getId());
	}

	private void loadNextPage() {
		// The page number goes up before the request; a failed request moves it back.
		++currentPage;// 增加页数
		loadComments();
	}

	/**
	 * Keys and values pair by position, so page 3 of video 42 sends videoId=42, current=3,
	 * pagesize=10; type 2 routes the response to the list branch of CommentCallback.
	 */
	private void requestComments(int videoId) {
		SignApi.getInstance()
				.listComments(
						new CommentCallback((byte) 2),
						ParamUtils.copyStrings(new String[] { "videoId", "current", "pagesize" }),
						ParamUtils.toStrings(videoId, currentPage, pageSize));
	}

	/**
	 * A user id of 0 counts as not logged in and leads to the login screen; a logged-in user must
	 * also have the app's organisation id before ActivityAddComment opens with request code 5 and
	 * the video id.
	 */
	private void onAddCommentClick() {
		if (checkLogin()) {
			if (userConfig.getOrgId() == appConfig.getOrgId()) {
				Intent intent = new Intent(context, ActivityAddComment.class);
				intent.putExtra("intent_key_object_id", video.getId());
				startActivityForResult(intent, 5);
			} else {
				ToastUtils.showLongToast("你不属于此机构，不能发表评论");
			}
		}
	}

	private boolean checkLogin() {
		if (userConfig.getUserId() == 0) {
			gotoLogin();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Only type 2 is handled in onResult; other types ignore the result but still run the end and
	 * error handlers.
	 */
	private class CommentCallback extends NetworkCallback {
		private byte type;

		public CommentCallback(byte type) {
			this.type = type;
		}

		@Override
		public void onResult(NetworkResultBean errorBean) {
			switch (type) {
			case 2:
				if (errorBean.getCode() == ErrorCodes.CODE_20000) {
					if (!TextUtils.isEmpty(errorBean.getData())) {
						// With a page size of 10, a first page of 10 items gives 10 comments, and
						// a following page 2 of 4 items gives 14.
						if (currentPage == 1) {
							comments = new ArrayList<QyVideoCommentBean>();
						}
						JSONObject result = JSON.parseObject(errorBean.getData());
						ArrayList<QyVideoCommentBean> tmp = (ArrayList<QyVideoCommentBean>) JSON
								.parseArray(result.getString("datalist"), QyVideoCommentBean.class);
						if (comments.size() == 0) {
							comments = tmp;
						} else {
							comments.addAll(tmp);
						}
						onCommentsLoaded(result);
					}
				} else if (errorBean.getCode() == ErrorCodes.CODE_10009) {// 返回空数据字段
					ToastUtils.showShortToast(resources
							.getString(R.string.toast_no_message_data));
				} else if (errorBean.getCode() == ErrorCodes.CODE_20003) {
					showEmptyView();
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Casts the host to ActivityBase, so the fragment has to live in one.
		 */
		@Override
		public void onSessionOutOfDate() {
			((ActivityBase) getActivity()).exitToLogin();
		}

		@Override
		public void onRequestEnd() {
			// Both the end of a request and a network error close the refresh and load-more
			// indicators and the dialog.
			finishLoading();
		}

		/**
		 * Logged errors count as failed requests as well, so they also roll back the page.
		 */
		@Override
		public void logError(String errorMsg) {
			super.logError(errorMsg);
			onRequestError(errorMsg);
		}

		@Override
		public void onRequestError(String errorMsg) {
			// Undoes loadNextPage's increment: a failed page 3 sets currentPage back to 2, so the
			// next pull-up asks for page 3 again; page 1 is never decremented.
			if (currentPage > 1) {
				currentPage--;
			}
			finishLoading();
		}
	}
}
