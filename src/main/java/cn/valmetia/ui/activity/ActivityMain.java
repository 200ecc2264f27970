/*
 * Hosts the main screen: a bottom navigation bar whose tabs swap fragments into the activity, with
 * the toolbar, toolbar header and options menu redrawn for the selected tab. The server mode from
 * AppConfig picks the layout: mode 3 gets five tabs (home, course grid, teacher, video, mine), and
 * any other mode gets four (course grid, group, download, mine). Selecting a tab stores currentTab
 * first, because updateToolbar and updateMenu both switch on that field. bindData subscribes to
 * RxBus events that feed the mine fragment, the filter labels and the highlight overlay, then
 * uploads locally stored offline video records, which are deleted once the server reports success.
 */
package cn.valmetia.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.valmetia.R;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.network.VideoStudyService;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.HightLighteEvent;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.SecondLabelsBean;
import cn.valmetia.bean.local.OfflineVideoRecordBean;
import cn.valmetia.bean.rxbus.ListEvent;
import cn.valmetia.bean.rxbus.MsgEvent;
import cn.valmetia.bus.RxBus;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.db.OfflineVideoRecordDao;
import cn.valmetia.receiver.NetworkReceiver;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.course.ActivityCourseMenu;
import cn.valmetia.ui.activity.group.ActivityGroupCreate;
import cn.valmetia.ui.activity.group.ActivityGroupSearch;
import cn.valmetia.ui.activity.mine.ActivityCourseList;
import cn.valmetia.ui.activity.mine.MipcaActivityCapture;
import cn.valmetia.ui.fragment.FragmentCourseGrid;
import cn.valmetia.ui.fragment.FragmentDownloadCourseList;
import cn.valmetia.ui.fragment.FragmentGroup;
import cn.valmetia.ui.fragment.FragmentMine;
import cn.valmetia.ui.fragment.FragmentQyVideo;
import cn.valmetia.ui.fragment.FragmentQymoocCourseGrid;
import cn.valmetia.ui.fragment.FragmentQymoocHome;
import cn.valmetia.ui.fragment.FragmentTeacher;

import com.alibaba.fastjson.JSON;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

import zhy.com.highlight.HighLight;

/**
 * Serves as the course grid's filter callback and the download list's state callback. Apart from
 * the first tab's fragment, made in initView, each fragment field is created on first selection of
 * its tab and then reused, so every tab keeps one instance.
 */
@SuppressWarnings("deprecation")
public class ActivityMain extends ActivityBase implements FragmentCourseGrid.CourseGridCallback,
		FragmentDownloadCourseList.CourseListCallback {
	private FragmentMine mineFragment;
	private FragmentCourseGrid courseFragment;
	private FragmentGroup groupFragment;
	private FragmentDownloadCourseList downloadFragment;

	/**
	 * Index of the selected bottom tab, 0–3 in the four-tab layout and 0–4 in mode 3; it starts at
	 * 0 to match setFirstSelectedPosition(0).
	 */
	private int currentTab = 0;
	private AppConfig platformConfig;
	private BottomNavigationBar bottomBar;
	private Menu optionsMenu;
	private MenuItem platformItem;
	/**
	 * Up icon captured in initToolBar, so restoreNavIcon can bring it back after other tabs
	 * cleared the navigation icon.
	 */
	private Drawable defaultNavIcon;
	private Subscription subscription;
	private Subscription msgSubscription;
	private Subscription listSubscription;
	/**
	 * Whether the download tab inflates its menu; it changes only through onListStateChanged.
	 */
	private boolean downloadMenuEnabled = true;
	private NetworkReceiver networkReceiver;
	private UserConfig userManager;

	@Bind(R.id.qy_logo)
	ImageView qyLogo;

	@Bind(R.id.toolbar_title)
	TextView toolbarTitle;

	@Bind(R.id.toolbar_head)
	RelativeLayout toolbarHrad;

	@Bind(R.id.ll_qy_course_filter)
	LinearLayout llQyCourseFilter;

	@Bind(R.id.iv_qy_course_filter)
	ImageView ivQyFilter;

	@Bind(R.id.tv_qy_course_filter)
	TextView tvQyFilter;

	private FragmentQymoocHome qymoocHomeFragment;
	private FragmentQymoocCourseGrid qymoocCourseFragment;
	private FragmentTeacher teacherFragment;
	private FragmentQyVideo qyVideoFragment;

	/**
	 * Last overlay delivered by a HightLighteEvent; the back key removes it before returning to
	 * the first tab.
	 */
	private HighLight highLight;

	private View dividerLine;
	/**
	 * Labels from the most recent ListEvent, null until one arrives; they set the filter icon
	 * state on mode 3's course tab and are handed to the filter screen.
	 */
	private ArrayList<SecondLabelsBean> filterLabels;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on every resume and unregistered in onPause, so it is
		// active only while the activity is in the foreground.
		registerNetworkReceiver();
		MobclickAgent.onResume(this);
		handlePushIntent(getIntent());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; any such exception is only printed, so pausing still completes.
		try {
			if (networkReceiver != null) {
				unregisterReceiver(networkReceiver);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		handlePushIntent(intent);
	}

	@Override
	public void initToolBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		toolbar.setBackgroundResource(R.color.jx_common_green);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The up arrow closes the main screen instead of navigating to a parent.
				finish();
			}
		});
		// Saved before updateToolbar may clear or replace the icon, so tab 0 in the four-tab
		// layout can restore it.
		defaultNavIcon = toolbar.getNavigationIcon();

		updateToolbar();

		// The background is chosen again here because mode 3 uses its own background and title
		// color instead of the green set above.
		if (platformConfig.getServerMode() != 3) {
			toolbar.setBackgroundResource(R.color.jx_common_green);
		} else {
			toolbar.setBackgroundResource(R.color.qymooc_common_color);
			toolbar.setTitleTextColor(getResources().getColor(R.color.qy_mooc_common_black));
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each of the three subscriptions made in registerRxEvents is held in its own field.
		if (!subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
		if (msgSubscription != null && !msgSubscription.isUnsubscribed()) {
			msgSubscription.unsubscribe();
		}
		if (listSubscription != null && !listSubscription.isUnsubscribed()) {
			listSubscription.unsubscribe();
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// On any tab but the first, back returns to tab 0 rather than leaving the activity; on
			// tab 0 the key falls through to default handling.
			if (currentTab != 0) {
				if (highLight != null) {
					highLight.remove();
				}
				resetBottomTab();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private void resetBottomTab() {
		if (platformConfig.getServerMode() != 3) {
		}
		// Both platforms go back to the first tab
		bottomBar.selectTab(0, true);
	}

	private void handlePushIntent(final Intent intent) {
		final String message = intent.getStringExtra("BUNDLE_KEY_PUSH_MESSAGE");
		if (message != null && message.equals("message")) {
		}
	}

	@Override
	public void initData() {
		platformConfig = AppConfig.getInstance(this);
		userManager = UserConfig.getInstance(this);
	}

	public void openCourseMenu() {
		MobclickAgent.onEvent(this, CountEvents.courseTypeEvent);
		startCourseMenu();
	}

	@Override
	public void initView() {
		// Only the first tab's fragment is made here, and it must match position 0 of the bar
		// built by setupBottomBar.
		dividerLine = findViewById(R.id.diveder_line);
		if (platformConfig.getServerMode() != 3) {
			courseFragment = FragmentCourseGrid.newInstance();
			showFragment(courseFragment);
		} else {
			qymoocHomeFragment = FragmentQymoocHome.newInstance();
			showFragment(qymoocHomeFragment);
		}

		setupBottomBar();
	}

	private void setupBottomBar() {
		bottomBar = (BottomNavigationBar) findViewById(R.id.bottom_bar);
		bottomBar.setMode(1);
		bottomBar.setBackgroundStyle(1);

		// The order of addItem calls fixes the positions used by onTabSelected, updateToolbar and
		// updateMenu, so reordering tabs needs matching changes in all three switches.
		if (platformConfig.getServerMode() != 3) {
			bottomBar
					.addItem(new BottomNavigationItem(R.drawable.bottom_item_course, "课程").setActiveColorResource(R.color.jx_common_green))
					.addItem(new BottomNavigationItem(R.drawable.bottom_item_group, "小组").setActiveColorResource(R.color.jx_common_green))
					.addItem(new BottomNavigationItem(R.drawable.bottom_item_download, "下载").setActiveColorResource(R.color.jx_common_green))
					.addItem(new BottomNavigationItem(R.drawable.bottom_item_mine, "我的").setActiveColorResource(R.color.jx_common_green))
					.setFirstSelectedPosition(0).initialise();
		} else {
			bottomBar
					.addItem(new BottomNavigationItem(R.drawable.bottom_qyhome_selector, "首页").setActiveColorResource(R.color.jx_common_green))
					.addItem(new BottomNavigationItem(R.drawable.bottom_qycourse_selector, "课程").setActiveColorResource(R.color.jx_common_green))
					.addItem(new BottomNavigationItem(R.drawable.bottom_qyteacher_selector, "讲师").setActiveColorResource(R.color.jx_common_green))
					.addItem(new BottomNavigationItem(R.drawable.bottom_qyvideo_selector, "视频").setActiveColorResource(R.color.jx_common_green))
					.addItem(new BottomNavigationItem(R.drawable.bottom_qymine_selector, "我的").setActiveColorResource(R.color.jx_common_green))
					.setFirstSelectedPosition(0).initialise();
		}
		bottomBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
			@Override
			public void onTabSelected(final int position) {
				// Reselecting the current tab does nothing. Otherwise currentTab is stored before
				// updateToolbar and updateMenu run, and the target fragment is swapped in for the
				// one currently shown.
				if (currentTab != position) {
					currentTab = position;
					if (platformConfig.getServerMode() != 3) {
						updateToolbar();
						updateMenu();
						switch (position) {
						case 0:
							MobclickAgent.onEvent(ActivityMain.this, CountEvents.bottomCourseClick);
							toolbarHrad.setVisibility(View.VISIBLE);
							if (courseFragment == null) {
								courseFragment = FragmentCourseGrid.newInstance();
							}
							switchFragment(currentFragment, courseFragment);
							break;
						case 1:
							MobclickAgent.onEvent(ActivityMain.this, CountEvents.bottomGroupClick);
							toolbarHrad.setVisibility(View.VISIBLE);
							if (groupFragment == null) {
								final Bundle args = new Bundle();
								args.putInt("bundle_key_group_type", 0);
								groupFragment = FragmentGroup.newInstance(args);
							}
							switchFragment(currentFragment, groupFragment);
							break;
						case 2:
							toolbarHrad.setVisibility(View.VISIBLE);
							MobclickAgent.onEvent(ActivityMain.this, CountEvents.bottomDownloadClick);
							if (downloadFragment == null) {
								downloadFragment = FragmentDownloadCourseList.newInstance();
							}
							switchFragment(currentFragment, downloadFragment);
							break;
						case 3:
							// The mine tab hides the header, and updateToolbar also hides the
							// toolbar for this position.
							toolbarHrad.setVisibility(View.GONE);
							MobclickAgent.onEvent(ActivityMain.this, CountEvents.bottomMineClick);
							ensureMineFragment();
							switchFragment(currentFragment, mineFragment);
							break;
						}
					} else {
						updateToolbar();
						updateMenu();
						switch (position) {
						case 0:
							toolbarHrad.setVisibility(View.VISIBLE);
							if (qymoocHomeFragment == null) {
								qymoocHomeFragment = FragmentQymoocHome.newInstance();
							}
							switchFragment(currentFragment, qymoocHomeFragment);
							break;
						case 1:
							toolbarHrad.setVisibility(View.VISIBLE);
							// In mode 3, tabs 1 to 3 show the divider line and the mine tab hides
							// it; tab 0 leaves its visibility unchanged.
							dividerLine.setVisibility(View.VISIBLE);

							if (qymoocCourseFragment == null) {
								qymoocCourseFragment = FragmentQymoocCourseGrid.newInstance();
							}
							switchFragment(currentFragment, qymoocCourseFragment);
							break;
						case 2:
							toolbarHrad.setVisibility(View.VISIBLE);
							dividerLine.setVisibility(View.VISIBLE);

							if (teacherFragment == null) {
								teacherFragment = FragmentTeacher.newInstance();
							}
							switchFragment(currentFragment, teacherFragment);
							break;
						case 3:
							toolbarHrad.setVisibility(View.VISIBLE);
							dividerLine.setVisibility(View.VISIBLE);

							if (qyVideoFragment == null) {
								qyVideoFragment = FragmentQyVideo.newInstance();
							}
							switchFragment(currentFragment, qyVideoFragment);
							break;
						case 4:
							toolbarHrad.setVisibility(View.GONE);
							dividerLine.setVisibility(View.GONE);

							// Uses the same instance the message listener may already have created
							// and updated.
							ensureMineFragment();
							switchFragment(currentFragment, mineFragment);
							break;
						}
					}
				}
			}

			@Override
			public void onTabUnselected(final int position) {
			}

			@Override
			public void onTabReselected(final int position) {

			}
		});

	}

	/**
	 * Sets the toolbar for currentTab and the active mode. Does nothing until initToolBar has assigned
	 * the toolbar.
	 */
	private void updateToolbar() {
		if (toolbar != null) {
			if (platformConfig.getServerMode() != 3) {
				switch (currentTab) {
				// Tab 0 brings back the saved up icon, which tabs 1 and 2 remove.
				case 0:
					toolbar.setVisibility(View.VISIBLE);
					toolbar.setTitle("省平台课程");
					restoreNavIcon();
					break;
				case 1:
					toolbar.setVisibility(View.VISIBLE);
					toolbar.setTitle(resources.getString(R.string.view_name_group));
					toolbar.setNavigationIcon(null);
					break;
				case 2:
					toolbar.setVisibility(View.VISIBLE);
					toolbar.setTitle(resources.getString(R.string.view_name_download));
					toolbar.setNavigationIcon(null);
					break;
				case 3:
					toolbarHrad.setVisibility(View.GONE);
					toolbar.setVisibility(View.GONE);
					break;
				}
			} else {
				switch (currentTab) {
				// The home tab shows a back icon, the organization logo loaded by Glide and the
				// organization name in toolbarTitle. The built-in title is set to empty so only
				// toolbarTitle shows text.
				case 0: {
					llQyCourseFilter.setVisibility(View.GONE);
					toolbar.setVisibility(View.VISIBLE);
					setBackNavIcon();
					toolbar.setTitle("");
					qyLogo.setVisibility(View.VISIBLE);
					toolbarTitle.setVisibility(View.VISIBLE);
					Glide.with(this).load(platformConfig.getOrgLogo()).into(qyLogo);
					toolbarTitle.setText(platformConfig.getOrgName());
				}
					break;
				case 1:
					// Highlight the filter entry while labels are selected
					if (filterLabels == null || filterLabels.size() == 0) {
						ivQyFilter.setImageResource(R.drawable.filter_normal);
						tvQyFilter
								.setTextColor(getBaseContext().getResources().getColor(
										R.color.gray));
					} else {
						ivQyFilter.setImageResource(R.drawable.filter_selected);
						tvQyFilter.setTextColor(getBaseContext().getResources()
								.getColor(R.color.jx_common_green));
					}
					// The filter entry shows only on this tab, and the other mode 3 cases hide it.
					// Its icon state reflects filterLabels only as of this call, so a later
					// ListEvent shows up on the next tab change.
					llQyCourseFilter.setVisibility(View.VISIBLE);
					// The activity itself is the click listener, and onViewClick maps this view's
					// id to startQyCourseFilter.
					llQyCourseFilter.setOnClickListener(this);
					toolbar.setVisibility(View.VISIBLE);
					toolbarTitle.setText("课程");
					toolbar.setTitle("");
					toolbar.setNavigationIcon(null);
					qyLogo.setVisibility(View.VISIBLE);
					toolbarTitle.setVisibility(View.VISIBLE);
					Glide.with(this).load(platformConfig.getOrgLogo()).into(qyLogo);
					break;
				case 2: {
					llQyCourseFilter.setVisibility(View.GONE);
					toolbar.setVisibility(View.VISIBLE);
					toolbarTitle.setText("讲师");
					toolbar.setTitle("");
					toolbar.setNavigationIcon(null);
					qyLogo.setVisibility(View.VISIBLE);
					toolbarTitle.setVisibility(View.VISIBLE);
					Glide.with(this).load(platformConfig.getOrgLogo()).into(qyLogo);
				}
					break;
				case 3: {
					llQyCourseFilter.setVisibility(View.GONE);
					toolbar.setVisibility(View.VISIBLE);
					toolbarTitle.setText("视频");
					toolbar.setTitle("");
					toolbar.setNavigationIcon(null);
					qyLogo.setVisibility(View.VISIBLE);
					toolbarTitle.setVisibility(View.VISIBLE);
					Glide.with(this).load(platformConfig.getOrgLogo()).into(qyLogo);
				}
					break;
				// The mine tab hides both the header and the toolbar.
				case 4:
					toolbarHrad.setVisibility(View.GONE);
					toolbar.setVisibility(View.GONE);
					break;
				}
			}
		}
	}

	/**
	 * Clears the stored menu and inflates the one for currentTab; it does nothing until
	 * onCreateOptionsMenu has stored optionsMenu. In mode 3, tabs 0 and 4 end up with an empty
	 * menu; in the other modes tab 3 does, and so does tab 2 while downloadMenuEnabled is false.
	 */
	private void updateMenu() {
		if (optionsMenu != null) {
			optionsMenu.clear();
			if (platformConfig.getServerMode() != 3) {
				switch (currentTab) {
				case 0:
					// Throughout this class a user id of 0 counts as logged out.
					if (userManager.getUserId() != 0) {
						getMenuInflater().inflate(R.menu.home_course_menu_logined, optionsMenu);
					} else {
						getMenuInflater().inflate(R.menu.home_course_menu_unlogin, optionsMenu);
					}

					// findItem returns null when the inflated menu lacks the switch item, so the
					// label is set only when it is present. The toolbar title set here replaces
					// the one updateToolbar gave tab 0.
					platformItem = optionsMenu.findItem(R.id.home_action_change_platform);
					if (platformItem != null) {
						if (platformConfig.getServerMode() == 1) {
							platformItem.setTitle("切换至省平台");
							toolbar.setTitle("示例学苑");
						} else if (platformConfig.getServerMode() == 2) {
							platformItem.setTitle("切换至示例");
							toolbar.setTitle("浙江省平台");
						}
					}

					break;
				case 1:
					getMenuInflater().inflate(R.menu.group_menu, optionsMenu);
					break;
				case 2:
					if (downloadMenuEnabled) {
						getMenuInflater().inflate(R.menu.home_download_menu, optionsMenu);
					}
					break;
				}
			} else {
				switch (currentTab) {
				case 1:
					getMenuInflater().inflate(R.menu.qymk_course_menu, optionsMenu);
					break;
				case 2:
					getMenuInflater().inflate(R.menu.qymk_teacher_menu, optionsMenu);
					break;
				case 3:
					getMenuInflater().inflate(R.menu.qymk_video_menu, optionsMenu);
					break;
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Keeps the menu so updateMenu can rebuild it in place on tab and list-state changes.
		this.optionsMenu = menu;
		updateMenu();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Every selected item is stored, so the platform-switch branch retitles the item that was
		// actually tapped.
		platformItem = item;
		final int menuId = item.getItemId();
		switch (menuId) {
		case R.id.home_action_search:
			if (!CourseUtils.shouldThrottle(menuId)) {
				MobclickAgent.onEvent(ActivityMain.this, CountEvents.homeSearch);
				// ActivitySearch receives the type as intent_key_search_type; the other search
				// items pass 1, 2 and 3.
				startSearch(0);
			}
			break;
		case R.id.home_action_change_platform:
			MobclickAgent.onEvent(ActivityMain.this, CountEvents.homeChangePlatform);
			// Toggles between modes 1 and 2; for example, from mode 1 the mode becomes 2, the item
			// shows the label for switching back, and the course grid reloads with 2. Any other
			// mode leaves the label and mode unchanged.
			if (platformConfig.getServerMode() == 1) {
				platformItem.setTitle("切换至示例");
				platformConfig.setServerMode(2);
				toolbar.setTitle("省平台课程");
			} else if (platformConfig.getServerMode() == 2) {
				platformItem.setTitle("切换至省平台");
				platformConfig.setServerMode(1);
				toolbar.setTitle("示例课程");
			}
			// courseFragment is created in initView for non-3 modes, where this menu item appears.
			courseFragment.switchPlatform(platformConfig.getServerMode());
			break;
		case R.id.course_action_search:
			if (!CourseUtils.shouldThrottle(menuId)) {
				startSearch(1);
			}
			break;
		case R.id.mine_action_scan:
			MobclickAgent.onEvent(ActivityMain.this, CountEvents.codeScanClick);
			// Scanning requires a login; without one the user is sent to log in instead.
			if (userManager.getUserId() != 0) {
				startCapture();
			} else {
				gotoLogin();
			}
			break;
		case R.id.download_clean_course:
			if (!CourseUtils.shouldThrottle(menuId)) {
				// Has no effect if the download tab was never opened, because downloadFragment is
				// still null then.
				refreshDownloadList();
			}
			break;
		case R.id.group_action_create:
			MobclickAgent.onEvent(ActivityMain.this, CountEvents.createGroup);
			if (userManager.getUserId() != 0) {
				startGroupCreate();
			} else {
				gotoLogin();
			}
			break;
		case R.id.group_action_search:
			MobclickAgent.onEvent(ActivityMain.this, CountEvents.searchGroup);
			if (!CourseUtils.shouldThrottle(menuId)) {
				startGroupSearch();
			}
			break;
		case R.id.teacher_action_search:
			if (!CourseUtils.shouldThrottle(menuId)) {
				startSearch(2);
			}
			break;
		case R.id.video_action_search:
			if (!CourseUtils.shouldThrottle(menuId)) {
				startSearch(3);
			}
			break;
		}
		// The super result is returned for handled and unhandled items alike.
		return super.onOptionsItemSelected(item);
	}

	private void refreshDownloadList() {
		if (downloadFragment != null) {
			downloadFragment.confirmDeleteAll();
		}
	}

	private void startGroupSearch() {
		final Intent intent = new Intent(this, ActivityGroupSearch.class);
		startActivity(intent);
	}

	private void startGroupCreate() {
		final Intent intent = new Intent(this, ActivityGroupCreate.class);
		startActivity(intent);
	}

	private void startSearch(final int searchType) {
		final Intent intent = new Intent(this, ActivitySearch.class);
		intent.putExtra("intent_key_search_type", searchType);
		startActivity(intent);
	}

	@Override
	public void onListStateChanged(final boolean enabled) {
		// Called by the download list; the menu is re-inflated only when the flag actually flips,
		// not on every callback.
		if (enabled != downloadMenuEnabled) {
			downloadMenuEnabled = enabled;
			updateMenu();
		}
	}

	private void startCapture() {
		final Intent intent = new Intent(this, MipcaActivityCapture.class);
		startActivity(intent);
	}

	/**
	 * Opened from onFilterClick, and only for a logged-in user.
	 */
	private void startCourseList() {
		final Intent intent = new Intent(this, ActivityCourseList.class);
		final Bundle bundle = new Bundle();
		bundle.putByte("bundle_key_course_type", (byte) 1);
		bundle.putInt("bundle_key_course_type_id", -1);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void startCourseMenu() {
		final Intent intent = new Intent(this, ActivityCourseMenu.class);
		startActivity(intent);
	}

	private void startQyCourseFilter() {
		Intent intent = new Intent(this, ActivityQyCourseFilter.class);
		Bundle bundle = new Bundle();
		// filterLabels may still be null here if no ListEvent has arrived yet.
		bundle.putSerializable("bundle_key_qy_course_list_id", filterLabels);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onFilterClick() {
		if (userManager.getUserId() != 0) {
			startCourseList();
		} else {
			gotoLogin();
		}
	}

	private void registerRxEvents() {
		// Each subscription is kept in its own field so onDestroy can unsubscribe all of them.
		msgSubscription = RxBus.getInstance().observe(MsgEvent.class)
				.subscribe(new Action1<MsgEvent>() {
					@Override
					public void call(final MsgEvent event) {
						final String message = event.getMsg();
						// Created before any message is handled, so login and profile changes
						// reach the mine fragment even if its tab was never opened; that same
						// instance is shown later on the mine tab.
						ensureMineFragment();
						if (message.equals("broadcast_action_logout")) {
							mineFragment.onLogout();
						} else if (message.equals("broadcast_action_login")) {
							mineFragment.onLogin();
						} else if (message.equals("broadcast_action_profile_pic")) {
							mineFragment.onAvatarChanged(event.getContent());
						} else if (message.equals("broadcast_action_profile_change")) {
							mineFragment.onProfileUpdated();
						} else if (message.equals("broadcast_action_goto_learn")) {
							// Switch to the first tab shortly afterwards on the main thread
							Observable.timer(100L, TimeUnit.MILLISECONDS)
									.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
									.subscribe(new Action1<Object>() {
										@Override
										public void call(Object o) {
											bottomBar.selectTab(0, true);
										}
									});
						}

					}
				});
		listSubscription = RxBus.getInstance().observe(ListEvent.class)
				.subscribe(new Action1<ListEvent>() {
					@Override
					public void call(ListEvent listEvents) {
						// Only stored here; the filter icon picks up the new labels the next time
						// updateToolbar runs for mode 3's course tab.
						filterLabels = (ArrayList<SecondLabelsBean>) listEvents.getClickBeans();
					}
				});
		subscription = RxBus.getInstance().observe(HightLighteEvent.class)
				.subscribe(new Action1<HightLighteEvent>() {
					@Override
					public void call(HightLighteEvent hightLighteEvent) {
						highLight = hightLighteEvent.getmHighLight();
					}
				});
	}

	/**
	 * The single place mineFragment is created, shared by both layouts' mine tab and the message
	 * listener, so all three use one instance.
	 */
	private void ensureMineFragment() {
		if (mineFragment == null) {
			mineFragment = FragmentMine.newInstance();
		}
	}

	private void setBackNavIcon() {
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.qy_mooc_back));
	}

	/**
	 * Puts back the icon saved in initToolBar.
	 */
	private void restoreNavIcon() {
		toolbar.setNavigationIcon(defaultNavIcon);
	}

	/**
	 * Serializes all stored offline records with fastjson into one JSON string and uploads it;
	 * nothing is sent when the store returns null or is empty. Records are deleted only in
	 * ResultCallback after success, so after a failure they stay stored.
	 */
	private void uploadOfflineRecords() {
		ArrayList<OfflineVideoRecordBean> records = (ArrayList<OfflineVideoRecordBean>) OfflineVideoRecordDao
				.getInstance(this).findAll();
		if (records != null && records.size() != 0) {
			sendRecordsRequest(JSON.toJSONString(records));
		}
	}

	private void sendRecordsRequest(final String content) {
		// Type 4 here matches the only case ResultCallback handles.
		VideoStudyService.getInstance().uploadProgress(new ResultCallback((byte) 4),
				content);
	}

	@Override
	public void initTag() {
		// Page name made of a fixed prefix and the class's simple name.
		pageName = "DemoApp:" + ActivityMain.class.getSimpleName();
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void onEmptyButtonClick() {

	}

	@Override
	public void onViewClick(View view) {
		switch (view.getId()) {
		// Target of the filter entry's click listener set in updateToolbar for mode 3's course
		// tab.
		case R.id.ll_qy_course_filter:
			startQyCourseFilter();
			break;
		}
	}

	@Override
	public void bindData() {
		// The RxBus listeners are registered before the offline upload starts.
		registerRxEvents();
		uploadOfflineRecords();
	}

	/**
	 * Dispatches a response by the type byte given at construction; only 4, the offline-record
	 * upload, has handling. onResult, logError and onRequestError each hide loadingDialog.
	 */
	private class ResultCallback extends NetworkCallback {
		private byte requestType;

		public ResultCallback(final byte type) {
			this.requestType = type;
		}

		@Override
		public void onResult(final NetworkResultBean result) {
			DialogUtils.hideDialog(loadingDialog);
			// Records are deleted only on a success code with non-empty data; any other result
			// keeps them.
			switch (requestType) {
			case 4: {
				// Local records are removed once the server accepted them
				if (result.getCode() == ErrorCodes.CODE_SUCCESS.intValue() && !TextUtils.isEmpty(result.getData())) {
					OfflineVideoRecordDao.getInstance(ActivityMain.this).deleteAll();
				}
				break;
			}
			}
		}

		@Override
		public void logError(final String errorMessage) {
			DialogUtils.hideDialog(loadingDialog);
		}

		@Override
		public void onRequestError(final String errorMessage) {
			DialogUtils.hideDialog(loadingDialog);
		}

		@Override
		public void onSessionOutOfDate() {
		}

		@Override
		public void onRequestEnd() {

		}
	}

	private void registerNetworkReceiver() {
		// Listens for connectivity-change broadcasts for as long as the receiver stays registered.
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		networkReceiver = new NetworkReceiver();
		registerReceiver(networkReceiver, intentFilter);
	}
}
