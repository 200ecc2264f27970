/*
 * Shows a course's extension materials as a paged, checkable list with keyword search, chapter
 * filtering, pull-to-refresh, load-more and batch delete. Every list request goes through
 * listExtMaterials with a ResultCallback tagged 13, whose result replaces the list on page 1 and
 * appends to it on later pages. Chapters are fetched with tag 14 and flattened into the spinner,
 * and deletes use tag 12. pageIndex, titleFilter and chapterFilter are shared state: each fresh
 * load resets the page and records its filter, so load-more repeats the same query. initData must
 * create the lists and read the course before initListener builds the adapter and before any load
 * reads course.getId().
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.adapter.ChapterInfoAdapter;
import cn.valmetia.adapter.ExpansionInformationAdapter;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.ExpansionOfInformationBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.SectionListBean;
import cn.valmetia.bean.ZhangDataBean;
import cn.valmetia.bean.ZhangJieInfoBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.ScreenUtils;
import cn.valmetia.util.SystemUtils;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.HomeworkApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.JxEmptyView;
import cn.valmetia.widget.MyListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/*
 * 
 *  拓展资讯
 */
public class FragmentExpansionOfInformation extends FragmentBase implements View.OnTouchListener {

	@Bind(R.id.allChecked)
	CheckBox allChecked;
	@Bind(R.id.rl_head)
	RelativeLayout rlHead;
	@Bind(R.id.jxEmptyView)
	JxEmptyView jxEmptyView;
	@Bind(R.id.swiperefreshlayout)
	MaterialRefreshLayout mSwipeRefreshLayout;
	@Bind(R.id.listView)
	MyListView mListview;
	@Bind(R.id.search)
	android.support.v7.widget.SearchView mSearchView;

	/**
	 * One-based page number sent as "current"; it is raised before load-more and lowered again if
	 * that request fails.
	 */
	private int pageIndex = 1;
	private String titleFilter = "";
	/**
	 * Holds the chapter id of the current chapter filter, or "" for all chapters; loadMorePage
	 * sends it as chapter_id.
	 */
	private Object chapterFilter = "";
	private UserConfig userConfig;
	private CourseDetailBean course;
	private int pageSize = 10;
	private ArrayList<ExpansionOfInformationBean> expansionList;
	private ExpansionInformationAdapter adapter;
	private List<Integer> selectedIds;
	private boolean allCheckedState;
	/**
	 * Set from each list response through CourseUtils.hasMorePages; while false, load-more only
	 * stops the indicator and shows a toast.
	 */
	private boolean hasMore = false;
	private List<ExpansionOfInformationBean> selectedBeans;
	private ExpansionOfInformationBean item ;
	/**
	 * Row position read from the checkbox tag; it indexes expansionList directly.
	 */
	private int selectedPosition = -1;
	private EditText searchEditText;
	@Bind(R.id.iv_delete)
	ImageView ivDelete;
	@Bind(R.id.iv_search)
	ImageView ivSearch;
	private List<ZhangDataBean> chapterDataList;
	private List<ZhangJieInfoBean> chapterList;
	@Bind(R.id.ll_search)
	LinearLayout llSearch;
	@Bind(R.id.btn_search)
	Button btnSearch;
	@Bind(R.id.spinner)
	Spinner spinner;

	@Override
	public void onViewClick(View v) {
		final Object tag = v.getTag();
		switch (v.getId()) {
		case R.id.search_mag_icon:
			doSearch();
			break;
		case R.id.search_close_btn:
			searchEditText.setText("");
			SystemUtils.hideKeyboard(searchEditText);
			break;
		case R.id.iv_delete://删除逻辑
			// Both selection lists are rebuilt from the beans' checked flags on every delete
			// click, so stale selections from an earlier click never reach the request.
			selectedIds.clear();//每次点击清空list
			selectedBeans.clear();
			collectSelectedMaterials();
			if(selectedIds.size()==0){
				ToastUtils.showLongToast("您未选择任何文件");
			}else{
				showDeleteConfirm(selectedIds);
			}
			break;
		case R.id.allChecked:
			allCheckedState = ((CheckBox) v).isChecked();
			setAllChecked(allCheckedState);
			break;
		case R.id.iv_search:
			llSearch.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_search:
			doSearch();
			mSearchView.clearFocus();
			break;
		case R.id.cb_checked:
			// The adapter tags each row checkbox with its position, which is why the tag must be
			// an Integer here. The checked state is stored on the bean, where
			// collectSelectedMaterials and the adapter read it.
			if(tag != null  && tag instanceof Integer){
				selectedPosition = (Integer) tag;
				item = expansionList.get(selectedPosition);
				boolean b = ((CheckBox) v).isChecked();
				item.setChecked(b);
			}
		default:
			break;
		}
	}

	/**
	 * Walks the whole current list and gathers the id and the bean of every checked row; the ids
	 * go to the server and the beans are removed locally once deletion succeeds.
	 */
	private void collectSelectedMaterials() {
		for(int i= 0;i<expansionList.size();i++){
			ExpansionOfInformationBean bean = expansionList.get(i);
			if(bean.isChecked()){
				int id = bean.getId();
				selectedIds.add(id);
				selectedBeans.add(bean);
			}
		}
	}

	/**
	 * Marks every loaded bean, not just the visible rows, so a following delete covers all rows
	 * loaded so far.
	 */
	private void setAllChecked(boolean checked) {
		for (ExpansionOfInformationBean item : expansionList) {
			item.setChecked(checked);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_expansion_information;
	}

	@Override
	public void initData() {
		userConfig = UserConfig.getInstance(context);
		loadingDialog = new ProgressDialog(context);
		expansionList = new ArrayList<ExpansionOfInformationBean>();
		selectedIds = new ArrayList<Integer>();
		selectedBeans = new ArrayList<ExpansionOfInformationBean>();
		chapterDataList = new ArrayList<ZhangDataBean>();
		chapterList = new ArrayList<ZhangJieInfoBean>();
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			if (bundle.containsKey("bundle_key_course")) {
				course = (CourseDetailBean) bundle.getSerializable("bundle_key_course");
			}
		}
	}

	@Override
	public void initView() {
		initSearchView();
	}

	private void initSearchView() {
		mSearchView.setIconifiedByDefault(false);
		mSearchView.setQueryHint("请输入文件名...");
		mSearchView.setBackgroundResource(R.drawable.edit_text_bg);

		// The SearchView's inner text field is fetched by its support-library id. It is the field
		// doSearch reads, performSearch rewrites and the close button clears.
		searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);

		ImageView closeButton = (ImageView) mSearchView.findViewById(R.id.search_close_btn);
		closeButton.setImageResource(R.drawable.btn_text_clear);
		// Routing the close and magnifier icons to this fragment sends their clicks to onViewClick
		// instead of the SearchView's own handling.
		mSearchView.findViewById(R.id.search_close_btn).setOnClickListener(this);

		ImageView searchIcon = (ImageView) mSearchView.findViewById(R.id.search_mag_icon);
		searchIcon.setImageResource(R.drawable.search);
		mSearchView.findViewById(R.id.search_mag_icon).setOnClickListener(this);

		searchEditText.setTextColor(resources.getColor(R.color.dark_fade));
		searchEditText.setHintTextColor(resources.getColor(R.color.dark_fade));
		// Divides 32 by the screen density so the text size passed in stays proportional across
		// screens.
		searchEditText.setTextSize(32.0F / ScreenUtils.getDensity());

		mSearchView.setOnQueryTextListener(queryListener);

		// The keyboard is shown after a 100 ms delay, which gives the focused field time to be
		// laid out first.
		searchEditText.requestFocus();
		searchEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				SystemUtils.showKeyboard(searchEditText);
			}
		}, 100L);
	}

	/**
	 * A non-blank trimmed query starts a keyword search with the untrimmed text. Blank text falls
	 * back to the unfiltered first page, which also clears any keyword or chapter filter. The
	 * return value tells onQueryTextSubmit whether the submit was handled.
	 */
	private boolean doSearch() {
		boolean searchAction = false;
		if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
			searchAction = true;
			performSearch(searchEditText.getText().toString());
		} else {
			searchAction = false;
			loadList();
		}
		return searchAction;
	}

	private void performSearch(String keyword) {

		ToastUtils.showShortToast("正在搜索" + keyword);
		// The keyword is written back with the cursor placed at its end, keeping the field in step
		// with the query that was sent.
		searchEditText.setText(keyword);
		searchEditText.setSelection(keyword.length());
		SystemUtils.hideKeyboard(searchEditText);
		loadKeywordList(keyword);
	}

	private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			return doSearch();
		}

		@Override
		public boolean onQueryTextChange(String text) {
			// Returning false leaves typing to the SearchView's default behaviour; searches start
			// only on submit or on a button click.
			return false;
		}
	};
	@Override
	public void initAdapter() {
		mSwipeRefreshLayout.setMaterialRefreshListener(refreshListener);
		allChecked.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		// Touches on the list collapse the search bar and chapter spinner (see onTouch).
		mListview.setOnTouchListener(this);
		btnSearch.setOnClickListener(this);
		spinner.setOnItemSelectedListener(spinnerListener);
	}

	
	private MaterialRefreshListener refreshListener = new MaterialRefreshListener() {
		@Override
		public void onRefresh(MaterialRefreshLayout layout) {
			// Both page counters are reset here; loadList also resets pageIndex and clears the
			// filters, so a pull-to-refresh always shows the unfiltered first page.
			page = 1;
			pageIndex = 1;
			loadList();
		}

		@Override
		public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
			onLoadMore();
		}
	};

	private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 0 is the sentinel that buildChapterList adds with id -1, so choosing it
			// reloads every chapter. Any other position maps straight to a chapter or section in
			// the flattened list.
			ZhangJieInfoBean item = chapterList.get(position);
			if(item.getId() == -1){
				loadAll();
			}else{
				loadChapter(item);
			}
			// Re-enables delete, which an earlier NO_DATA response may have disabled.
			ivDelete.setClickable(true);
			mSearchView.clearFocus();
			SystemUtils.hideKeyboard(searchEditText);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	@Override
	public void initListener() {
		// The adapter is handed the same list object the fragment fills. The list callback swaps
		// in new list objects, though, so handleListResponse passes the current one back through
		// setItems.
		adapter = new ExpansionInformationAdapter(context, expansionList);
		mListview.setAdapter(adapter);
		adapter.setCheckListener(this);
	}

	public static FragmentExpansionOfInformation newInstance(Bundle bundle) {
		FragmentExpansionOfInformation fragment = new FragmentExpansionOfInformation();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void bindData() {
		loadList();
	}

	@Override
	public void initTag() {
		pageName = "ValmeTia:" + FragmentExpansionOfInformation.class.getSimpleName();
	}

	/**
	 * The page is advanced before the request. If the request fails, onRequestError steps it back,
	 * so a retry asks for the same page again.
	 */
	private void onLoadMore() {
		if (hasMore) {
			pageIndex++;
			loadMorePage();
		} else {
			mSwipeRefreshLayout.finishRefreshLoadMore();
			ToastUtils.showShortToastRes(R.string.loading_no_more);
		}
	}

	private void loadList() {
		pageIndex = 1;
		titleFilter = "";
		chapterFilter = "";
		HomeworkApi.getInstance().listExtMaterials(new ResultCallback((byte) 13),
				ParamUtils.copyStrings(new String[]{"course_id", "chapter_id", "title", "pagesize", "current"}),
				ParamUtils.toStrings(course.getId(), "", "", pageSize, pageIndex));
		// Chapters are requested only while chapterList is empty; later loads reuse it and just
		// rebuild the spinner adapter. An empty chapter response leaves the list empty, so the
		// next loadList asks again.
		if(chapterList != null){
			if(chapterList.size() == 0){
				HomeworkApi.getInstance().listChapters(new ResultCallback((byte) 14),
						ParamUtils.copyStrings(new String[]{"course_id"}),
						ParamUtils.toStrings(course.getId()));
			}else{
				showChapterSpinner();
			}
		}
		loadingDialog.showMessage("获取数据中...", (ActivityBase) getActivity());
	}

	private void loadKeywordList(String title) {
		// The keyword, chapter and full-list loads start again from the first page and record
		// their filter, so load-more fetches later pages of the same results.
		pageIndex = 1;
		titleFilter = title;
		chapterFilter = "";
		HomeworkApi.getInstance().listExtMaterials(new ResultCallback((byte) 13),
				ParamUtils.copyStrings(new String[]{"course_id", "chapter_id", "title", "pagesize", "current"}),
				ParamUtils.toStrings(course.getId(), "", title, pageSize, pageIndex));
	}

	/**
	 * Reuses the filters recorded by the last fresh load. Example: after a keyword search for
	 * "exam", page 2 is fetched with title "exam" and chapter_id "".
	 */
	private void loadMorePage() {
		HomeworkApi.getInstance().listExtMaterials(new ResultCallback((byte) 13),
				ParamUtils.copyStrings(new String[]{"course_id", "chapter_id", "title", "pagesize", "current"}),
				ParamUtils.toStrings(course.getId(), chapterFilter, titleFilter, pageSize, pageIndex));
	}

	private void loadChapter(ZhangJieInfoBean bean) {
		pageIndex = 1;
		titleFilter = "";
		chapterFilter = bean.getId();
		HomeworkApi.getInstance().listExtMaterials(new ResultCallback((byte) 13),
				ParamUtils.copyStrings(new String[]{"course_id", "chapter_id", "title", "pagesize", "current"}),
				ParamUtils.toStrings(course.getId(), bean.getId(), "", pageSize, pageIndex));
	}
	private void loadAll() {
		pageIndex = 1;
		titleFilter = "";
		chapterFilter = "";
		HomeworkApi.getInstance().listExtMaterials(new ResultCallback((byte) 13),
				ParamUtils.copyStrings(new String[]{"course_id", "chapter_id", "title", "pagesize", "current"}),
				ParamUtils.toStrings(course.getId(), "", "", pageSize, pageIndex));
	}

	/**
	 * Setting a new adapter on each call shows the current chapterList, including the sentinel
	 * entry at position 0.
	 */
	private void showChapterSpinner(){
		ChapterInfoAdapter adapter = new ChapterInfoAdapter(context,chapterList);
		spinner.setAdapter(adapter);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			llSearch.setVisibility(View.GONE);
			spinner.setVisibility(View.GONE);
			break;
		case MotionEvent.ACTION_UP:
			llSearch.setVisibility(View.GONE);
			spinner.setVisibility(View.GONE);
			break;
		}
		// Returning false leaves the event unconsumed, so the list still scrolls and its rows
		// still get clicks while the search bar hides.
		return false;
	}
	
	private class ResultCallback extends NetworkCallback {

		/**
		 * Chooses the branch onResult takes and whether a failure rolls back pageIndex.
		 */
		private byte type;

		public ResultCallback(byte type) {
			this.type = type;
		}

		@Override
		public void onResult(NetworkResultBean resultBean) {
			switch (type) {
			case 12:// 删除
				if (resultBean.getCode() == ErrorCodes.SUCCESS.intValue()) {
					Object data = resultBean.getData();
					if (data != null) {
						for(ExpansionOfInformationBean deleteItem : selectedBeans){
							// Beans are removed by object identity or equals from the current
							// list. If a reload has since replaced the list with new objects,
							// these removals may match nothing.
							expansionList.remove(deleteItem);
							SystemUtils.hideKeyboard(mSearchView);
						}
						adapter.notifyDataSetChanged();
						allChecked.setChecked(false);
						if(expansionList.size() == 0){
							showEmpty();
						}
					}
					ToastUtils.showLongToast("删除成功");
				}
				break;
			case 13:// 获取列表
				if (resultBean.getCode() == ErrorCodes.SUCCESS.intValue()) {
					String data = resultBean.getData();
					if (!TextUtils.isEmpty(data)) {
						Object dataStr = resultBean.getData();
						// Page 1 starts from a fresh empty list, so the parsed page becomes the
						// whole list. Later pages are appended. Example: with pageSize 10, page 2
						// raises a 10-row list to 20.
						if (pageIndex == 1) {
							expansionList = new ArrayList<ExpansionOfInformationBean>();
						}
						JSONObject jsonObject = JSON.parseObject(dataStr.toString());
						ArrayList<ExpansionOfInformationBean> expansionlist = (ArrayList<ExpansionOfInformationBean>) JSON
								.parseArray(jsonObject.getString("datalist"), ExpansionOfInformationBean.class);
						if(expansionList.size() == 0){
							expansionList = expansionlist;
						}else{
							expansionList.addAll(expansionlist);
						}
						handleListResponse(jsonObject);
					}
				}else if(resultBean.getCode() == ErrorCodes.NO_DATA.intValue()){
					showEmpty();
					ivDelete.setClickable(false);
				}
				break;
			case 14:// 获取章节
				if (resultBean.getCode() == ErrorCodes.SUCCESS.intValue()) {
					String dataStr = resultBean.getData();
					if (!TextUtils.isEmpty(dataStr)) {
						JSONArray chapterArray = JSON.parseArray(dataStr);
						// Returning here skips buildChapterList, so the sentinel is never added
						// and the spinner keeps its old adapter.
						if(chapterArray == null || chapterArray.size() == 0){
							return;
						}
						Gson gson = new Gson();
							for (int i = 0; i < chapterArray.size(); i++) {
								// chapterDataList is only appended to, never cleared. A second
								// successful chapter response would add those chapters after the
								// earlier ones.
								ZhangDataBean zhangDataBean = gson.fromJson(chapterArray.getString(i), ZhangDataBean.class);
								// 把一级章节，二级章节存入到数据源中
								chapterDataList.add(zhangDataBean);
							}
						buildChapterList(chapterDataList);
						showChapterSpinner();
						
					}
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
			// Runs at the end of every request, including deletes and chapter loads, so the
			// loading dialog and both refresh indicators are always stopped.
			finishRefresh();
		}
		@Override
		public void logError(String msg) {
			super.logError(msg);
			// Logged errors are handled like request errors, so they also end the refresh and roll
			// back a failed load-more page.
			onRequestError(msg);
		}
		@Override
		public void onRequestError(String msg) {
			finishRefresh();
			// Only list requests beyond page 1 are rolled back, because onLoadMore advanced the
			// page before sending.
			if (type == 13 && pageIndex > 1) {
				pageIndex--;
			}
		}
	}

	private void showDeleteConfirm(final List<Integer> list) {
		// The ids are sent in the List.toString form; for example, ids 3 and 7 become "[3, 7]".
		final String ids = list.toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("");
		if(list.size() == 1){
			builder.setMessage("您确定删除该课件吗？");
		}else{
			builder.setMessage("您确定批量删除吗？");
		}
		builder.setNegativeButton(R.string.camera_button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.camera_button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				deleteByIds(ids);
			}
		});
		builder.show();
	}

	private void deleteByIds(String ids) {
		HomeworkApi.getInstance().deleteCoursewares(new ResultCallback((byte) 12),
				ParamUtils.copyStrings(new String[]{"ids"}), ParamUtils.toStrings(ids));
		loadingDialog.showMessage("删除中...", (ActivityBase) getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	/**
	 * Flattens the chapters into one spinner list: a sentinel "all" entry with id -1, then each
	 * chapter followed by its sections. Example: chapter A with sections a1 and a2, then chapter B
	 * with none, gives [sentinel, A, a1, a2, B]. Position 2 then selects a1. Each call adds
	 * another sentinel to chapterList rather than replacing it.
	 */
	private void buildChapterList(List<ZhangDataBean> chapterDataList) {
		ZhangJieInfoBean chapterAll = new ZhangJieInfoBean();
		chapterAll.setTitle("请选择章节");
		chapterAll.setId(-1);
		chapterAll.setChapter_id("");
		chapterList.add(chapterAll);
		for (int i = 0; i < chapterDataList.size(); i++) {
			ZhangDataBean zhangDataBean = chapterDataList.get(i);
			ZhangJieInfoBean chapterInfoBean = new ZhangJieInfoBean();
			chapterInfoBean.setId(zhangDataBean.getId());
			chapterInfoBean.setTitle(zhangDataBean.getTitle());
			chapterInfoBean.setType(zhangDataBean.getType());
			chapterInfoBean.setCourse_id(zhangDataBean.getCourse_id());
			chapterList.add(chapterInfoBean);
			List<SectionListBean> sectionList = zhangDataBean.getSection_list();
			for (int k = 0; k < sectionList.size(); k++) {
				SectionListBean sectionListBean = sectionList.get(k);
				ZhangJieInfoBean zhangJieInfo = new ZhangJieInfoBean();
				zhangJieInfo.setId(sectionListBean.getId());
				zhangJieInfo.setTitle(sectionListBean.getTitle());
				zhangJieInfo.setType(sectionListBean.getType());
				zhangJieInfo.setCourse_id(sectionListBean.getCourse_id());
				chapterList.add(zhangJieInfo);
			}
		}
	}

	private void finishRefresh(){
		DialogUtils.hideDialog(loadingDialog);
		mSwipeRefreshLayout.finishRefresh();
		mSwipeRefreshLayout.finishRefreshLoadMore();
	}
	/**
	 * Shows the list and hides the empty view, rebinds the adapter to the current list object, and
	 * records from the response whether more pages exist.
	 */
	private void handleListResponse(JSONObject jsonObject){
		mListview.setVisibility(View.VISIBLE);
		jxEmptyView.setVisibility(View.GONE);
		adapter.setItems(expansionList);
		adapter.notifyDataSetChanged();
		if (!CourseUtils.hasMorePages(jsonObject)) {
			hasMore = false;
		} else {
			hasMore = true;
		}
	}
	/**
	 * Hides the list and shows the empty view with its button hidden.
	 */
	private void showEmpty(){
		mListview.setVisibility(View.GONE);
		jxEmptyView.setVisibility(View.VISIBLE);
		jxEmptyView.setButtonVisiable(false);
		jxEmptyView.setEmptyWords("资料不存在");
	}
}
