/*
 * Shows a course's four on/off scene settings as paired radio buttons and sends them to the server
 * when the save button is tapped. initData reads the CourseDetailBean from the arguments, and
 * initView checks one button of each pair from it. onCheckedChanged writes each later user choice
 * back into that same bean. saveScenes posts the bean's current values through HomeworkApi. On a
 * SUCCESS reply, SaveSettingCallback shows a toast and posts a RefreshEvent with dataChange set,
 * which FragmentTeachingCourse answers by reloading its first page.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.rxbus.RefreshEvent;
import cn.valmetia.bus.RxBus;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.HomeworkApi;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;


/**
 * 场景设置信息
 */
public class FragmentTeachScenesSetting extends FragmentBase implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.rb_allow_download)
    RadioButton rbAllowDownload;
    @Bind(R.id.rb_unallow_download)
    RadioButton rbUnallowDownload;
    @Bind(R.id.rg_allow_download)
    RadioGroup rgAllowDownload;
    @Bind(R.id.rb_force_watch)
    RadioButton rbForceWatch;
    @Bind(R.id.rb_unforce_watch)
    RadioButton rbUnforceWatch;
    @Bind(R.id.rg_force_watch)
    RadioGroup rgForceWatch;
    @Bind(R.id.rb_provide_try)
    RadioButton rbProvideTry;
    @Bind(R.id.rb_unprovide_try)
    RadioButton rbUnprovideTry;
    @Bind(R.id.rg_provide_try)
    RadioGroup rgProvideTry;
    @Bind(R.id.rb_spoc_enable)
    RadioButton rbSpocEnable;
    @Bind(R.id.rb_spoc_unenable)
    RadioButton rbSpocUnenable;
    @Bind(R.id.rg_spoc_enable)
    RadioGroup rgSpocEnable;
    @Bind(R.id.btn_save_advance_set)
    Button btnSaveAdvanceSet;

    private UserConfig userConfig;

    /**
     * Course read from the arguments under "bundle_key_course". initView, onCheckedChanged and
     * saveScenes all dereference it, so the fragment needs that key to be present.
     */
    private CourseDetailBean course;

    /**
     * Integer form of the SPOC flag sent with the save request. saveScenes overwrites it from the
     * course before each send, so the starting value of 1 is not what gets sent.
     */
    private int spocState = 1;

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            // The save button is the only id handled; other clicks fall through with no effect.
            case R.id.btn_save_advance_set:
                saveScenes();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_advanced_setting_scenes;
    }

    @Override
    public void initData() {
        userConfig = UserConfig.getInstance(context);
        loadingDialog = new ProgressDialog(context);

        if (getArguments() != null) {
            Bundle args = getArguments();
            if (args.containsKey("bundle_key_course")) {
                course = (CourseDetailBean) args
                        .getSerializable("bundle_key_course");
            }
        }
    }

    private void saveScenes() {
        // SPOC is sent as 1 or 0, while the other three flags are handed to ParamUtils.toStrings
        // as booleans. For example, a course with spoc_enable true sends spoc_enable with 1.
        if (course.isSpoc_enable()) {
            spocState = 1;
        } else {
            spocState = 0;
        }
        // Keys and values line up by position: allow_download carries isAllow_download, force_view
        // carries isForce_watch and provide_view carries isProvide_try. A new setting must
        // therefore go at the same index in both arrays. Action type 1 selects the success branch
        // in SaveSettingCallback.
        HomeworkApi.getInstance().saveScene(new SaveSettingCallback((byte) 1),
                ParamUtils.copyStrings(new String[]{"course_id", "allow_download", "force_view", "provide_view", "spoc_enable"}),
                ParamUtils.toStrings(course.getId(),course.isAllow_download(),
                        course.isForce_watch(),course.isProvide_try(),spocState));

        // The dialog is shown only when the base class's loading flag is false; the callback's
        // onRequestEnd or onRequestError closes it again.
        if (!loading) {
            loadingDialog.showMessage(
                    resources.getString(R.string.action_course_setting_save_loading),
                    (ActivityBase) getActivity());
        }
    }

    @Override
    public void initView() {
        // Each pair's two buttons sit in one RadioGroup, so checking one button also unchecks its
        // partner and exactly one of the two ends up set per setting.
        boolean allowDownload = course.isAllow_download(); // 允许下载
        boolean forceWatch = course.isForce_watch(); // 强制观看
        boolean provideTry = course.isProvide_try(); // 提供试听
        boolean spocEnable = course.isSpoc_enable(); // 启用spoc

        if (allowDownload) {
            rbAllowDownload.setChecked(true);
        } else {
            rbUnallowDownload.setChecked(true);
        }
        if (forceWatch) {
            rbForceWatch.setChecked(true);
        } else {
            rbUnforceWatch.setChecked(true);
        }
        if (provideTry) {
            rbProvideTry.setChecked(true);
        } else {
            rbUnprovideTry.setChecked(true);
        }
        if (spocEnable) {
            rbSpocEnable.setChecked(true);
        } else {
            rbSpocUnenable.setChecked(true);
        }
    }

    /**
     * Listeners are attached after initView has set the initial checks, so filling the view does
     * not write back into the course.
     */
    @Override
    public void initListener() {
        rgAllowDownload.setOnCheckedChangeListener(this);
        rgForceWatch.setOnCheckedChangeListener(this);
        rgProvideTry.setOnCheckedChangeListener(this);
        rgSpocEnable.setOnCheckedChangeListener(this);
        btnSaveAdvanceSet.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {

    }

    @Override
    public void initTag() {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {

        // The ids from all four groups share one switch, which works because each id is distinct.
        // A choice updates only the matching field of course, which is what saveScenes later
        // sends, so changes stay local until the save button is tapped.
        switch (checkId) {
            case R.id.rb_allow_download:
                rbAllowDownload.setChecked(true);
                course.setAllow_download(true);
                break;
            case R.id.rb_unallow_download:
                rbUnallowDownload.setChecked(true);
                course.setAllow_download(false);
                break;
            case R.id.rb_force_watch:
                rbForceWatch.setChecked(true);
                course.setForce_watch(true);
                break;
            case R.id.rb_unforce_watch:
                rbUnforceWatch.setChecked(true);
                course.setForce_watch(false);
                break;
            case R.id.rb_provide_try:
                rbProvideTry.setChecked(true);
                course.setProvide_try(true);
                break;
            case R.id.rb_unprovide_try:
                rbUnprovideTry.setChecked(true);
                course.setProvide_try(false);
                break;
            case R.id.rb_spoc_enable:
                rbSpocEnable.setChecked(true);
                course.setSpoc_enable(true);
                break;
            case R.id.rb_spoc_unenable:
                rbSpocUnenable.setChecked(true);
                course.setSpoc_enable(false);
                break;

        }
    }

    /**
     * 新实例化一个Fragment
     */
    public static FragmentTeachScenesSetting newInstance(Bundle fragmentArgs) {
        // The caller's bundle must carry the course under "bundle_key_course" for initData to find
        // it.
        FragmentTeachScenesSetting fragment = new FragmentTeachScenesSetting();
        fragment.setArguments(fragmentArgs);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Handles the reply to a save. actionType 1 is the value saveScenes passes; any other value
     * makes onResult do nothing.
     */
    private class SaveSettingCallback extends NetworkCallback {

        private byte actionType;

        public SaveSettingCallback(byte actionType) {
            this.actionType = actionType;
        }

        @Override
        public void onResult(NetworkResultBean result) {
            switch (actionType) {
                case 1:
                    // A non-success code shows no toast and posts no refresh event.
                    if (result.getCode() == ErrorCodes.SUCCESS) {
                        ToastUtils.showLongToast("保存成功");
                        postRefreshEvent();
                    }
                    break;
            }
        }

        /**
         * An expired session sends the host activity to the login screen through exitToLogin; the
         * cast requires the host to be an ActivityBase.
         */
        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase) getActivity()).exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            // Both this hook and onRequestError close the loading dialog, so it is not left open after a
            // request ends.
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String msg) {
            DialogUtils.hideDialog(loadingDialog);
        }
    }

    /**
     * The RefreshEvent carries dataChange true, which is the flag FragmentTeachingCourse checks
     * before it reloads page 1.
     */
    private void postRefreshEvent(){
        RefreshEvent event = new RefreshEvent();
        event.setDataChange(true);
        RxBus.getInstance().post(event);
    }
}
