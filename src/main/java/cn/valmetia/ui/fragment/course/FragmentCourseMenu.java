/*
 * Side menu that lists course categories and reports the chosen one to the host activity through
 * MenuCallback. In server mode 1 a single request fills typeList. In mode 2 two chained requests
 * load union types, tagged 0, and then extra types, tagged 1, after which typeList is built from
 * an all-courses entry, the union types and the extra types. A spinner shown only in mode 2
 * narrows the visible rows to all, union or extra types by swapping what the adapter holds, while
 * typeList keeps every entry.
 */
package cn.valmetia.ui.fragment.course;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import cn.valmetia.R;
import cn.valmetia.adapter.CourseTypeAdapter;
import cn.valmetia.adapter.StringSpinnerAdapter;
import cn.valmetia.application.BaseApplication;
import cn.valmetia.bean.CourseTypeBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.AppConfig;
import cn.valmetia.network.ExamApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.fragment.base.FragmentBase;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FragmentCourseMenu extends FragmentBase {

    private StringSpinnerAdapter spinnerAdapter;
    private MenuCallback callback;
    private Spinner typeSpinner;
    private ListView categoryList;
    private CourseTypeAdapter typeAdapter;
    private ArrayList<CourseTypeBean> typeList;
    private AppConfig appConfig;
    /**
     * Mode-2 categories of type 0 and type 1; each list is fetched once and kept apart so the
     * spinner filter can show it alone.
     */
    private ArrayList<CourseTypeBean> unionTypes, extraTypes;
    /**
     * Set when the type-1 response completes typeList; after that, loadTypes skips the union
     * request at spinner position 0.
     */
    private boolean hasLoadedExtra = false;
    /**
     * selectedIndex is the checked list row; spinnerPosition is the spinner entry last applied,
     * starting at 0, the first entry.
     */
    private int selectedIndex = 0, spinnerPosition = 0;

    public static FragmentCourseMenu newInstance() {
        FragmentCourseMenu fragment = new FragmentCourseMenu();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void initData() {
        // Types start loading during data setup; the response handlers fill typeList and refresh
        // the adapter.
        appConfig = AppConfig.getInstance(context);
        unionTypes = new ArrayList<CourseTypeBean>();
        extraTypes = new ArrayList<CourseTypeBean>();
        typeList = new ArrayList<CourseTypeBean>();
        loadTypes();

    }

    @Override
    public void initView() {
        categoryList = (ListView) contentView.findViewById(R.id.listview);
        typeSpinner = (Spinner) contentView.findViewById(R.id.spinner);
        // The spinner filter is shown only in mode 2, where categories come in two types.
        if (appConfig.getServerMode() == 1) {
            typeSpinner.setVisibility(View.GONE);
        } else if (appConfig.getServerMode() == 2) {
            typeSpinner.setVisibility(View.VISIBLE);
        }
        // throttleFirst keeps only the first click in any two-second window, so one tap reports
        // one selection.
        com.jakewharton.rxbinding.widget.RxAdapterView.itemClicks(categoryList).throttleFirst(2, TimeUnit.SECONDS).subscribe(new rx.functions.Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                selectType(integer);
            }
        });

    }

    @Override
    public void initListener() {
        typeSpinner.setOnItemSelectedListener(spinnerListener);
    }

    @Override
    public void initAdapter() {
        typeAdapter = new CourseTypeAdapter(context, typeList);
        categoryList.setAdapter(typeAdapter);
        spinnerAdapter = new StringSpinnerAdapter(context, buildSortItems());
        typeSpinner.setAdapter(spinnerAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_menu_right;
    }

    @Override
    public void bindData() {
        // Checks the row at selectedIndex, which is 0 until a row is tapped.
        categoryList.setItemChecked(selectedIndex, true);
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentCourseMenu.class.getSimpleName();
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

    private void refreshCourseTypeList() {
        typeAdapter.setItems(typeList);
        typeAdapter.notifyDataSetChanged();
    }

    /**
     * Adds an entry with id -1 that stands for all courses; callers add it first, so it sits at
     * index 0, where its total is set later.
     */
    private void addAllCoursesType() {
        CourseTypeBean courseType = new CourseTypeBean();
        courseType.setName("全部课程");
        courseType.setId(-1);
        typeList.add(courseType);
    }

    /**
     * 创建下拉列表数据
     */
    private ArrayList<String> buildSortItems() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("全部");
        list.add("本科");
        list.add("高职");
        return list;
    }

    /**
     * Reports the tapped row to the host. The index sent is the row's place in typeList, so it is
     * the same whichever spinner filter is showing.
     */
    public void selectType(int position) {
        selectedIndex = position;
        // The row is the adapter's: once the spinner narrows the list it holds one kind only.
        CourseTypeBean item = (CourseTypeBean) typeAdapter.getItem(position);
        callback.onCourseTypeSelected(typeList.indexOf(item), item);
        // The adapter's highlight uses the position within the rows currently shown.
        typeAdapter.setSelectedPosition(position);
    }

    /**
     * The host activity must implement MenuCallback; otherwise attaching throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (MenuCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement MenuCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the menu keeps no reference to the activity.
        callback = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Mode 1 loads one flat list with request code 1. Mode 2 turns spinnerPosition into a filter
     * index: -1 loads union types unless typeList is already complete, 0 loads union types and 1
     * loads extra types. Each load is skipped when its list is already filled.
     */
    private void loadTypes() {
        if (appConfig.getServerMode() == 1) {
            ExamApi.getInstance().getCategoryGroups(new MenuNetCallback((byte) 1));
        } else if (AppConfig.getInstance(BaseApplication.getInstance()).getServerMode() == 2) {
            int index = spinnerPosition - 1;
            switch (index) {
                case -1:
                    if (!hasLoadedExtra) {
                        loadUnionTypes();
                    }
                    break;
                case 0:
                    loadUnionTypes();
                    break;
                case 1:
                    loadSubTypes();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Request code 20, sending union_id 19 and type 0; its success handler then starts
     * loadSubTypes.
     */
    private void loadUnionTypes() {
        if (unionTypes.size() == 0) {
            ExamApi.getInstance().getCloudeduCategoryGroups(new MenuNetCallback((byte) 20), ParamUtils.copyStrings(new String[]{"union_id", "type"}), ParamUtils.toStrings(19, 0));
        }
    }

    /**
     * Request code 21, sending type 1; its success handler assembles typeList.
     */
    private void loadSubTypes() {
        if (extraTypes.size() == 0) {
            ExamApi.getInstance().getCloudeduCategoryGroups(new MenuNetCallback((byte) 21), ParamUtils.copyStrings(new String[]{"union_id", "type"}), ParamUtils.toStrings(19, 1));
        }
    }

    /**
     * 选择类型过滤
     */
    private void applyTypeFilter(int position) {
        // The filter index is the spinner position minus 1: -1 shows the full typeList with its
        // all-courses entry, 0 shows only unionTypes and 1 shows only extraTypes.
        switch (position) {
            case -1:
                typeAdapter.setItems(typeList);
                break;
            case 0:
                typeAdapter.setItems(unionTypes);
                break;
            case 1:
                typeAdapter.setItems(extraTypes);
                break;
            default:
                break;
        }
        typeAdapter.notifyDataSetChanged();

    }

    private class MenuNetCallback extends NetworkCallback {
        private byte requestType;

        public MenuNetCallback(byte type) {
            this.requestType = type;
        }

        @Override
        public void onRequestEnd() {

        }

        @Override
        public void onResult(NetworkResultBean responseResult) {
            switch (requestType) {
                // Adds the all-courses entry before the parsed groups so that index 0 receives the
                // summed total.
                case 1:
                    if (responseResult.getCode() == ErrorCodes.CODE_20000 && !TextUtils.isEmpty(responseResult.getData())) {
                        addAllCoursesType();
                        typeList.addAll(JSON.parseArray(responseResult.getData().toString(), CourseTypeBean.class));
                        typeList.get(0).setTotal(clearLoginInfo());
                        refreshCourseTypeList();
                    }
                    break;
                case 20:
                    if (responseResult.getCode() == ErrorCodes.CODE_20000 && !TextUtils.isEmpty(responseResult.getData())) {
                        unionTypes.addAll(JSON.parseArray(responseResult.getData().toString(), CourseTypeBean.class));
                        markTypes(0, unionTypes);
                        // Extra types are requested only after union types arrive, so typeList is
                        // built once both lists are present.
                        loadSubTypes();
                    }
                    break;
                case 21:
                    if (responseResult.getCode() == ErrorCodes.CODE_20000 && !TextUtils.isEmpty(responseResult.getData())) {
                        addAllCoursesType();
                        extraTypes.addAll(JSON.parseArray(responseResult.getData().toString(), CourseTypeBean.class));
                        markTypes(1, extraTypes);
                        // Order in typeList: the all-courses entry, then the union types, then the
                        // extra types.
                        typeList.addAll(unionTypes);
                        typeList.addAll(extraTypes);
                        // Example: union totals of 5 and 3 plus an extra total of 2 give the
                        // all-courses entry a total of 10.
                        typeList.get(0).setTotal(clearLoginInfo());
                        hasLoadedExtra = true;
                        refreshCourseTypeList();
                    }
                    break;
                default:
                    break;
            }

        }

        /**
         * Tags each category with its source, 0 for union and 1 for extra.
         */
        private void markTypes(int infoType, ArrayList<CourseTypeBean> courseTypes) {
            for (int i = 0; i < courseTypes.size(); i++) {
                courseTypes.get(i).setType(infoType);
            }
        }

        // 汇总除首项外所有分类的课程数
        private int clearLoginInfo() {
            int total = 0;
            for (int i = 0; i < typeList.size(); i++) {
                if (i != 0) {
                    total += typeList.get(i).getTotal();
                }
            }
            return total;
        }

        @Override
        public void logError(String exceptionName) {
        }

        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase) getActivity()).exitToLogin();
        }

        @Override
        public void onRequestError(String code) {
        }
    }

    /**
     * Spinner的选择事件
     */
    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Ignores a repeat of the entry already applied, including position 0 while nothing
            // else has been applied.
            if (spinnerPosition != position) {
                applyTypeFilter(position - 1);
                spinnerPosition = position;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Implemented by the host activity; receives the category's index in the complete typeList and
     * the category itself.
     */
    public interface MenuCallback {
        public void onCourseTypeSelected(int selectedPosition, CourseTypeBean selectedTypeId);

    }

}
