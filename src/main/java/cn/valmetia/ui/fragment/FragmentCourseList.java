/*
 * Shows a paged, pull-to-refresh list of courses. A type byte from the fragment arguments picks
 * the source: recommended courses, the user's learning courses, or all courses (optionally
 * filtered by category); with no arguments, a single category is loaded by course_type_id. Every
 * request goes through ProtocolCourse with one shared CommonListener, which branches on the
 * request id, appends to or replaces mCourseDetailList depending on mState, and rebinds the
 * adapter. mState and pageNum are shared by the refresh, load-more and response paths: onRefresh
 * and loadMore set them, loadData reads them to decide whether to request or just rebind, and the
 * listener resets them. The all-courses type also shows an auto-scrolling banner header with dot
 * indicators, and tapping a course fetches its detail before opening the detail activity.
 */
package cn.valmetia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.AdapterCourse;
import cn.valmetia.adapter.AdapterImageNetwork;
import cn.valmetia.bean.BannerBean;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworklResultBean;
import cn.valmetia.config.UserConfigManager;
import cn.valmetia.callback.listener.LifecycleCallback;
import cn.valmetia.interf.business.CommonListener;
import cn.valmetia.protocol.ProtocolCourse;
import cn.valmetia.protocol.base.ResponseCode;
import cn.valmetia.ui.activity.course.ActivityCourseDetail;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.JxProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.util.viewutils.UtilJxDialog;
import cn.valmetia.util.viewutils.UtilToast;
import cn.valmetia.widget.JxEmptyView;
import cn.valmetia.widget.JxRefreshLayout;
import cn.valmetia.widget.viewpager.JxAutoScrollViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * The host activity must implement LearningCallback, which onAttach enforces; the fragment is also
 * its own refresh and load-more listener, so onRefresh and onLoad drive paging.
 */
public class FragmentCourseList extends FragmentBase implements
		LifecycleCallback,
		SwipeRefreshLayout.OnRefreshListener,
		JxRefreshLayout.OnLoadListener {
	/** set by bindData so the first onResumeActive skips loading */
	private boolean init_tag = false;
	/**
	 * 1-based page index sent with every list request; reset to 1 on refresh and on category
	 * change, incremented by loadMore and decremented again if that page's request fails.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private int mState = 0;// 0 idle, 1 refreshing, 2 loading more, 3 no more data
	private UserConfigManager mUserConfigManager;
	private CourseDetailBean mCourseDetailBean;
	/** course list */
	private ListView mListView;
	private TextView btnFindCourse;

	private JxProgressDialog mDialogProgress;
	private ArrayList<CourseDetailBean> mCourseDetailList;
	private ArrayList<BannerBean> mListBanners;
	/** define component */
	private AdapterCourse mAdapter;
	private AdapterImageNetwork mAdapterViewPager;
	private View viewBanner;
	/**
	 * Category chosen through refreshTypeView; -1 means all courses, so loadReq and bindCourse use
	 * it to choose between the all-courses request with banner and a category request without it.
	 */
	private int local_cat_id = -1;
	/** control component */
	private JxRefreshLayout mSwipeRefreshLayout;
	private JxEmptyView mJxEmptyView;
	private JxAutoScrollViewPager mViewPager;
	private LinearLayout mLayoutCircle;
	private LearningCallback mCallbacks;
	private int course_type_id;// course type

	/**
	 * Host contract for actions this fragment cannot perform itself: sending the user to login and
	 * to the course finder.
	 */
	public static interface LearningCallback {
		public void onLogin();

		public void findCourse();
	}

	/**
	 * @param type
	 *            the course type: 0 - recommended, 1 - learning, 2 - all
	 * @param id
	 *            the course type id, -1 for none
	 */
	public static FragmentCourseList getFragmentLearning(byte type, int id) {
		FragmentCourseList frg = new FragmentCourseList();
		Bundle bundle = new Bundle();
		bundle.putByte("com.jx.action.course_type", type);
		// Bundle.getInt returns 0 for a missing key, so passing -1 leaves course_type_id at 0 in
		// initData rather than -1.
		if (id != -1)
			bundle.putInt("com.jx.action.course_type_id", id);
		frg.setArguments(bundle);
		return frg;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement LearningCallback fails here at attach time rather than on
		// the first click.
		try {
			mCallbacks = (LearningCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement LearningCallback.");
		}
	}
	
	/**
	 * Stays -1 only when the fragment has no arguments; bindData then loads by course_type_id
	 * instead of going through loadReq.
	 */
	private byte type = -1;

	@Override
	public void initData() {
		mCourseDetailList = new ArrayList<CourseDetailBean>();
		mListBanners = new ArrayList<BannerBean>();
		mDialogProgress = new JxProgressDialog(context);
		mUserConfigManager = UserConfigManager.getInstance(context);
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getByte("com.jx.action.course_type");
			course_type_id = bundle.getInt("com.jx.action.course_type_id");
		}
		// Banners are requested for every type, though only the all-courses list adds the banner
		// view as a header.
		sendRequestGetBanner();
	}

	@Override
	public void initView() {
		mSwipeRefreshLayout = (JxRefreshLayout) contentView.findViewById(R.id.swiperefreshlayout);
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
		mListView = (ListView) contentView.findViewById(R.id.listview);
		/** set banner layout */
		viewBanner = LayoutInflater.from(context).inflate(R.layout.layout_banner, null);
		mViewPager = (JxAutoScrollViewPager) viewBanner.findViewById(R.id.viewpager);
		mLayoutCircle = (LinearLayout) viewBanner.findViewById(R.id.layout_hint_circle);
		// Only the all-courses list gets the banner as a header row, which is why onItemClick
		// subtracts one from the clicked position when a header is present.
		if (type == 2) {// all courses: add header view
			mListView.addHeaderView(viewBanner);
		}
		
		mSwipeRefreshLayout.addFooter();
		mListView.setAdapter(mAdapter);
		mJxEmptyView = (JxEmptyView) contentView.findViewById(R.id.jxEmptyView);
		btnFindCourse = (TextView) contentView.findViewById(R.id.btn_find_course);
		// resumeView reads mUserConfigManager for the learning type, so initData has to have run
		// before initView.
		resumeView();
	}

	@Override
	public void initListener() {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(mOnItemClickListener);
		btnFindCourse.setOnClickListener(this);
		mJxEmptyView.setOnEmptyClickListener(this);
		mSwipeRefreshLayout.setOnLoadListener(this);
	}

	@Override
	public void initAdapter() {
		mAdapter = new AdapterCourse(context, mCourseDetailList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void bindData() {
		// Marks that data was just loaded, so the onResumeActive that follows does not load a
		// second time.
		init_tag = true;
		// A type of -1 means no arguments, so the category in course_type_id is requested directly
		// instead of branching on type in loadReq.
		if (type == -1) {
			sendRequestGetCourseListByType(course_type_id);
		} else {
			loadData();
		}
	}

	@Override
	public void initTag() {
		pageName = "ValmeTia:" + FragmentCourseList.class.getSimpleName();
	}

	private void resumeView() {
		if (type == 1) {// learning courses
			// A user id of 0 counts as logged out: the list is hidden and the empty view shown,
			// and loadReq sends no learning request in that case.
			if (mUserConfigManager.getUserId().intValue() != 0) {// user is login
				mListView.setVisibility(View.VISIBLE);
				mJxEmptyView.setVisibility(View.GONE);
			} else {// user is no login
				mListView.setVisibility(View.GONE);
				mJxEmptyView.setVisibility(View.VISIBLE);
			}
		} else if (type == 2) {// all courses
			btnFindCourse.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResumeActive() {
		super.onResumeActive();
		resumeView();
		// The first resume after bindData only clears the flag; every later resume reruns
		// loadData, which rebinds the cached list when idle or requests data when the list is
		// empty.
		if (!init_tag) {// not init then loaddata
			loadData();
		} else {
			init_tag = false;
		}
	}

	/** define request network listener */
	private CommonListener listener = new CommonListener() {

		// Each response first clears the dialog, refresh spinner and load-more footer, then
		// branches on the request id; a result code a case does not handle leaves the list and
		// mState as they are.
		public void onResponse(NetworklResultBean result, byte id) {
			hideLoading();
			switch (id) {
			case 3://get course detail
				if (result.getCode() == ResponseCode.RESPONSE_SUCCESS.intValue()) {// get success
					if (!TextUtils.isEmpty(result.getData())) {
						// The parsed detail replaces the clicked bean, so the status is carried
						// over from the list item onto the new object; with empty data the clicked
						// bean itself is opened.
						byte state = mCourseDetailBean.getStatus();
						mCourseDetailBean = JSON.parseObject(result.getData(),CourseDetailBean.class);
						mCourseDetailBean.setStatus(state);
					}
					gotoCourseDetail(mCourseDetailBean);
				}
				break;
			case 7:// get recommend courses
				if (result.getCode() == ResponseCode.RESPONSE_SUCCESS.intValue()) {// get success
					if (!TextUtils.isEmpty(result.getData())) {
						JSONObject jsonObject = JSON.parseObject(result.getData().toString());
						// During load-more the new page is appended; otherwise the list is
						// replaced by a new ArrayList, which bindCourse hands to the adapter
						// through setList. For example, with 10 rows shown and page 2 returning
						// 10, the list holds 20.
						if (mState == 2) {// loading more
							mCourseDetailList.addAll((ArrayList<CourseDetailBean>) JSON.parseArray(jsonObject.getString("datalist"), CourseDetailBean.class));
						} else {
							mCourseDetailList = (ArrayList<CourseDetailBean>) JSON.parseArray(jsonObject.getString("datalist"), CourseDetailBean.class);
						}
						checkNoMore(jsonObject);
						bindCourse();
					}
				}
				break;
			case 2:// get courses by course type
				if (result.getCode() == ResponseCode.RESPONSE_SUCCESS.intValue()) {// get success
					if (!TextUtils.isEmpty(result.getData())) {
						JSONObject jsonObject = JSON.parseObject(result.getData().toString());
						if (mState == 2) {// loading more
							mCourseDetailList.addAll((ArrayList<CourseDetailBean>) JSON.parseArray(jsonObject.getString("datalist"), CourseDetailBean.class));
						} else {
							mCourseDetailList = (ArrayList<CourseDetailBean>) JSON.parseArray(jsonObject.getString("datalist"), CourseDetailBean.class);
						}
						checkNoMore(jsonObject);
						bindCourse();
					}
				} else if (result.getCode() == ResponseCode.RESPONSE_NO_COURSE.intValue()) {
					bindEmptyData();
					UtilToast.showToastShort(resources.getString(R.string.toast_no_type_course));
				}
				break;
			case 4:// get all courses
				if (result.getCode() == ResponseCode.RESPONSE_SUCCESS.intValue()) {// get success
					if (!TextUtils.isEmpty(result.getData())) {
						JSONObject jsonObject = JSON.parseObject(result.getData().toString());
						// While loading more (state 2), the all-courses page is appended. Any other
						// state replaces the whole list with this page.
						if (mState == 2) {// loading more
							mCourseDetailList.addAll((ArrayList<CourseDetailBean>) JSON.parseArray(jsonObject.getString("datalist"), CourseDetailBean.class));
						} else {
							mCourseDetailList = (ArrayList<CourseDetailBean>)JSON.parseArray(jsonObject.getString("datalist"), CourseDetailBean.class);
						}
						checkNoMore(jsonObject);
						bindCourse();
					}
				}
				break;
			case 5:// get user Learning course
				if (result.getCode() == ResponseCode.RESPONSE_SUCCESS.intValue()) {// get success
					if (!TextUtils.isEmpty(result.getData())) {
						JSONObject jsonObject = JSON.parseObject(result.getData().toString());
						if (mState == 2) {// loading more
							mCourseDetailList.addAll((ArrayList<CourseDetailBean>) JSON.parseArray(jsonObject.getString("datalist"), CourseDetailBean.class));
						} else {
							mCourseDetailList = (ArrayList<CourseDetailBean>) JSON.parseArray(jsonObject.getString("datalist"), CourseDetailBean.class);
						}
						checkNoMore(jsonObject);
						bindCourse();
					}
				} else if (result.getCode() == ResponseCode.RESPONSE_NO_LEARN_COURSE.intValue()) {
					bindEmptyData();
					UtilToast.showToastShort(resources.getString(R.string.toast_add_more_course));
				}
				break;
			
			case 9:// get home banner list
				// Banner data is parsed without checking the response code; the advertisements
				// array becomes the new banner list and the pager is rebuilt.
				if (result.getData() != null) {
					JSONObject jsonObject = JSON.parseObject(result.getData());
					mListBanners = (ArrayList<BannerBean>) JSON.parseArray(jsonObject.getString("advertisements"), BannerBean.class);
					bindBanner();
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onSessionOutOfDate() {
			gotoLogin();
		}

		@Override
		public void onErrorResponse(String error) {
			hideLoading();
			// A failed next-page request undoes the increment from loadMore, e.g. page 3 back to
			// 2, and returns to idle so the same page can be requested again; failures in other
			// states leave pageNum alone.
			if (mState == 2) {// loading more failed
				pageNum -= 1;
				mState = 0;
			}
		}

		@Override
		public void onServerError(String error) {
			hideLoading();
			if (mState == 2) {// loading more failed
				pageNum -= 1;
				mState = 0;
			}
		}
	};

	/** list view item click */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With the banner header present, ListView positions are shifted by one: clicking
			// position 3 selects list index 2.
			if (mListView.getHeaderViewsCount() == 1) {
				mCourseDetailBean = mCourseDetailList.get(position - 1);
			} else {
				mCourseDetailBean = mCourseDetailList.get(position);
			}
			sendRequestGetCourseDetail(mCourseDetailBean.getId());
		}
	};

	/** get course detail */
	private void sendRequestGetCourseDetail(int course_id) {
		ProtocolCourse protocolCourse = ProtocolCourse.getInstance();
		// The same listener handles success and error callbacks; its detail branch (id 3) opens
		// ActivityCourseDetail.
		protocolCourse.sendRequestGetCourseDetail(course_id, listener, listener);
		// only when refresh or load don't show dialog
		if (!mSwipeRefreshLayout.isRefreshing() && mState != 2) {
			// The blocking dialog is shown only for user-started loads; during a pull refresh or a
			// load-more, the layout's own indicators show progress.
			mDialogProgress.show(resources.getString(R.string.loading_get_course_detail), (ActivityBase) getActivity());
		}
	}

	/** get recommend course */
	private void sendRequestGetCourseRecommend() {
		ProtocolCourse protocolCourse = ProtocolCourse.getInstance();
		protocolCourse.sendRequestGetRecommendCourse(pageNum, pageSize, listener, listener);
		// only when refresh or load don't show dialog
		if (!mSwipeRefreshLayout.isRefreshing() && mState != 2) {
			mDialogProgress.show(resources.getString(R.string.loading_get_course_recommend), (ActivityBase) getActivity());
		}
	}

	/** get user Learning course */
	private void sendRequestGetLearningCourse() {
		ProtocolCourse protocolCourse = ProtocolCourse.getInstance();
		protocolCourse.sendRequestGetLearningCourse(mUserConfigManager.getUserId(), pageNum, pageSize, listener, listener);
		// only when refresh or load don't show dialog
		if (!mSwipeRefreshLayout.isRefreshing() && mState != 2) {
			mDialogProgress.show(resources.getString(R.string.loading_get_course_learn), (ActivityBase) getActivity());
		}
	}

	/** get course list by course type */
	private void sendRequestGetCourseListByType(int cat_id) {
		ProtocolCourse protocolCourse = ProtocolCourse.getInstance();
		protocolCourse.sendRequestGetCourseListByType(cat_id, pageNum,pageSize, listener, listener);
		if (!mSwipeRefreshLayout.isRefreshing() && mState != 2) {
			mDialogProgress.show(resources.getString(R.string.loading_get_course_list), (ActivityBase) getActivity());
		}
	}

	/** get all course */
	private void sendRequestGetAllCourses() {
		ProtocolCourse protocolCourse = ProtocolCourse.getInstance();
		protocolCourse.sendRequestGetAllCourses(pageNum,pageSize, listener, listener);

		if (!mSwipeRefreshLayout.isRefreshing() && mState != 2) {
			mDialogProgress.show(resources.getString(R.string.loading_get_all_course_type), (ActivityBase) getActivity());
		}
	}

	private void sendRequestGetBanner() {
		ProtocolCourse protocolCourse = ProtocolCourse.getInstance();
		protocolCourse.sendRequestGetBanner(listener, listener);
	}

	/** load or bind data depending on the current state */
	private void loadData() {
		// A refresh starts from an empty list, so the request below always runs and the response
		// replaces the rows with page 1.
		if (mState == 1) {// refreshing
			mCourseDetailList.clear();
		}
		// An empty list always triggers a request. A non-empty list is requested only when loading
		// more and simply rebound when idle, while state 3 with rows present does nothing.
		if (mCourseDetailList.size() == 0) {
			loadReq();
		} else {
			if (mState == 2) {// load data
				loadReq();
			} else if (mState == 0) {// only bind data
				bindCourse();
			}
		}
		// Banners are requested again only when mListBanners is null; an empty banner list does
		// not trigger this.
		if (mListBanners == null) {
			sendRequestGetBanner();
		}
	}

	private void loadReq() {
		if (type == 0) {// get recommand home data
			sendRequestGetCourseRecommend();
		} else if (type == 1) {// get learning home data
			// For a logged-out user no request is sent, so the list and mState stay as they were.
			if (mUserConfigManager.getUserId().intValue() != 0)// user is login
				sendRequestGetLearningCourse();
		} else if (type == 2) {// get all course type list to load data
			// With no category chosen the all-courses endpoint is used; once refreshTypeView
			// selects one, refresh and load-more page through that category.
			if (local_cat_id == -1) {
				sendRequestGetAllCourses();
			} else {
				sendRequestGetCourseListByType(local_cat_id);
			}
		}
	}

	/** load next page from net */
	private void loadMore() {
		// Once checkNoMore has found the last page, load-more triggers are ignored until a refresh
		// or a category change sets mState back.
		if (mState == 3)// no more data
			return;
		// There is nothing to page beyond when the list is empty, e.g. before the first page
		// arrives or for a logged-out learning list.
		if (mCourseDetailList.size() == 0)
			return;
		mState = 2;
		mSwipeRefreshLayout.setLoading(true);
		// Advanced before loadData so the request asks for the next page; the error callbacks step
		// it back.
		pageNum += 1;
		loadData();
	}

	private void bindEmptyData() {
		// Replaces the list with a new empty one, which bindCourse hands to the adapter, leaving
		// the view with no rows.
		mCourseDetailList = new ArrayList<CourseDetailBean>();
		bindCourse();
	}

	private void bindCourse() {
		mAdapter.setList(mCourseDetailList);
		mAdapter.notifyDataSetChanged();
		// The banner is visible only for all courses with no category; any category, and every
		// other type, hides it.
		if (type == 2) {
			if (local_cat_id == -1) {
				if (viewBanner.getVisibility() == View.GONE) {
					showBanner();
				}
			} else {
				hideBanner();
			}
		} else {
			hideBanner();
		}
	}

	/** hide banner */
	private void hideBanner() {
		if (viewBanner.getVisibility() == View.VISIBLE) {
			viewBanner.setVisibility(View.GONE);
			// A negative top padding equal to the header's height is applied together with GONE;
			// showBanner resets the padding to 0.
			viewBanner.setPadding(0, -viewBanner.getHeight(), 0, 0);
		}
	}

	/** show banner */
	private void showBanner() {
		viewBanner.setVisibility(View.VISIBLE);
		viewBanner.setPadding(0, 0, 0, 0);
	}

	private void bindBanner() {
		mAdapterViewPager = new AdapterImageNetwork(context, mListBanners);
		mViewPager.setAdapter(mAdapterViewPager);
		initPageItemHintView(mListBanners, 0);
		mViewPager.setSlideBorderMode(1);
		// Starts at size × 100. With 4 banners that is page 400, and 400 % 4 = 0, which matches
		// the first dot marked selected just above, since onPageSelected maps pages back to dots
		// by modulo.
		mViewPager.setCurrentItem(mListBanners.size() * 100);
		mViewPager.setOnPageChangeListener(new OnPageViewChangeListener());
		mViewPager.startAutoScroll();
	}

	/**
	 * Adds one dot per banner to mLayoutCircle and marks the one at position as selected; dots are
	 * appended to whatever the layout already holds.
	 */
	public void initPageItemHintView(ArrayList<BannerBean> datasLists, int position) {
		/** set viewpager item hint view */
		int size = datasLists.size();
		LinearLayout.LayoutParams itmeHintlayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		itmeHintlayoutParams.setMargins(20, 0, 0, 0);
		itmeHintlayoutParams.gravity = Gravity.CENTER;
		// All dots share one LayoutParams instance with a 20-pixel left margin.
		for (int i = 0; i < size; i++) {
			ImageView ivItemHint = new ImageView(context);
			ivItemHint.setLayoutParams(itmeHintlayoutParams);
			if (i == position) {
				ivItemHint.setImageResource(R.drawable.exchange_select);
			} else {
				ivItemHint.setImageResource(R.drawable.exchange_normal);
			}
			mLayoutCircle.addView(ivItemHint);
		}
	}

	@Override
	public void onViewClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.btn_find_course:// go to find course fragment
			mCallbacks.findCourse();
			break;
		case R.id.btnLogin:// login
			mCallbacks.onLogin();
			break;

		default:
			break;
		}
	}

	/** refresh type view */
	public void refreshTypeView(int cat_id) {
		// Re-selecting the category already shown returns early and keeps the list; -1 is never
		// skipped here, so choosing all courses always reloads from page 1.
		if (cat_id != -1 && local_cat_id == cat_id) {// current class
			return;
		}
		// Resetting the list, state and page before the request makes the response replace the
		// rows, and it also clears state 3 so loadMore works again.
		mCourseDetailList.clear();
		mState = 0;
		pageNum = 1;
		if (cat_id == -1) {
			sendRequestGetAllCourses();
		} else {
			// Picking the category already shown returns above, keeping the list as it is.
			// local_cat_id is updated only after this comparison.
			if (local_cat_id != cat_id) {// not current class
				sendRequestGetCourseListByType(cat_id);
			}
		}
		// Stored after the request, so loadReq and bindCourse later use the new category for
		// refresh, paging and banner visibility.
		local_cat_id = cat_id;
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_course_list;
	}

	private class OnPageViewChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			int size = mListBanners.size();
			// Resets every dot, then selects the one for this page; position % size maps the large
			// pager index back to a banner, e.g. page 401 with 4 banners selects dot 1.
			for (int i = 0; i < size; i++) {
				((ImageView) mLayoutCircle.getChildAt(i)).setImageResource(R.drawable.exchange_normal);
			}
			((ImageView) mLayoutCircle.getChildAt(position % size)).setImageResource(R.drawable.exchange_select);
		}
	}

	private void gotoCourseDetail(CourseDetailBean bean) {
		Intent intent = new Intent(context, ActivityCourseDetail.class);
		// The detail bean travels to ActivityCourseDetail as an intent extra, so CourseDetailBean
		// has to be Serializable or Parcelable.
		intent.putExtra("com.jx.action.course_detail", bean);
		startActivity(intent);
	}

	/** refresh page data */
	@Override
	public void onRefresh() {
		// Resets to page 1 with state 1, so loadData clears the list and the response replaces it.
		startRefresh(mSwipeRefreshLayout);
		pageNum = 1;
		mState = 1;
		loadData();
	}

	/**
	 * Sets state 3 when the response's current page equals its page count, which makes loadMore
	 * return early; otherwise the state goes back to idle.
	 */
	private void checkNoMore(JSONObject jsonObject) {
		// check if no more data
		if (jsonObject.getInteger("current") == jsonObject.get("pages")) {
			mState = 3;
		} else {
			mState = 0;
		}
	}

	/**
	 * Called by onResponse and both error callbacks, so the dialog, refresh spinner and footer are
	 * all cleared, whichever one was showing.
	 */
	private void hideLoading() {
		UtilJxDialog.dismissJxProgressDialog(mDialogProgress);
		stopRefresh(mSwipeRefreshLayout);
		mSwipeRefreshLayout.setLoading(false);
	}

	@Override
	public void onLoad() {
		// A pull-up on the footer goes straight to loadMore, which ignores it in state 3 or when
		// the list is empty.
		loadMore();
	}
}
