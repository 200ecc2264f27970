/*
 * Shows a course's chapters in a pinned-section list. The list loads from the course API on first
 * display, and later activations redraw the cached list. The course comes from the arguments. The
 * chapter list is the shared state: network results replace it, records from the two download DAOs
 * mark its items, and the host activity, which must implement DownloadCallbacks, plays video
 * items. Clicks send videos to the host and PDFs to a viewer activity. A download request saves a
 * record, registers a downloader and starts a download service, which is stopped on detach.
 */
package cn.valmetia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import cn.valmetia.R;
import cn.valmetia.course.chapter.ChapterAdapter;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.local.DownloadInfoBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.FileUtils;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.DownloadUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.db.DownloadInfoDao;
import cn.valmetia.db.DownloadPdfDao;
import cn.valmetia.download.DownloadManager;
import cn.valmetia.network.CourseApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.service.CcDownloadService;
import cn.valmetia.ui.activity.ActivityPlayPdf;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;

import com.bokecc.sdk.mobile.download.Downloader;
import com.hb.views.PinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class FragmentCourseChapter extends FragmentBase {

	private ChapterAdapter adapter;
	private CourseDetailBean courseDetail;
	private UserConfig userConfig;

	/**
	 * Package-visible so the view binder can assign it.
	 */
	@Bind(R.id.listview)
	PinnedSectionListView mListView;
	private ArrayList<CourseChapterBean> chapters;
	private DownloadInfoDao downloadDao;

	private DownloadPdfDao resourceDao;

	/**
	 * Kept so onDetach can stop the service it started.
	 */
	private Intent serviceIntent;

	public interface DownloadCallbacks {

		public void playVideo(CourseChapterBean chapterBean, ArrayList<CourseChapterBean> links);
	}

	private DownloadCallbacks callbacks;
	
	public static FragmentCourseChapter newInstance(Bundle bundle) {
		FragmentCourseChapter fragment = new FragmentCourseChapter();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initData() {
		userConfig = UserConfig.getInstance(context);
		downloadDao = DownloadInfoDao.getInstance(context);
		resourceDao = DownloadPdfDao.getInstance(context);
		chapters = new ArrayList<CourseChapterBean>();
		loadingDialog = new ProgressDialog(context);
		Bundle arguments = getArguments();
		if (arguments != null) {
			courseDetail = (CourseDetailBean) arguments.getSerializable("com.jx.action.course_detail");
		}
		prepareUi();
	}

	@Override
	public void initView() {
		mListView.setShadowVisible(false);
	}

	@Override
	public void initListener() {
	
	}

	@Override
	public void initAdapter() {
		// Reads the download permission from the course, so courseDetail must already be set by
		// initData.
		adapter = new ChapterAdapter(context, chapters, courseDetail.isAllow_download());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClickListener);
		adapter.setListener(adapterClickListener);
	}

	@Override
	public void bindData() {
		loading = true;
		loadChaptersIfNeeded();
	}
	
	/**
	 * Chained with bindData: the flag skips the first onResumeActive after the initial load, so
	 * chapters are not fetched twice.
	 */
	@Override
	public void onResumeActive() {
		super.onResumeActive();
		MobclickAgent.onPageStart(pageName);
		// Uses the shared loading flag that bindData sets.
		if (!loading) {
			loadChaptersIfNeeded();
		} else {
			loading = false;
		}
	}
	
	@Override
	public void onPauseActive() {
		super.onPauseActive();
		MobclickAgent.onPageEnd(pageName);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails fast during attach, so later calls to callbacks can cast-free assume a
			// DownloadCallbacks host.
			callbacks = (DownloadCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement DownloadCallbacks.");
		}
	}

	private void loadChaptersIfNeeded() {
		if (chapters != null) {
			// An empty list triggers a network request; a filled list is only redrawn from memory.
			if (chapters.size() == 0) {
				requestChapters();
			} else {
				refreshList();
			}
		}
	}

	private void openPdf(CourseChapterBean bean) {
		Intent it = new Intent(context, ActivityPlayPdf.class);
		it.putExtra("intent_key_chapter_bean", (Serializable) bean);
		context.startActivity(it);
	}
	
	public void updateChapter(CourseChapterBean chapterBean) {
		if (chapterBean != null) {
			adapter.selectNextVideo(chapterBean);
		}
	}

	@Override
	public void initTag() {
		pageName = "SampleApp:" + FragmentCourseChapter.class.getSimpleName();
	}

	private void refreshList() {
		adapter.setItems(chapters);
		adapter.notifyDataSetChanged();
	}

	private void prepareUi() {
	}
	
	private void releaseResources() {
	}

	private ChapterAdapter.ChapterSelectListener adapterClickListener = new ChapterAdapter.ChapterSelectListener() {
		@Override
		public void onChapterSelected(CourseChapterBean selectedChapter) {
			if (!TextUtils.isEmpty(selectedChapter.getVideo_id())) {
				callbacks.playVideo(selectedChapter, chapters);
			} else {
				// With no video id the host receives two nulls instead of the chapter and the
				// list.
				callbacks.playVideo(null, null);
			}
		}

		@Override
		public void onDownloadRequested(CourseChapterBean bean, String bizId, String bizName) {
			MobclickAgent.onEvent(context, CountEvents.chapterUnitDownloadVideo);
			downloadVideo(bean, bizId, bizName);
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CourseChapterBean selectedChapter = chapters.get(position);
			// Only items of type 2 branch on resource type; any other type only logs a chapter
			// click.
			if (selectedChapter.getType() == 2) {
				switch (selectedChapter.getResource_type()) {
				case 1:
				case 3:
					break;
				case 2:
					// 点视频
					MobclickAgent.onEvent(context, CountEvents.chapterUnitPlayVideo);
					adapterClickListener.onChapterSelected(selectedChapter);
					break;
				case 4:
					// 点PDF
					openPdf(selectedChapter);
					break;
				default:
					ToastUtils.showShortToast(resources.getString(R.string.toast_no_courseware_available));
					break;
				}
				// Type 2 items are marked as selected whatever their resource type, including
				// types 1 and 3, which otherwise do nothing.
				adapter.selectPosition(position);
			} else {
				MobclickAgent.onEvent(context, CountEvents.chapterClick);
			}
		}
	};

	public void requestChapters() {
		// request type 3: chapter info
		CourseApi.getInstance().getChapterUnitList(
				new ChapterRequestCallback((byte) 3),
				ParamUtils.copyStrings(new String[]{"course_id"}),
				ParamUtils.toStrings(courseDetail.getId()));
		loadingDialog.showMessage(resources.getString(R.string.loading_get_chapter_info),(ActivityBase)getActivity());
	}

	private class ChapterRequestCallback extends NetworkCallback {

		private byte requestType;

		public ChapterRequestCallback(byte requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onResult(NetworkResultBean result) {
			switch (requestType) {
			case 3: {
				if (result.getCode() == ErrorCodes.SUCCESS_CODE) {
					if (!TextUtils.isEmpty(result.getData())) {
						// The parsed tree is flattened into the single list the adapter shows;
						// download marks are applied before the redraw so they appear at once.
						chapters = CourseUtils.parseChapters(result.getData(), courseDetail.getId());
						if (chapters != null ) {
							chapters = CourseUtils.flattenChapters(chapters);
							markDownloadState();
							refreshList();
						}
					}
				} else if (result.getCode() == ErrorCodes.NO_RESOURCE_CODE) {
					ToastUtils.showShortToast(resources.getString(R.string.toast_no_video_available));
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
			DialogUtils.hideDialog(loadingDialog);
		}

		@Override
		public void onRequestError(String what) {
			DialogUtils.hideDialog(loadingDialog);
		}
	}

	public ArrayList<CourseChapterBean> getChapters() {
		return chapters;
	}

	private void downloadVideo(final CourseChapterBean bean,String bizId,String bizName) {
		if (!TextUtils.isEmpty(bean.getVideo_id())) {
			try {
				// A video that already has a download record is not queued again; the user is told
				// it was already downloaded.
				if (!downloadDao.hasVideo(bean.getVideo_id())) {
					File videoFile = FileUtils.getVideoFile(bean.getVideo_id());
					Downloader downloader = DownloadUtils
							.createDownloader(bean.getVideo_id());
					DownloadInfoBean downloadInfoBean = DownloadUtils
							.buildDownloadInfo(bean,
									courseDetail.getTitle(),bizId, 10,bizName);
					downloadInfoBean.setPath(videoFile.getAbsolutePath());
					// The record is saved before the downloader is registered and the service is
					// started, so the service can find both under the same video id.
					downloadDao.save(downloadInfoBean);
					DownloadManager.getInstance(context).putDownloader(
							bean.getVideo_id(), downloader);
					startDownloadService(bean.getName(), bean.getVideo_id());
				} else {
					ToastUtils.showShortToastRes(R.string.toast_load_already_downloaded);
				}
			} catch (com.lidroid.xutils.exception.DbException e) {
				e.printStackTrace();
			}
		}
	}

	private void startDownloadService(String title, String videoId) {
		serviceIntent = new Intent(context, CcDownloadService.class);
		serviceIntent.putExtra("bundle_key_download_title", title);
		serviceIntent.putExtra("bundle_key_download_video_id", videoId);
		context.startService(serviceIntent);
	}

	private void markDownloadState() {
		// Only ever sets flags to true, so refreshStatus clears the downloading flags first, or
		// stale marks would remain.
		for (int i = 0; i < chapters.size(); i++) {
			CourseChapterBean chapterBean = chapters.get(i);
			if (!TextUtils.isEmpty(chapterBean.getVideo_id())
					&& downloadDao.findByVideoId(chapterBean.getVideo_id()) != null) {
				// Any saved video record marks the item as downloading.
				chapterBean.setIsDownloading(true);
			}
			if (!TextUtils.isEmpty(chapterBean.getResource_id())
					&& resourceDao.findByCoursewareId(chapterBean.getResource_id()) != null) {
				// A saved courseware record marks the item as downloaded.
				chapterBean.setIsDownloaded(true);
			}
		}
	}

	public void refreshStatus() {
		if (chapters == null) {
			return;
		}
		clearDownloading();
		markDownloadState();
		refreshList();
	}
	
	public void updateChapterStatus(int status, int chapterId) {
		if (chapters == null) {
			return;
		}
		boolean needsRefresh = false;
		for (CourseChapterBean chapter : chapters) {
			if (chapter != null) {
				if (chapterId == chapter.getId()) {
					// Example: a status of "0" updated to 3 becomes "3" and the list is redrawn;
					// statuses "1" and "2", or a value equal to the new one, are left unchanged.
					if (!chapter.getStatus().equals(String.valueOf(2)) 
							&& !chapter.getStatus().equals(String.valueOf(1)) 
							&& !chapter.getStatus().equals(String.valueOf(status))) {
						chapter.setStatus(String.valueOf(status));
						needsRefresh = true;
					}
					// The loop stops at the first chapter whose id matches, whether or not its
					// status changed.
					break;
				}
			}
		}
		if (needsRefresh) {
			refreshList();
		}
	}
	
	public void markChapterCompleted(String chapterId, int unitId) {
		if (chapters == null) {
			return;
		}
		boolean needsRefresh = false;
		for (CourseChapterBean chapter : chapters) {
			if (chapter != null) {
				int id = unitId;
				if (id == chapter.getId()) {
					// The new status "2" is set only when the current status string equals the
					// chapterId argument; the item itself is matched by unitId.
					if (chapter.getStatus().equals(chapterId)) {
						chapter.setStatus(String.valueOf(2));
						needsRefresh = true;
					}
					break;
				}
			}
		}
		if (needsRefresh) {
			refreshList();
		}
	}

	public void clearDownloading() {
		// Requires a non-null chapters list; refreshStatus checks for null before it calls this
		// method.
		for (int i = 0; i < chapters.size(); i++) {
			chapters.get(i).setIsDownloading(false);
		}
	}

	@Override
	public void onViewClick(View v) {
	
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (serviceIntent != null) {
			// Stops the download service started by this fragment; serviceIntent holds only the
			// most recent start.
			context.stopService(serviceIntent);
		}
		releaseResources();
		resetChildFragmentManager();
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_section_listview;
	}
}
