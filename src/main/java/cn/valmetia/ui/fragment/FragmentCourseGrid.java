/*
 * Shows a pull-to-refresh, paged grid of courses under an auto-scrolling banner carousel, and
 * opens a course's detail screen when a grid item or banner course is tapped. Refresh, load-more,
 * first bind and platform switching all go through reloadCourses, which sends requests via
 * ExamApi. Each request carries a CourseRequestHandler tagged with a byte that picks how onResult
 * handles the response: the course list is rebuilt or appended, the carousel is rebuilt, or the
 * detail activity is opened. The page number, hasMore flag, course list, banner list and selected
 * course are shared between the listeners and that handler. The host activity must implement
 * CourseGridCallback, or attaching fails.
 */
package cn.valmetia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.GridCourseAdapter;
import cn.valmetia.adapter2.BannerPagerAdapter;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.application.BaseApplication;
import cn.valmetia.bean.BannerBean;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ExamApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.ActivityBanner;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.course.ActivityCourseDetail;
import cn.valmetia.ui.activity.mine.ActivityCourseList;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.JxGridView;
import cn.valmetia.widget.viewpager.JxAutoScrollViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 首页-在线课程
 */
public class FragmentCourseGrid extends FragmentBase {

  private MaterialRefreshLayout refreshLayout;
  private ScrollView scrollView;
  private JxGridView gridView;
  private JxAutoScrollViewPager viewPager;
  private LinearLayout indicatorLayout;
  private TextView recentStudyButton, courseFilterButton;

  /**
   * Response handling may swap this for a new list object, so updateCourseList hands the current
   * reference back to the adapter each time.
   */
  private ArrayList<CourseDetailBean> courseList;
  private ArrayList<BannerBean> bannerList;
  /**
   * Set from the tapped grid item, then overwritten by the detail response before it is passed to
   * the detail screen.
   */
  private CourseDetailBean selectedCourse;
  private BannerPagerAdapter bannerAdapter;
  private GridCourseAdapter courseAdapter;
  private CourseGridCallback callback;

  /**
   * One-based page sent as "current": loadMore raises it before requesting, refresh and platform
   * switching reset it to 1, and a failed list request past page 1 lowers it again.
   */
  private int page = 1;
  private int pageSize = 10;
  private int scrollCount = 0;
  /**
   * Taken from CourseUtils.hasMorePages after every successful list response; loadMore only
   * requests another page while it is true.
   */
  private boolean hasMore = false;

  private MaterialRefreshListener refreshListener = new MaterialRefreshListener() {

    @Override
    public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
      // Page 1 also makes the list response start a fresh list instead of appending to the old
      // one.
      page = 1;
      reloadCourses();
    }

    @Override
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
      loadMore();
    }
  };

  private BannerPagerAdapter.BannerActionListener bannerClickListener = new BannerPagerAdapter.BannerActionListener() {

    @Override
    public void onBannerClick(BannerBean banner) {
      // A null banner gets a toast instead of opening the banner screen.
      if (banner != null) {
        MobclickAgent.onEvent(context, CountEvents.advertEvent);
        Intent intent = new Intent(context, ActivityBanner.class);
        intent.putExtra("intent_key_banner_info", banner);
        context.startActivity(intent);
      } else {
        ToastUtils.showLongToast("非常抱歉，广告尚未加载完成，无法打开");
      }
    }

    @Override
    public void onCourseClick(BannerBean banner) {
      // The banner's object id is used as the course id for the detail request.
      requestCourseDetail(banner.getObject_id());
    }
  };

  public interface CourseGridCallback {

    void onFilterClick();
  }

  @Override
  public void onViewClick(View v) {
    switch (v.getId()) {
      case R.id.btnRecentStudy:
        // Recent study needs a login; isLoggedIn itself sends the user to login when it fails.
        if (isLoggedIn()) {
          openCourseList();
        }
        break;
      case R.id.btnCourseFilter:
        // The callback is the host activity captured in onAttach and cleared in onDetach.
        callback.onFilterClick();
        break;
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // Rethrowing with a clear message makes a host that lacks CourseGridCallback fail at attach
      // time, not on the first filter tap.
      callback = (CourseGridCallback) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException("Activity must implement CourseGridCallback.");
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_course_grid;
  }

  @Override
  public void initData() {
    courseList = new ArrayList<>();
    bannerList = new ArrayList<>();
    loadingDialog = new ProgressDialog(context);
  }

  @Override
  public void initView() {
    refreshLayout = (MaterialRefreshLayout) contentView.findViewById(R.id.swiperefreshlayout);
    scrollView = (ScrollView) contentView.findViewById(R.id.scrollView);
    gridView = (JxGridView) contentView.findViewById(R.id.gridview);
    viewPager = (JxAutoScrollViewPager) contentView.findViewById(R.id.viewpager);
    recentStudyButton = (TextView) contentView.findViewById(R.id.btnRecentStudy);
    courseFilterButton = (TextView) contentView.findViewById(R.id.btnCourseFilter);
    indicatorLayout = (LinearLayout) contentView.findViewById(R.id.layout_hint_circle);
    refreshLayout.setFocusable(true);
    refreshLayout.setFocusableInTouchMode(true);
    refreshLayout.requestFocus();
  }

  @Override
  public void initListener() {
    refreshLayout.setMaterialRefreshListener(refreshListener);
    recentStudyButton.setOnClickListener(this);
    courseFilterButton.setOnClickListener(this);
    scrollView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_MOVE:
            // Counts move events only; returning false leaves the event to the ScrollView so
            // scrolling still works.
            scrollCount++;
            break;
        }
        return false;
      }
    });
  }

  @Override
  public void initAdapter() {
    courseAdapter = new GridCourseAdapter(context, courseList);
    gridView.setAdapter(courseAdapter);
    // throttleFirst keeps only the first tap in each two-second window, so rapid taps start one
    // detail request instead of several.
    com.jakewharton.rxbinding.widget.RxAdapterView.itemClicks(gridView)
        .throttleFirst(2L, TimeUnit.SECONDS)
        .subscribe(new rx.functions.Action1<Integer>() {

          @Override
          public void call(Integer index) {
            // The emitted value is the clicked position, used directly as an index into
            // courseList.
            selectedCourse = courseList.get(index);
            MobclickAgent.onEvent(context, CountEvents.homeCourseSelected);
            requestCourseDetail(selectedCourse.getId());
          }
        });
  }

  @Override
  public void bindData() {
    // The flag stops requestCourseList from showing the loading dialog on the first bind; it is
    // cleared again as soon as the asynchronous requests have been sent.
    loading = true;
    reloadCourses();
    loading = false;
  }

  /**
   * 重新加载课程，广告未加载时一并请求
   */
  private void reloadCourses() {
    requestCourseList();
    // Once banners are loaded, refresh and load-more leave them alone; switchPlatform asks for
    // them explicitly.
    if (bannerList.size() == 0) {
      requestBanners();
    }
  }

  private void updateCourseList(JSONObject jsonObject) {
    // setItems is needed because the handler may have replaced courseList with a different object.
    courseAdapter.setItems(courseList);
    courseAdapter.notifyDataSetChanged();
    if (!CourseUtils.hasMorePages(jsonObject)) {
      hasMore = false;
    } else {
      hasMore = true;
    }
  }

  @Override
  public void initTag() {
    pageName = "ValmeTia:" + FragmentCourseGrid.class.getSimpleName();
  }

  private boolean isLoggedIn() {
    // A user id of 0 is treated as not logged in.
    if (UserConfig.getInstance(context).getUserId() != 0) {
      return true;
    } else {
      gotoLogin();
      return false;
    }
  }

  public static FragmentCourseGrid newInstance() {
    return new FragmentCourseGrid();
  }

  private void finishLoading() {
    // Closes the dialog and both refresh spinners together, whichever of them the finished request
    // had started.
    DialogUtils.hideDialog(loadingDialog);
    refreshLayout.finishRefresh();
    refreshLayout.finishRefreshLoadMore();
  }

  private void showBanners() {
    bannerAdapter = new BannerPagerAdapter(context, bannerList);
    bannerAdapter.setListener(bannerClickListener);
    viewPager.setAdapter(bannerAdapter);
    // An empty list adds no indicators, and a single banner gets one indicator but the indicator
    // row is hidden and swiping is turned off.
    addIndicators(bannerList, 0);
    if (bannerList.size() != 0) {
      if (bannerList.size() > 1) {
        viewPager.setCanScroll(true);
        viewPager.setSlideBorderMode(1);
        // Starting far from item 0 lets the carousel be swiped backwards; with 3 banners it starts
        // at item 300, and 300 % 3 = 0 keeps the first indicator selected.
        viewPager.setCurrentItem(bannerList.size() * 100);
        viewPager.setOnPageChangeListener(new PageIndicatorListener());
        viewPager.startAutoScroll();
        indicatorLayout.setVisibility(View.VISIBLE);
      } else {
        viewPager.setCanScroll(false);
        indicatorLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * 页面指示器监听器
   */
  private class PageIndicatorListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
      // All indicators are reset, then the one at position % size is selected; with 3 banners,
      // page 302 selects indicator 2.
      if (indicatorLayout.getChildCount() != 0) {
        int size = bannerList.size();
        for (int i = 0; i < size; i++) {
          // 默认未选中
          ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.exchange_normal);
        }

        // 根据滚动值设置当前选中状态
        ((ImageView) indicatorLayout.getChildAt(position % size)).setImageResource(R.drawable.exchange_select);
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
  }

  /**
   * 添加页面指示器
   * @param list         广告列表
   * @param currentIndex 当前选中位置
   */
  public void addIndicators(ArrayList<BannerBean> list, int currentIndex) {
    int size = list.size();
    // One LayoutParams object with a 10-pixel left margin is shared by every indicator.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(10, 0, 0, 0);
    layoutParams.gravity = Gravity.CENTER;
    for (int i = 0; i < size; i++) {
      ImageView indicator = new ImageView(context);
      indicator.setLayoutParams(layoutParams);
      // 当前位置设为选中状态，其他为未选中
      if (i == currentIndex) {
        indicator.setImageResource(R.drawable.exchange_select);
      } else {
        indicator.setImageResource(R.drawable.exchange_normal);
      }
      indicatorLayout.addView(indicator);
    }
  }

  /**
   * Resets to page 1 and reloads courses, then clears the indicators and requests banners
   * unconditionally, because reloadCourses skips banners once any are loaded. The endpoints follow
   * AppConfig's server mode; type only picks the toast, and other values show none.
   */
  public void switchPlatform(int type) {
    page = 1;
    reloadCourses();
    indicatorLayout.removeAllViews();
    requestBanners();
    if (type == 1) {
      ToastUtils.showShortToast("正在切换至摩课平台");

    } else if (type == 2) {
      ToastUtils.showShortToast("正在切换至浙江省高等学校精品在线开放课程共享平台");
    }
  }

  private void loadMore() {
    if (hasMore) {
      // Advanced before the request; onRequestError rolls it back if the list request fails.
      page++;
      reloadCourses();
    } else {
      // 没有更多数据
      refreshLayout.finishRefreshLoadMore();
      ToastUtils.showShortToastRes(R.string.loading_no_more);
    }
  }

  private void openCourseList() {
    Intent intent = new Intent(context, ActivityCourseList.class);
    Bundle bundle = new Bundle();
    // Opens the course list with course type 2 and type id -1.
    bundle.putByte("bundle_key_course_type", (byte) 2);
    bundle.putInt("bundle_key_course_type_id", -1);
    intent.putExtras(bundle);
    startActivity(intent);
  }

  /**
   * 获取广告
   */
  private void requestBanners() {
    // Server mode 1 asks for banners under one advert code, and every other mode uses a different
    // code.
    if (AppConfig.getInstance(BaseApplication.getInstance()).getServerMode() == 1) {
      ExamApi.getInstance()
          .getAdvertInfo(new CourseRequestHandler((byte) 9), ParamUtils.copyStrings("code"), ParamUtils.toStrings("homepage-mobile01"));
    } else {
      ExamApi.getInstance()
          .getAdvertInfo(new CourseRequestHandler((byte) 9), ParamUtils.copyStrings("code"), ParamUtils.toStrings("zjedu-homepage-mobile01"));
    }
  }

  private void requestCourseList() {
    // Server mode 1 lists all courses, while other modes list union-shared courses with union_id
    // 19. Both responses go to handler tag 2.
    if (AppConfig.getInstance(BaseApplication.getInstance()).getServerMode() == 1) {
      ExamApi.getInstance()
          .listAllCourses(new CourseRequestHandler((byte) 2),
              ParamUtils.copyStrings("current", "page_size"),
              ParamUtils.toStrings(page, pageSize));
    } else {
      ExamApi.getInstance()
          .listUnionShareCourses(new CourseRequestHandler((byte) 2),
              ParamUtils.copyStrings("current", "page_size", "union_id"),
              ParamUtils.toStrings(page, pageSize, 19));
    }

    // The dialog only covers first-page loads after the initial bind; load-more relies on the
    // refresh layout's own spinner.
    if (!loading && page == 1) {
      loadingDialog.showMessage(resources.getString(R.string.loading_get_all_course_type), (ActivityBase) getActivity());
    }
  }

  /**
   * Tag 3 routes the response to the detail branch, and a loading dialog is shown for every detail
   * request.
   */
  private void requestCourseDetail(int courseId) {
    ExamApi.getInstance()
        .getCourseInformation(new CourseRequestHandler((byte) 3), ParamUtils.copyStrings("course_id"), ParamUtils.toStrings(courseId));
    loadingDialog.showMessage(resources.getString(R.string.loading_get_course_detail), (ActivityBase) getActivity());
  }

  private void openCourseDetail(CourseDetailBean courseDetailBean) {
    Intent intent = new Intent(context, ActivityCourseDetail.class);
    intent.putExtra("com.jx.action.course_detail", courseDetailBean);
    startActivity(intent);
  }

  @Override
  public void onResumeActive() {
    super.onResumeActive();
    MobclickAgent.onPageStart(pageName);
  }

  @Override
  public void onPauseActive() {
    super.onPauseActive();
    MobclickAgent.onPageEnd(pageName);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if (bannerAdapter != null) {
      bannerAdapter.clearMemory();
    }
    callback = null;
  }

  /**
   * One instance is made per request; the byte tag chooses the onResult branch, and every branch
   * works on the fragment's shared fields.
   */
  private class CourseRequestHandler extends NetworkCallback {

    private byte requestType;

    public CourseRequestHandler(byte requestType) {
      this.requestType = requestType;
    }

    @Override
    public void onResult(NetworkResultBean bean) {
      // Tag 2 is the course list, 3 course detail and 9 banners; tag 7 repeats the list handling
      // without the no-course toast.
      switch (requestType) {
        case 2: {
          if (bean.getCode() == ErrorCodes.CODE_20000) {
            if (!TextUtils.isEmpty(bean.getData())) {
              // Starting from a new list on page 1 makes a refresh replace the grid. On later
              // pages the parsed items are appended, so 10 shown items plus a 10-item page gives
              // 20.
              if (page == 1) {
                courseList = new ArrayList<>();
              }
              JSONObject jsonObject = JSON.parseObject(bean.getData().toString());
              if (courseList.size() == 0) {
                courseList = (ArrayList<CourseDetailBean>) JSON.parseArray(jsonObject.getString("datalist"), CourseDetailBean.class);
              } else {
                courseList.addAll(JSON.parseArray(jsonObject.getString("datalist"), CourseDetailBean.class));
              }
              updateCourseList(jsonObject);
            }
          } else if (bean.getCode() == ErrorCodes.CODE_20003) {
            ToastUtils.showShortToast(resources.getString(R.string.toast_no_type_course));
          }
        }
        break;
        case 3: {
          if (bean.getCode() == ErrorCodes.CODE_20000) {
            if (!TextUtils.isEmpty(bean.getData())) {
              // If the response has no data, the previously selected course is opened instead.
              selectedCourse = JSON.parseObject(bean.getData(), CourseDetailBean.class);
            }
            openCourseDetail(selectedCourse);
          }
        }
        break;
        case 9: {
          // Banner responses are not checked for a success code; a missing advertisements array
          // leaves the current carousel in place.
          if (bean.getData() != null) {
            JSONObject jsonObject = JSON.parseObject(bean.getData());
            ArrayList<BannerBean> parsedBanners = (ArrayList<BannerBean>) JSON.parseArray(jsonObject.getString("advertisements"), BannerBean.class);
            if (parsedBanners != null) {
              bannerList = parsedBanners;
              showBanners();
            }
          }
        }
        break;
        case 7: {
          if (bean.getCode() == ErrorCodes.CODE_20000) {
            if (!TextUtils.isEmpty(bean.getData())) {
              if (page == 1) {
                courseList = new ArrayList<>();
              }
              JSONObject jsonObject = JSON.parseObject(bean.getData().toString());
              if (courseList.size() == 0) {
                courseList = (ArrayList<CourseDetailBean>) JSON.parseArray(jsonObject.getString("datalist"), CourseDetailBean.class);
              } else {
                courseList.addAll(JSON.parseArray(jsonObject.getString("datalist"), CourseDetailBean.class));
              }
              updateCourseList(jsonObject);
            }
          }
        }
      }
    }

    @Override
    public void onSessionOutOfDate() {
      ((ActivityBase) getActivity()).exitToLogin();
    }

    @Override
    public void onRequestEnd() {
      // The refresh spinners and dialog are closed when a request ends, and again on error.
      finishLoading();
    }

    @Override
    public void logError(String errorMsg) {
      super.logError(errorMsg);
      // Forwarding to onRequestError makes logged errors also roll back the page and close the
      // loading indicators.
      onRequestError(errorMsg);
    }

    @Override
    public void onRequestError(String errorMsg) {
      // Undoing loadMore's increment makes the next load-more ask for the same page again.
      if (requestType == 2 && page > 1) {
        page--;
      }
      finishLoading();
    }
  }
}
