/*
 * Runs a keyword search screen: searchType from the launching intent picks one of four back ends
 * (0 courses, 1 a second course list, 2 teachers, 3 videos), and the chosen request always asks
 * for page 1 of 10. Search history is kept in UserConfig as one string of keywords joined by a
 * fixed separator, oldest first. loadHistory reverses it for display and appends a clear entry.
 * Each request carries a ResultCallback whose byte tag selects how onResult parses the reply and
 * which show method swaps the history layout for results or the empty view. Tapping a result opens
 * a teacher, video or course detail screen; a course first goes through a detail request.
 */
package cn.valmetia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.QymoocCourseListAdapter;
import cn.valmetia.adapter.VideoListAdapter;
import cn.valmetia.adapter.HistoryAdapter;
import cn.valmetia.adapter.TeacherListAdapter;
import cn.valmetia.adapter.CourseListAdapter;
import cn.valmetia.config.UserConfig;
import cn.valmetia.config.AppConfig;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.QyTeacherBean;
import cn.valmetia.bean.QyVideoBean;
import cn.valmetia.bean.QymoocCourseBean;
import cn.valmetia.network.ExamApi;
import cn.valmetia.network.SignApi;
import cn.valmetia.network.TaskApi;
import cn.valmetia.network.SearchApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.util.SystemUtils;
import cn.valmetia.util.ScreenUtils;
import cn.valmetia.util.FileSizeFormatter;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.course.ActivityCourseDetail;
import cn.valmetia.ui.dialog.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivitySearch extends ActivityBase {
	private SearchView searchView;
	private EditText searchEditText;
	private LinearLayout historyLayout;
	private LinearLayout resultLayout;
	private RelativeLayout emptyView;
	private TextView emptyText;
	private ListView resultList;
	private ListView historyList;
	private HistoryAdapter historyAdapter;
	private CourseListAdapter courseAdapter;
	/**
	 * Sent as the page parameters of all four list requests.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Set from the tapped list entry for searchType 0, then replaced by the parsed detail reply
	 * before openCourseDetail passes it on.
	 */
	private CourseDetailBean selectedCourse;
	private ArrayList<CourseDetailBean> courseList;
	private TeacherListAdapter teacherAdapter;
	private ArrayList<QyTeacherBean> teacherList;
	private VideoListAdapter videoAdapter;
	private ArrayList<QyVideoBean> videoList;
	private ArrayList<QymoocCourseBean> moocList;
	private QymoocCourseListAdapter moocAdapter;
	/**
	 * Display copy of the history, newest first, whose last element is always the clear-history
	 * label, so its size is one more than the number of keywords.
	 */
	private ArrayList<String> historyItems;
	private UserConfig historyStore;
	private AppConfig appConfig;
	/**
	 * -1 when the intent has no extra; no branch handles -1, so no hint is set and doSearch sends
	 * no request.
	 */
	private int searchType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		historyStore = UserConfig.getInstance(this);

		loadingDialog = new ProgressDialog(this);
		appConfig = AppConfig.getInstance(this);
		searchType = getIntent().getIntExtra("intent_key_search_type", -1);
	}

	@Override
	public void initView() {
		historyList = (ListView) findViewById(R.id.lvSearchHistory);

		historyLayout = (LinearLayout) findViewById(R.id.layout_history);
		resultLayout = (LinearLayout) findViewById(R.id.layout_result);
		emptyView = (RelativeLayout) findViewById(R.id.jxEmptyView);
		emptyText = (TextView) findViewById(R.id.tvCommon);
		resultList = (ListView) findViewById(R.id.listview);
		// Default empty-view text. showNoCourseView overwrites it and nothing restores it, so
		// later empty results on this screen keep the course message.
		emptyText.setText("抱歉，暂无相关搜索内容");
	}

	@Override
	public void initListener() {
		historyList.setOnItemClickListener(historyClickListener);
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt from the stored string on every resume, so keywords saved during a visit appear
		// in the list only after the screen resumes again.
		loadHistory();
		showHistoryAdapter();
		// pageName is set in initTag, so it must run before this point or the page is tracked
		// under a null name.
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	private void loadHistory() {
		// parseHistory builds an ArrayList, which this cast relies on. It returns null for an
		// empty stored string. Example: stored "a", separator, "b", separator, "c" gives [a, b,
		// c], reversed to [c, b, a] before the clear label is added.
		historyItems = (ArrayList<String>) parseHistory(historyStore.getSearchHistory());
		// With no stored history the old adapter, if any, stays on the list.
		if (historyItems != null) {
			Collections.reverse(historyItems);
			historyItems.add(resources.getString(R.string.text_clear_history));
		}
	}

	private void showHistoryAdapter() {
		if (historyItems != null) {
			historyAdapter = new HistoryAdapter(this, historyItems);
			historyList.setAdapter(historyAdapter);
		}
	}

	private AdapterView.OnItemClickListener historyClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 点击清空历史记录
			if (position == historyItems.size() - 1) {
				historyStore.setSearchHistory("");
				historyStore.applyIf(true);
				historyItems = new ArrayList<>();
				historyAdapter.setItems(historyItems);
				historyAdapter.notifyDataSetChanged();
			} else {
				// Uses doSearch rather than submitSearch, so choosing a history entry does not
				// call saveHistory and its stored position stays the same.
				doSearch(historyItems.get(position));
			}
		}
	};

	/**
	 * Appends a new keyword at the end of the stored string, keeping the oldest-first order that
	 * loadHistory reverses.
	 */
	private void saveHistory(String ky) {
		String history = historyStore.getSearchHistory();
		List<String> savedHistory = parseHistory(history);
		// Exact, case-sensitive match against the parsed entries. The keyword is untrimmed, so
		// "java " and "java" count as different entries.
		int i = (savedHistory != null && savedHistory.contains(ky)) ? 1 : 0;
		// History is written only when the keyword is not yet one of the stored entries; a stored
		// keyword leaves the string unchanged.
		if (i == 0) {
			FileSizeFormatter.logTrace();
			StringBuilder builder = new StringBuilder();
			if (history.length() != 0) {
				String flag = "jianxuemycloudeduzkandroid";
				int j = FileSizeFormatter.countOccurrences(history, flag);
				// When countOccurrences reports 9 or more separators, everything up to and
				// including the first separator is cut off. This drops the oldest entry before the
				// new one is appended. Example: ten stored entries have nine separators; one is
				// dropped and one added, leaving ten.
				String str = j >= 9 ? history.substring(history.indexOf(flag) + flag.length(), history.length()) : history;
				builder.append(str + "jianxuemycloudeduzkandroid" + ky);
				FileSizeFormatter.logTrace();
			} else {
				builder.append(ky);
			}
			historyStore.setSearchHistory(builder.toString());
			historyStore.applyIf(true);
		}
		FileSizeFormatter.logTrace();
	}

	private AdapterView.OnItemClickListener resultClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the list parsed from the last successful reply of the current
			// searchType, the same list that the adapter on resultList shows.
			if (searchType == 0) {
				selectedCourse = courseList.get(position);
				requestCourseDetail(selectedCourse.getId());
			} else if (searchType == 1) {
				// This MOOC item goes through the same course-detail request as type 0 but does
				// not set selectedCourse.
				QymoocCourseBean qymoocCourse = moocList.get(position);
				requestCourseDetail(qymoocCourse.getId());
			} else if (searchType == 2) {
				QyTeacherBean teacher = teacherList.get(position);
				openTeacherDetail(teacher);
			} else if (searchType == 3) {
				QyVideoBean video = videoList.get(position);
				openVideoDetail(video);
			}
		}
	};

	@Override
	public void initToolBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setBackgroundResource(R.color.jx_common_green);
		toolbar.setTitle("");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemUtils.hideKeyboard(searchEditText);
				finish();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_search;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);
		MenuItem searchItem = menu.findItem(R.id.search_searchview);
		searchView = (SearchView) searchItem.getActionView();
		initSearchView();
		return true;
	}

	private void initSearchView() {
		searchView.setIconifiedByDefault(false);
		// Types 0 and 1 share the same hint, and any other value leaves the hint unset.
		if (searchType == 0) {
			searchView.setQueryHint("搜索课程");
		} else if (searchType == 1) {
			searchView.setQueryHint("搜索课程");
		} else if (searchType == 2) {
			searchView.setQueryHint("搜索老师");
		} else if (searchType == 3) {
			searchView.setQueryHint("搜索视频");
		}
		searchView.setBackgroundResource(R.drawable.search_background);

		// The SearchView's inner text field is looked up by id. doSearch, submitSearch and the
		// toolbar back handler all use this field, so they depend on the menu having been created.
		searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);

		((ImageView) searchView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.btn_text_clear);
		// The activity is the click listener for this icon. onViewClick switches on its id and the
		// search icon's id.
		searchView.findViewById(R.id.search_close_btn).setOnClickListener(this);

		((ImageView) searchView.findViewById(R.id.search_mag_icon)).setImageResource(R.drawable.menu_search);
		searchView.findViewById(R.id.search_mag_icon).setOnClickListener(this);

		searchEditText.setTextColor(resources.getColor(R.color.white));
		searchEditText.setHintTextColor(resources.getColor(R.color.white));
		// setTextSize takes sp. Dividing by density gives a fixed pixel size where the font scale
		// equals the density: at density 2.0 this is 16 sp, which is 32 px.
		searchEditText.setTextSize(32.0f / ScreenUtils.getDensity());

		searchView.setOnQueryTextListener(queryListener);
		searchEditText.requestFocus();
		// The keyboard request is posted with a 100 ms delay, so it runs after requestFocus
		// instead of in the same pass.
		searchEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
					SystemUtils.showKeyboard(searchEditText);
			}
		}, 100);
	}

	@Override
	public void initTag() {
		// Used as the page name by onPageStart and onPageEnd.
		pageName = "ValmeTia:" + ActivitySearch.class.getSimpleName();
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.search_mag_icon:
			submitSearch();
			break;
		case R.id.search_close_btn:
			// Clearing the text only switches back to the history layout; it does not reload the
			// history from storage.
			searchEditText.setText("");
			showHistoryLayout();
			break;
		}
	}

	private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			// Returning false for empty input or for the separator string tells the SearchView the
			// listener did not handle the submit.
			return submitSearch();
		}

		@Override
		public boolean onQueryTextChange(String query) {
			// Returning false leaves text changes to the SearchView, so typing alone never starts
			// a search.
			return false;
		}
	};

	private void showCourseResults() {
		// Each show method runs showResultLayout, builds a fresh adapter over the list just
		// parsed, and reattaches the shared result click listener.
		showResultLayout();
		courseAdapter = new CourseListAdapter(this, courseList);
		resultList.setAdapter(courseAdapter);
		resultList.setOnItemClickListener(resultClickListener);
	}

	private void showTeacherResults() {
		showResultLayout();
		teacherAdapter = new TeacherListAdapter(this, teacherList);
		resultList.setAdapter(teacherAdapter);
		resultList.setOnItemClickListener(resultClickListener);
	}

	private void showVideoResults() {
		showResultLayout();
		videoAdapter = new VideoListAdapter(this, videoList);
		resultList.setAdapter(videoAdapter);
		resultList.setOnItemClickListener(resultClickListener);
	}

	private void showMoocResults() {
		showResultLayout();
		moocAdapter = new QymoocCourseListAdapter(this, moocList);
		resultList.setAdapter(moocAdapter);
		resultList.setOnItemClickListener(resultClickListener);
	}

	private void openTeacherDetail(QyTeacherBean teacherBean) {
		if (null != teacherBean) {
			Intent intent = new Intent(this, ActivityQyTeacher.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bundle_key_teacher", teacherBean);
			bundle.putInt("bundle_key_teacher_type", 1);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
				ToastUtils.showShortToast("");
		}
	}

	private void openVideoDetail(QyVideoBean videoBean) {
		Intent intent = new Intent(this, ActivityVideoDetail.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bundle_key_qyvideo", videoBean);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void showEmptyView() {
		// Must run first: showResultLayout makes the list visible, and the next two lines then
		// switch to the empty view.
		showResultLayout();
		emptyView.setVisibility(View.VISIBLE);
		resultList.setVisibility(View.GONE);
	}

	private void showNoCourseView() {
		emptyText.setText("暂无相关课程");
		showEmptyView();
	}

	private void showResultLayout() {
		// Also hides the empty view and shows the list, undoing an earlier showEmptyView.
		historyLayout.setVisibility(View.GONE);
		resultLayout.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		resultList.setVisibility(View.VISIBLE);
	}

	private void showHistoryLayout() {
		historyLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);
	}

	private void doSearch(String ky) {
		MobclickAgent.onEvent(this, CountEvents.searchDo);
		ToastUtils.showShortToast("正在搜索" + ky);
		// Puts the keyword into the field and moves the cursor to its end. This matters for
		// history taps, where the field did not yet hold the keyword.
		searchEditText.setText(ky);
		// setSelection runs after setText, so ky.length() is a valid cursor position in the new
		// text.
		searchEditText.setSelection(ky.length());
		SystemUtils.hideKeyboard(searchEditText);
		if (searchType == 0) {
			searchCourses(ky);
		} else if (searchType == 1) {
			searchMoocCourses(ky);
		} else if (searchType == 2) {
			searchTeachers(ky);
		} else if (searchType == 3) {
			searchVideos(ky);
		}
	}

	private boolean submitSearch() {
		boolean isValid = false;
		// Trimming is used only for the emptiness check; the untrimmed text is what gets saved and
		// searched. For example, "  " shows the empty-search tip and returns false.
		if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
			String ky = searchEditText.getText().toString();
			// A keyword equal to the separator is neither saved nor searched, because storing it
			// would split the history string into empty parts.
			if (!ky.equals("jianxuemycloudeduzkandroid")) {
				saveHistory(ky);
				doSearch(ky);
				isValid = true;
			}
		} else {
			ToastUtils.showShortToast(resources.getString(R.string.text_tip_search_empty));
		}
		return isValid;
	}

	private List<String> parseHistory(String strHistory) {
		List<String> tags = null;
		// An empty string gives null, not an empty list; loadHistory and saveHistory both check
		// for this.
		if (strHistory.length() != 0) {
			tags = new ArrayList<String>();
			String flag = "jianxuemycloudeduzkandroid";
			if (!strHistory.contains(flag)) {
				tags.add(strHistory);
			} else {
				// split treats the separator as a regular expression. Because it is made only of
				// letters, it matches literally. Trailing empty pieces are dropped by split.
				for (String tag : strHistory.split(flag)) {
					tags.add(tag);
				}
			}
		}
		return tags;
	}

	private void searchCourses(String ky) {
		// currentPage and pageSize are never changed in this class, so every search asks for page
		// 1 with 10 items.
		TaskApi.getInstance().listAllCourses(new ResultCallback((byte) 1), ParamUtils.copyStrings(new String[]{"current", "page_size", "query"}), ParamUtils.toStrings(currentPage, pageSize, ky));
	}

	private void requestCourseDetail(int courseId) {
		// The course id is converted to a string by ParamUtils.toStrings along with the other
		// parameters. The reply is routed to case 3 of onResult.
		ExamApi.getInstance().getCourseInformation(new ResultCallback((byte) 3), ParamUtils.copyStrings(new String[]{"course_id"}), ParamUtils.toStrings(courseId));
		// The dialog is shown after the request is issued. Both onRequestEnd and onRequestError hide
		// it.
		loadingDialog.showMessage(resources.getString(R.string.loading_get_course_detail), this);
	}

	private void openCourseDetail(CourseDetailBean courseDetail) {
		Intent intent = new Intent(this, ActivityCourseDetail.class);
		// ActivityCourseDetail reads the course under this extra key.
		intent.putExtra("com.jx.action.course_detail", courseDetail);
		startActivity(intent);
	}

	private void searchTeachers(String ky) {
		// Each back end uses its own parameter names ("pagesize" here, "page_size" and "orgId"
		// elsewhere), so the names must match the API they are sent to. The organization id comes
		// from AppConfig.
		SearchApi.getInstance().listLecturers(new ResultCallback((byte) 4), ParamUtils.copyStrings(new String[]{"org_id", "name", "current", "pagesize"}), ParamUtils.toStrings(appConfig.getOrgId(), ky, currentPage, pageSize));
	}

	private void searchMoocCourses(String ky) {
		ExamApi.getInstance().listTagCourses(new ResultCallback((byte) 14), ParamUtils.copyStrings(new String[]{"org_id", "current", "page_size", "title"}), ParamUtils.toStrings(appConfig.getOrgId(), currentPage, pageSize, ky));
	}

	private void searchVideos(String ky) {
		// Video search sends its keyword as "search", and the reply is routed to case 6.
		SignApi.getInstance().listViewList(new ResultCallback((byte) 6), ParamUtils.copyStrings(new String[]{"orgId", "current", "pagesize", "search"}), ParamUtils.toStrings(appConfig.getOrgId(), currentPage, pageSize, ky));
	}

	/**
	 * requestType routes the shared result handler: 1 courses, 3 course detail, 4 teachers, 6
	 * videos, 14 other course list. The value must match a case in onResult or the response
	 * is ignored.
	 */
	private class ResultCallback extends NetworkCallback {
		/**
		 * Fixed at construction; it selects the onResult case, so one callback instance serves one
		 * request kind.
		 */
		private byte requestType;

		public ResultCallback(byte requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onRequestEnd() {
			// Runs for every request kind, including searches that never showed the loading
			// dialog.
			DialogUtils.hideDialog(loadingDialog);
		}

		@Override
		public void onResult(NetworkResultBean bean) {
			// In each list case, a 20000 code with non-empty data reads the "datalist" array and
			// shows the list. A 20003 code shows the empty view. Any other code changes nothing on
			// screen.
			switch (requestType) {
			case 6:
				if (bean.getCode() == ErrorCodes.CODE_20000) {
					if(!TextUtils.isEmpty(bean.getData())) {
						JSONObject json = JSON.parseObject(bean.getData());		
						videoList = (ArrayList<QyVideoBean>) JSON.parseArray(json.getString("datalist"), QyVideoBean.class);
						showVideoResults();
					}
				} else if (bean.getCode() == ErrorCodes.CODE_20003) {
					showEmptyView();
				}
				break;
			case 1:
				if (bean.getCode() == ErrorCodes.CODE_20000) {
					if (!TextUtils.isEmpty(bean.getData())) {
						JSONObject json = JSON.parseObject(bean.getData().toString());
						courseList = (ArrayList<CourseDetailBean>) JSON.parseArray(json.getString("datalist"), CourseDetailBean.class);
						showCourseResults();
					}
				} else if (bean.getCode() == ErrorCodes.CODE_20003) {
					showEmptyView();
				}
				break;
			case 3:
				if (bean.getCode() == ErrorCodes.CODE_20000) {
					if (!TextUtils.isEmpty(bean.getData())) {
						// If the detail reply has no data, selectedCourse keeps its earlier value
						// and that value is opened. For searchType 0 this is the tapped list
						// entry.
						selectedCourse = JSON.parseObject(bean.getData(), CourseDetailBean.class);
					}
					openCourseDetail(selectedCourse);
				}
				break;
			case 4:
				if (bean.getCode() == ErrorCodes.CODE_20000) {
					if(!TextUtils.isEmpty(bean.getData())) {
						JSONObject json = JSON.parseObject(bean.getData());		
						teacherList = (ArrayList<QyTeacherBean>) JSON.parseArray(json.getString("datalist"), QyTeacherBean.class);
						showTeacherResults();
					}
				} else if (bean.getCode() == ErrorCodes.CODE_20003) {
					showEmptyView();
				}
				break;
			case 14:
				if (bean.getCode() == ErrorCodes.CODE_20000) {
					if (!TextUtils.isEmpty(bean.getData())) {
						JSONObject json = JSON.parseObject(bean.getData().toString());
						moocList = (ArrayList<QymoocCourseBean>) JSON.parseArray(json.getString("datalist"), QymoocCourseBean.class);
						showMoocResults();
					}
				} else if (bean.getCode() == ErrorCodes.CODE_20003) {
					// Unlike the other list cases, this one switches the empty text to the course
					// message before showing the empty view.
					showNoCourseView();
				}
				break;
			}
		}

		@Override
		public void onRequestError(String msg) {
			// Hides the dialog on failure too, so a failed course-detail request does not leave it
			// on screen.
			DialogUtils.hideDialog(loadingDialog);
		}

		@Override
		public void onSessionOutOfDate() {
			// An expired session leaves this screen through the base class's exitToLogin.
			exitToLogin();
		}
	}
}
