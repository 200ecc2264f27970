/*
 * Shows course labels in expandable groups, lets the user pick some, and broadcasts the picked
 * set. initData reads any earlier selection from the intent, and bindData asks the server for the
 * tag groups of the configured organization. The callback parses the JSON into groups, drops those
 * without labels, and hands the rest to populateLabels, which marks labels whose ids are already
 * picked. Label clicks toggle membership in selectedBeans and recolor the row. Reset clears every
 * mark and posts the empty list; ensure posts the current list on the RxBus and opens
 * ActivityMain. A failed or empty response switches to the empty view.
 */
package cn.valmetia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.adapter.LabelExpandableAdapter;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.QyCourseFilterBean;
import cn.valmetia.bean.SecondLabelsBean;
import cn.valmetia.bean.rxbus.ListEvent;
import cn.valmetia.bus.RxBus;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.AppConfig;
import cn.valmetia.network.ExamApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.widget.JxEmptyView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 企业版课程筛选
 */
public class ActivityQyCourseFilter extends ActivityBase {

    // 分组
    private List<String> groupNames;
    /**
     * Scratch reference to the label list of the group being processed in populateLabels.
     */
    private List<SecondLabelsBean> currentLabels;
    /**
     * Maps each group's tag name to its labels; built by populateLabels and walked by reset. As a
     * HashMap keyed by name, two groups with the same tag name keep only the later list.
     */
    Map<String, List<SecondLabelsBean>> labelGroups = null;

    @Bind(R.id.btn_filter_reset)
    Button btnFilterReset;
    @Bind(R.id.btn_filter_ensure)
    Button btnFilterEnsure;
    private int selectedIndex = -1;
    //返回的具体标签数据
    private ArrayList<SecondLabelsBean> selectedBeans;
    private ExpandableListView expandableList;
    LabelExpandableAdapter labelAdapter;
    /**
     * Groups kept from the response after those with no labels are skipped; the callback appends
     * here and then passes the whole list to populateLabels.
     */
    public List<QyCourseFilterBean> filterBeans;
    /**
     * 配置文件
     */
    public AppConfig appConfig;
    /**
     * Ids of selectedBeans, rebuilt in populateLabels so membership is tested by id rather than by
     * object.
     */
    private List<Integer> selectedIds;
    @Bind(R.id.jxEmptyView)
    JxEmptyView jxEmptyView;
    @Bind(R.id.linearLayout)
    LinearLayout linearLayout;

    /**
     * Reset acts only when something is picked: it unmarks every label in labelGroups, redraws,
     * and posts the now empty list. Ensure always posts a list, creating an empty one if none
     * exists, then starts ActivityMain.
     */
    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_filter_reset:
                if (selectedBeans != null && selectedBeans.size() != 0) {
                    //筛选状态还原
                    selectedBeans.clear();
                    for (String key : labelGroups.keySet()) {
                        for (SecondLabelsBean bean : labelGroups.get(key)) {
                            bean.setSelected(false);
                        }
                    }
                    labelAdapter.notifyDataSetChanged();
                    //事件传递
                    postFilterEvent(selectedBeans);
                }
                break;
            case R.id.btn_filter_ensure:
                if (selectedBeans != null) {
                    postFilterEvent(selectedBeans);
                } else {
                    // Posting a fresh empty list means listeners never receive null from ensure.
                    selectedBeans = new ArrayList<>();
                    postFilterEvent(selectedBeans);
                }
                //确定后跳转到MainActivity
                startActivity(new Intent(ActivityQyCourseFilter.this, ActivityMain.class));
                break;
        }
    }

    /**
     * Wraps the given list in a ListEvent and posts it through the RxBus singleton to whatever
     * subscribes to that event.
     */
    private void postFilterEvent(List<SecondLabelsBean> clickBeans) {
        ListEvent event = new ListEvent();
        event.setClickBeans(clickBeans);
        RxBus.getInstance().post(event);
    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("筛选");
        toolbar.setBackgroundResource(R.color.jx_common_green);
        // The navigation arrow closes the screen without posting any ListEvent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qy_course_filter;
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        // This key carries a list picked on an earlier visit, stored as a Serializable ArrayList.
        // When it is absent, selectedBeans stays null until populateLabels or a click creates it.
        if (extras.containsKey("bundle_key_qy_course_list_id")) {
            selectedBeans = (ArrayList<SecondLabelsBean>) extras.getSerializable("bundle_key_qy_course_list_id");
        }
        appConfig = AppConfig.getInstance(this);
        // Starts empty; the response handler appends the groups that have labels.
        filterBeans = new ArrayList<>();
    }

    @Override
    public void initView() {
        expandableList = (ExpandableListView) findViewById(R.id.list);
        // Null removes the default expand and collapse arrow drawn beside each group.
        expandableList.setGroupIndicator(null);
    }

    /**
     * 填充标签索引栏目
     */
    private void populateLabels(List<QyCourseFilterBean> response) {
        // Switches from the empty state to the list and button row, then rebuilds groupNames and
        // labelGroups in response order.
        jxEmptyView.setVisibility(View.GONE);
        expandableList.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        groupNames = new ArrayList<>();
        //填充标签数据
        labelGroups = new HashMap<>();
        for (int i = 0; i < response.size(); i++) {
            QyCourseFilterBean filterBean = response.get(i);
            groupNames.add(filterBean.getTagName());
            //二级标签
            currentLabels = filterBean.getList();
            labelGroups.put(filterBean.getTagName(), currentLabels);
            List<SecondLabelsBean> tempLabels = labelGroups.get(filterBean.getTagName());
            // Each label is marked by whether its id appears in selectedBeans. This lets labels
            // passed in through the intent show as picked even though they are different objects.
            // Example: selectedBeans with ids 3 and 7 marks a label with id 7 and unmarks one with
            // id 5.
            for (SecondLabelsBean labels : tempLabels) {
                //判断是不是选中的数据
                if (selectedBeans == null) {
                    // With nothing passed in, the first label creates an empty list. Later labels
                    // then take the else branch and, against an empty id list, are all unmarked.
                    selectedBeans = new ArrayList<>();
                    labels.setSelected(false);
                } else {
                    selectedIds = new ArrayList<>();
                    for (SecondLabelsBean secondBean : selectedBeans) {
                        int id = secondBean.getId();
                        selectedIds.add(id);
                    }
                    if (selectedIds.contains(labels.getId())) {
                        labels.setSelected(true);
                    } else {
                        labels.setSelected(false);
                    }
                }
            }
        }
        labelAdapter = new LabelExpandableAdapter(this, groupNames, labelGroups);
        expandableList.setAdapter(labelAdapter);
        // Read once before the loop: right after setAdapter every group is collapsed, so the flat
        // item count equals the number of groups.
        int groupCount = expandableList.getCount();
        for (int i = 0; i < groupCount; i++) {
            //  ExpandableListView提供expandGroup()方法展开子列表，collapseGroup方法折叠子列表,默认展开
            expandableList.expandGroup(i);
        }
        // The adapter forwards label clicks to labelClickListener below.
        labelAdapter.setItemClickListener(labelClickListener);
    }

    private LabelExpandableAdapter.OnLabelClickListener labelClickListener = new LabelExpandableAdapter.OnLabelClickListener() {

        // Toggles the bean's selected flag and recolors its text view immediately. Unselecting
        // removes every entry in selectedBeans with the same id. Selecting adds the bean only if
        // no entry already has its id, so a click never adds a second entry for an id.
        @Override
        public void onLabelClick(SecondLabelsBean bean, View clickView) {
            TextView tv = (TextView) clickView.findViewById(R.id.tv_item_course_type);
            //标签点击事件
            if (selectedBeans == null) {
                selectedBeans = new ArrayList<>();
            }
            //判断用户是否点击了对应的标签
            if (bean.isSelected()) {
                bean.setSelected(false);
                tv.setTextColor(getBaseContext().getResources().getColor(R.color.black));
                tv.setBackgroundColor(getBaseContext().getResources().getColor(R.color.course_devider_color));
                // Matching by id rather than identity also removes an entry that arrived through
                // the intent.
                Iterator<SecondLabelsBean> iterator = selectedBeans.iterator();
                while (iterator.hasNext()) {
                    SecondLabelsBean labels = iterator.next();
                    if (labels.getId() == bean.getId()) {
                        iterator.remove();
                    }
                }
            } else {
                bean.setSelected(true);
                tv.setBackgroundColor(getBaseContext().getResources().getColor(R.color.jx_common_green));
                tv.setTextColor(getBaseContext().getResources().getColor(R.color.white));
                // 避免重复添加同一个标签
                boolean alreadyAdded = false;
                for (SecondLabelsBean selected : selectedBeans) {
                    if (selected.getId() == bean.getId()) {
                        alreadyAdded = true;
                        break;
                    }
                }
                if (!alreadyAdded) {
                    selectedBeans.add(bean);
                }
            }
            // Redraws the list so every row is rebound from the beans' current state.
            labelAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void initListener() {
        btnFilterReset.setOnClickListener(this);
        btnFilterEnsure.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {
        requestFilterList();
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + ActivityQyCourseFilter.class.getSimpleName();
    }

    private void requestFilterList() {
        // Sends the stored orgId with a callback built with request type 17, which selects the
        // tag-group branch in onResult.
        ExamApi.getInstance().listTagGroups(new CourseFilterCallback((byte) 17), ParamUtils.copyStrings(
                        new String[]{"orgId"}), ParamUtils.toStrings(
                        Integer.valueOf(appConfig.getOrgId())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Bind fields from the content view; until this runs, both buttons, jxEmptyView
        // and linearLayout are null.
        ButterKnife.bind(this);
    }

    /**
     * Results arrive in onResult and are routed by the request type given at construction.
     */
    private class CourseFilterCallback extends NetworkCallback {
        private byte requestType;

        public CourseFilterCallback(byte typeApiQyFilterList) {
            this.requestType = typeApiQyFilterList;
        }

        @Override
        public void onRequestEnd() {

        }

        @Override
        public void onResult(NetworkResultBean result) {
            // Only type 17 is handled. A success code with empty data or an empty array shows the
            // empty state. Otherwise each element is turned back into a string and mapped by Gson
            // into a QyCourseFilterBean. Any other code shows the empty state and toasts the
            // server message.
            switch (requestType) {
                case 17:
                    if (result.getCode() == ErrorCodes.CODE_SUCCESS.intValue()) {
                        if (TextUtils.isEmpty(result.getData())) {
                            showEmptyState();
                        } else {
                            JSONArray array = JSON.parseArray(result.getData());
                            if (array == null || array.size() == 0) {
                                showEmptyState();
                            } else {
                                Gson gson = new Gson();
                                for (int i = 0; i < array.size(); i++) {
                                    //保存数据
                                    QyCourseFilterBean filterBean = gson.fromJson(array.getString(i), QyCourseFilterBean.class);
                                    // Example: groups with 3, 0 and 2 labels keep the first and
                                    // third. If every group is empty, populateLabels still runs
                                    // with an empty list and shows an empty list instead of the
                                    // empty view.
                                    if (filterBean.getList().size() != 0) {
                                        filterBeans.add(filterBean);
                                    }
                                }
                                populateLabels(filterBeans);
                            }
                        }
                    } else {
                        showEmptyState();
                        ToastUtils.showShortToast(result.getMessage());
                    }
                    break;
            }
        }

        /**
         * An error leaves the screen as it is; no empty state is shown.
         */
        @Override
        public void onRequestError(String errorInfo) {

        }

        @Override
        public void onSessionOutOfDate() {

        }
    }


    /**
     * 显示空状态界面
     */
    private void showEmptyState() {
        // Hides the list and the button row together, so reset and ensure are unavailable while
        // there are no labels; the empty view's own button stays hidden.
        jxEmptyView.setVisibility(View.VISIBLE);
        jxEmptyView.setButtonVisiable(false);
        jxEmptyView.setEmptyWords("暂无数据");
        expandableList.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
    }
}
