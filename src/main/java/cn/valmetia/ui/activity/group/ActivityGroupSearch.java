/*
 * Group search screen: the user types a keyword into a toolbar SearchView or taps a saved one, the
 * keyword goes to TaskApi.listAllGroups, and the reply replaces the history panel with either a
 * result list or an empty view. Past keywords are kept in UserConfig as one string joined by a
 * fixed separator. saveSearchHistory appends to that string, parseHistory splits it, and
 * loadHistory turns it into a newest-first list that ends in a clear-history entry. History is
 * reloaded on every onResume, and tapping a result opens ActivityGroupDetail with that group.
 */
package cn.valmetia.ui.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.HistoryAdapter;
import cn.valmetia.adapter.GroupAdapter;
import cn.valmetia.config.UserConfig;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.group.DataGrouplistBean;
import cn.valmetia.bean.group.GroupBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.network.TaskApi;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.util.SystemUtils;
import cn.valmetia.util.ScreenUtils;
import cn.valmetia.util.FileSizeFormatter;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 小组搜索页面
 */
public class ActivityGroupSearch extends ActivityBase {

    private SearchView searchView;

    /**
     * Newest-first keywords for the history list, with the clear-history label as the last
     * element; null when nothing is stored.
     */
    private ArrayList<String> historyList;

    private GroupAdapter groupAdapter;

    /**
     * Reads and writes the separator-joined search history string.
     */
    private UserConfig historyCache;

    private ListView searchListView, historyListView;

    /**
     * Inner text field of the SearchView. It is assigned in setupSearchView, which runs from
     * onCreateOptionsMenu, so it stays null until the menu has been created.
     */
    private EditText searchEditText;

    private LinearLayout historyLayout, resultLayout;

    private RelativeLayout emptyView;

    private TextView emptyText;


    /**
     * Groups from the latest successful search. GroupSearchCallback sets them before calling
     * showResults, and result click positions index into this list.
     */
    private ArrayList<GroupBean> groupList;

    private GroupBean selectedGroup;

    /**
     * 历史搜索记录
     */
    private HistoryAdapter historyAdapter;
    
    @Override
    public void initListener() {
        initListeners();
    }
    
    @Override
    public void initAdapter() {
        
    }
    
    @Override
    public void bindData() {
        
    }

    @Override
    public void initTag() {
        pageName = "SampleApp:" + ActivityGroupSearch.class.getSimpleName();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化参数
     */
    @Override
    public void initData() {
        historyCache = UserConfig.getInstance(this);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void initView() {
        // 初始化控件
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 加载和显示历史记录
        loadHistory();
        // History is reloaded and a new adapter is set on each resume, so keywords saved during
        // searching, or a clear, show up on return to this screen.
        showHistory();
        // 友盟页面监控
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        searchListView = (ListView) findViewById(R.id.listview);
        historyListView = (ListView) findViewById(R.id.lvSearchHistory);
        historyLayout = (LinearLayout) findViewById(R.id.layout_history);
        resultLayout = (LinearLayout) findViewById(R.id.layout_result);
        emptyView = (RelativeLayout) findViewById(R.id.jxEmptyView);
        emptyText = (TextView) findViewById(R.id.tvCommon);
        // The empty view's text is set once to the no-group-found message.
        emptyText.setText(getResources().getString(R.string.empty_search_group));

    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        // Only the history list gets its listener here. The result list's listener is attached in
        // showResults when its adapter is first created.
        historyListView.setOnItemClickListener(historyClickListener);

    }

    /**
     * 加载搜索历史
     */
    private void loadHistory() {
        String historyStr = historyCache.getSearchHistory();
        // 最新的记录排在前面
        historyList = (ArrayList<String>) parseHistory(historyStr);
        if (historyList != null) {
            Collections.reverse(historyList);
            historyList.add(resources.getString(R.string.text_clear_history));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_search;
    }
    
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        //搜索框操作
        searchView = (SearchView) menu.findItem(R.id.search_searchview).getActionView();
        // 初始化搜索框
        setupSearchView();
        return true;
    }

    /**
     * 初始化搜索框
     */
    private void setupSearchView() {
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(resources.getString(R.string.text_hint_search_group));
        searchView.setBackgroundResource(R.drawable.search_background);
        searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        ImageView imgClose = (ImageView) searchView.findViewById(R.id.search_close_btn);
        imgClose.setImageResource(R.drawable.btn_text_clear);
        // The close and magnifier icons use the activity as their click listener, and their ids
        // are handled in onViewClick.
        searchView.findViewById(R.id.search_close_btn).setOnClickListener(this);
        ImageView imgSearch = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        imgSearch.setImageResource(R.drawable.menu_search);
        searchView.findViewById(R.id.search_mag_icon).setOnClickListener(this);
        searchEditText.setTextColor(resources.getColor(R.color.white));
        searchEditText.setHintTextColor(resources.getColor(R.color.white));
        // Text size is 32 divided by the density returned by ScreenUtils, so a density of 2.0
        // passes 16 to setTextSize.
        searchEditText.setTextSize(32.0F / ScreenUtils.getDensity());
        // 设置搜索框回调
        searchView.setOnQueryTextListener(queryListener);
        // 获取焦点，弹出键盘
        searchEditText.requestFocus();
        // The keyboard is opened 100 ms later in a posted Runnable, not right after requestFocus.
        searchEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemUtils.showKeyboard(searchEditText);
            }
        }, 100);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.search_mag_icon:
                // A tap on the magnifier takes the same submitSearch path as pressing search on
                // the keyboard.
                submitSearch();
                break;
            case R.id.search_close_btn:
                // Clearing the field returns from the results to the history panel.
                searchEditText.setText("");
                showHistoryLayout();
                break;
        }
    }

    /**
     * 点击历史记录
     */
    private AdapterView.OnItemClickListener historyClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // The last row is the clear-history label added by loadHistory. Clearing writes an
            // empty string, marks the history changed, and gives the adapter an empty list, so no
            // label remains until the next load. Any other row searches its keyword without saving
            // it again.
            if (position == historyList.size() - 1) {
                // 清空历史记录
                historyCache.setSearchHistory("");
                historyCache.setHistoryChanged(true);
                historyList = new ArrayList<String>();
                historyAdapter.setItems(historyList);
                historyAdapter.notifyDataSetChanged();
            } else {
                searchKeyword(historyList.get(position));
            }
        }
    };

    /**
     * 点击搜索结果
     */
    private AdapterView.OnItemClickListener groupClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // position indexes groupList, the same list the adapter was given in showResults.
            selectedGroup = groupList.get(position);
            openGroupDetail(selectedGroup);
        }
    };
    
    /**
     * 打开小组详情
     */
    private void openGroupDetail(GroupBean group) {
        Intent intent = new Intent(this, ActivityGroupDetail.class);
        Bundle bundle = new Bundle();
        // The whole group is passed as a Serializable under "bundle_key_group", and request code 1
        // is used to start the activity.
        bundle.putSerializable("bundle_key_group", group);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }
    /**
     * 显示搜索结果
     */
    private void showResults() {
        showResultLayout();
        emptyView.setVisibility(View.GONE);
        searchListView.setVisibility(View.VISIBLE);
        // The adapter and click listener are set up once, on the first search that has results.
        // Later searches replace the adapter's items and notify it.
        if (groupAdapter == null) {
            groupAdapter = new GroupAdapter(this, groupList);
            searchListView.setAdapter(groupAdapter);
            searchListView.setOnItemClickListener(groupClickListener);
        } else {
            groupAdapter.setItems(groupList);
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示搜索为空
     */
    private void showEmptyResult() {
        // The results panel is still shown, but the empty view takes the place of the list.
        showResultLayout();
        emptyView.setVisibility(View.VISIBLE);
        searchListView.setVisibility(View.GONE);
    }

    /**
     * 显示历史记录
     */
    private void showHistory() {
        // A new adapter is built on each call. When history is null, the list keeps whatever
        // adapter it already had.
        if (historyList != null) {
            historyAdapter = new HistoryAdapter(this, historyList);
            historyListView.setAdapter(historyAdapter);
        }
    }

    /**
     * 显示结果布局
     */
    private void showResultLayout() {
        historyLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示历史布局
     */
    private void showHistoryLayout() {
        historyLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
    }

    /**
     * keyword搜索
     */
    private void searchKeyword(String keyword) {
        // Shared by typed searches and history taps: it puts the keyword into the field with the
        // cursor at its end, hides the keyboard and starts the request. Nothing is saved to
        // history here.
        ToastUtils.showShortToast("正在搜索" + keyword);
        SystemUtils.hideKeyboard(searchEditText);
        searchEditText.setText(keyword);
        searchEditText.setSelection(keyword.length());
        requestSearch(keyword);
    }

    /**
     * 提交搜索
     */
    private boolean submitSearch() {
        // Whitespace-only input shows the empty-query toast and returns false. Non-blank text is
        // used untrimmed, so " a " is saved and searched with its spaces. A keyword equal to the
        // separator itself is neither saved nor searched and also returns false. Returning true
        // tells onQueryTextSubmit that the submit was handled.
        if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
            String keyword = searchEditText.getText().toString();
            if (!keyword.equals("samplehistoryseparatorandroid")) {
                saveSearchHistory(keyword);
                searchKeyword(keyword);
                SystemUtils.hideKeyboard(searchEditText);
                return true;
            }
        } else {
            ToastUtils.showShortToast(resources.getString(R.string.text_tip_search_empty));
        }
        return false;
    }

    /**
     * 搜索框监听
     */
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String arg0) {
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String arg0) {
            return submitSearch();
        }
    };

    /**
     * 保存搜索历史
     */
    private void saveSearchHistory(String keyword) {
        String historyStr = historyCache.getSearchHistory();
        // 判断是否已经保存
        List<String> savedHistory = parseHistory(historyStr);
        // A keyword that is already stored is not added again, so its place in the history does
        // not change.
        int count = (savedHistory != null && savedHistory.contains(keyword)) ? 1 : 0;
        if (count == 0) {
            FileSizeFormatter.trace();
            StringBuilder builder = new StringBuilder();
            // 已有记录，追加
            if (historyStr.length() != 0) {
                // Example: stored "a"+SEP+"b" with keyword "c" becomes "a"+SEP+"b"+SEP+"c". When
                // countSubstring reports 9 or more separators, the text up to and including the
                // first separator is cut off first. That drops the oldest keyword before the new
                // one is appended.
                int subCount = FileSizeFormatter.countSubstring(historyStr, "samplehistoryseparatorandroid");

                if (subCount >= 9) {
                    String oldHistory = historyStr
                            .substring(historyStr.indexOf("samplehistoryseparatorandroid")
                                    + "samplehistoryseparatorandroid".length(), historyStr.length());
                    builder.append(oldHistory);
                } else {
                    builder.append(historyStr);
                }
                builder.append("samplehistoryseparatorandroid" + keyword);
                FileSizeFormatter.trace();
            } else {
                // 没有记录，新增
                builder.append(keyword);
            }
            historyCache.setSearchHistory(builder.toString());
            historyCache.setHistoryChanged(true);
        }
        FileSizeFormatter.trace();
    }

    /**
     * 解析历史记录
     */
    private List<String> parseHistory(String historyStr) {
        List<String> history = null;
        // An empty stored string gives null rather than an empty list, and callers check for null.
        // Text without the separator is treated as one keyword. String.split drops trailing empty
        // strings, so a stored value that ends in the separator does not yield an empty last
        // entry.
        if (historyStr.length() != 0) {
            history = new ArrayList<String>();
            if (historyStr.contains("samplehistoryseparatorandroid")) {
                String[] array = historyStr.split("samplehistoryseparatorandroid");
                for (int i = 0; i < array.length; i++) {
                    history.add(array[i]);
                }
            } else {
                history.add(historyStr);
            }
        }
        return history;
    }

    /**
     * 搜索
     */
    private void requestSearch(String keyword) {
        // The search parameter is named "condition" and carries the keyword. The callback is
        // tagged 2, the only request type that onResult handles.
        TaskApi.getInstance().listAllGroups(new GroupSearchCallback((byte) 2),
                ParamUtils.copyStrings(new String[]{"condition"}),
                ParamUtils.toStrings(new Object[]{keyword}));
    }

    private class GroupSearchCallback extends NetworkCallback {
        /**
         * Selects the branch in onResult. This activity only creates the callback with 2.
         */
        private byte requestType;

        public GroupSearchCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSessionOutOfDate() {

        }

        @Override
        public void onResult(NetworkResultBean networkResultBean) {
            switch (requestType) {
                case 2:
                    // Only CODE_20000 with non-empty data changes the screen. groupList is filled
                    // from the "datalist" array with fastjson before the view is chosen, because
                    // showResults reads it. The total comes from a separate Gson parse into
                    // DataGrouplistBean: 0 shows the empty view, and anything else shows the list.
                    // CODE_20003 and other codes leave the screen unchanged.
                    if (networkResultBean.getCode() == ErrorCodes.CODE_20000) {
                        if (!TextUtils.isEmpty(networkResultBean.getData())) {
                            JSONObject json = JSON.parseObject(networkResultBean.getData().toString());
                            String groupJson = json.getString("datalist");
                            groupList = (ArrayList<GroupBean>) JSON.parseArray(groupJson, GroupBean.class);
                            DataGrouplistBean group = new Gson().fromJson(networkResultBean.getData(), DataGrouplistBean.class);
                            if (group.getTotal() == 0) {
                                showEmptyResult();
                            } else {
                                showResults();
                            }
                        }
                    } else if (networkResultBean.getCode() == ErrorCodes.CODE_20003) {
                        // 不做处理
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestEnd() {

        }

        @Override
        public void onRequestError(String error) {

        }

    }

}
