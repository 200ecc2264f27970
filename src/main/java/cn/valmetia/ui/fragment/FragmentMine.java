/*
 * Shows the signed-in user's profile on the "mine" tab and sends taps on its entries to other
 * screens. initData sets up the user session and a launch counter kept in shared preferences.
 * initView picks the login prompt or the intro by user id, and raises that counter to show a
 * one-time highlight guide. ProfileCallback receives the network reply, stores the parsed bean in
 * the profile field and fills the name, intro and avatar. Entries other than settings require a
 * login, and the public on* methods let outside code refresh the screen.
 */
package cn.valmetia.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.bean.HightLighteEvent;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.UserProfileBean;
import cn.valmetia.bus.RxBus;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.AppConfig;
import cn.valmetia.util.ScreenUtils;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ScheduleApi;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.ActivityMineCourseWare;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.mine.ActivityCourseList;
import cn.valmetia.ui.activity.mine.ActivityMineGroup;
import cn.valmetia.ui.activity.mine.ActivityMineMessage;
import cn.valmetia.ui.activity.mine.ActivityProfile;
import cn.valmetia.ui.activity.mine.ActivitySettings;
import cn.valmetia.ui.activity.mine.ActivityTeachingCourse;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import zhy.com.highlight.HighLight;

/**我的
 *
 */
public class FragmentMine extends FragmentBase {

    /**
     * Session accessor for the signed-in user. A user id of 0 means logged out.
     */
    private UserConfig userConfig;
    /**
     * Editor for the "time" preferences, kept from initData so that recordLaunch can write the
     * raised count back.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Last profile parsed from the server. It stays null until a request succeeds, and both
     * onResumeActive and the avatar tap depend on that.
     */
    private UserProfileBean profile;

    private HighLight highLight;
    /**
     * Number of times initView has run, read from preferences under the key "time". A value of 1
     * after the increment marks the first run.
     */
    private int launchCount;

    @Bind(R.id.ivAvatar)
    CircleImageView ivAvatar;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.tvIntro)
    TextView tvIntro;
    @Bind(R.id.tv_login)
    TextView tvLogin;
    @Bind(R.id.layout_mine_course)
    LinearLayout layMineCourse;
    @Bind(R.id.layout_mine_teaching)
    LinearLayout layMineTeaching;
    @Bind(R.id.layout_mine_message)
    LinearLayout layMineMessage;
    @Bind(R.id.layout_mine_group)
    LinearLayout layMineGroup;
    @Bind(R.id.layout_mine_course_ware)
    LinearLayout layMineCourseWare;
    @Bind(R.id.layout_setting)
    LinearLayout laySetting;
    @Bind(R.id.layout_content)
    LinearLayout layoutContent;
    @Bind(R.id.mine_contanier)
    LinearLayout mineContanier;
    /**
     * The block toggled by updateTeacherBlock, bound from layout_mine_block.
     */
    @Bind(R.id.layout_mine_block)
    LinearLayout layoutMineTeaching;

    public static FragmentMine newInstance() {

        FragmentMine homeFragment = new FragmentMine();

        return homeFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initData() {
        // initView reads userConfig, so this method has to run first, or the id check there hits a
        // null field.
        loadingDialog = new ProgressDialog(context);

        userConfig = UserConfig.getInstance(context);

        SharedPreferences prefs = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        // A missing key defaults to 0, so a fresh install reaches 1 on the first recordLaunch.
        launchCount = prefs.getInt("time", 0);

        prefsEditor = prefs.edit();
    }

    @Override
    public void initView() {
        // The login prompt and intro text are mutually exclusive. An id other than 0 shows the
        // intro and hides the login prompt.
        if (userConfig.getUserId() != 0) {
            tvIntro.setVisibility(View.VISIBLE);
            tvLogin.setVisibility(View.GONE);
        } else {
            tvLogin.setVisibility(View.VISIBLE);
            tvIntro.setVisibility(View.GONE);
        }

        recordLaunch();
        updateTeacherBlock();
    }

    @Override
    public void initListener() {
        ivAvatar.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        layMineCourse.setOnClickListener(this);
        layMineTeaching.setOnClickListener(this);
        layMineGroup.setOnClickListener(this);
        layMineMessage.setOnClickListener(this);
        layMineCourseWare.setOnClickListener(this);
        laySetting.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindData() {
        // A logged-out user (id 0) gets no request, which leaves the name and intro empty.
        if (userConfig.getUserId() != 0) {
            loadProfile(userConfig.getUserId());
        }
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentMine.class.getSimpleName();
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        MobclickAgent.onPageStart(pageName);

        // When the base class's loading flag is set, it is only cleared and no request goes out.
        // On later resumes the profile is requested again only if none has loaded yet.
        if (loading) {
            loading = false;
        } else {
            if (profile == null) {
                loadProfile(userConfig.getUserId());
            }
        }

        // Rechecked on every resume, so a role change made elsewhere shows or hides the teaching
        // block when the user returns.
        updateTeacherBlock();
    }

    @Override
    public void onPauseActive() {
        super.onPauseActive();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ivAvatar:
                MobclickAgent.onEvent(context, CountEvents.mineAvatarClick);
                // isLoggedIn is evaluated first, so a logged-out tap goes to login even though the
                // profile is also missing.
                if (isLoggedIn() && profile != null) {
                    openProfile(profile);
                }
                break;
            case R.id.tv_login:
                // For a logged-out user, isLoggedIn itself opens login. A logged-in user's tap
                // does nothing here.
                if (isLoggedIn()) {
                }
                break;
            case R.id.layout_mine_course:
                MobclickAgent.onEvent(context, CountEvents.mineCourseClick);
                if (isLoggedIn()) {
                    openCourseList();
                }
                break;
            case R.id.layout_mine_teaching:
                MobclickAgent.onEvent(context, CountEvents.mineCourseWareClick);
                if (isLoggedIn()) {
                    openTeachingCourse();
                }
                break;
            case R.id.layout_mine_message:
                MobclickAgent.onEvent(context, CountEvents.mineMessageClick);
                if (isLoggedIn()) {
                    openMessages();
                }
                break;
            case R.id.layout_mine_group:
                MobclickAgent.onEvent(context, CountEvents.mineGroupClick);
                if (isLoggedIn()) {
                    openGroups();
                }
                break;
            case R.id.layout_mine_course_ware:
                MobclickAgent.onEvent(context, CountEvents.mineCourseWareClick);
                if (isLoggedIn()) {
                    openCourseWare();
                }
                break;
            // Settings is the only entry that opens without a login check.
            case R.id.layout_setting:
                openSettings();
                break;
            default:
                break;
        }
    }

    /**
     * Called only after profile has been set. An empty or null introduction is replaced by a fixed
     * placeholder text.
     */
    private void showProfile() {
        loadAvatar();
        tvIntro.setVisibility(View.VISIBLE);

        tvName.setText(profile.getUsername());
        if (TextUtils.isEmpty(profile.getIntroduction())) {
            tvIntro.setText("这位童鞋很懒，什么都没留下~");
        } else {
            tvIntro.setText(profile.getIntroduction());
        }
    }

    /**
     * Returns true for any non-zero user id. For id 0 it also calls gotoLogin before returning
     * false, so callers only need to check the result.
     */
    private boolean isLoggedIn() {
        boolean islogin = true;
        if (userConfig.getUserId() == 0) {
            islogin = false;
            gotoLogin();
        }
        return islogin;
    }

    /**
     * 如果是老师，显示教学相关的块
     */
    private void updateTeacherBlock() {
        // This is a substring match: a role such as "teacher" or "headteacher" shows the block,
        // while a null or empty role hides it.
        String roll = userConfig.getUserRoll();
        if (!TextUtils.isEmpty(roll) && roll.contains("teacher")) {
            layoutMineTeaching.setVisibility(View.VISIBLE);
        } else {
            layoutMineTeaching.setVisibility(View.GONE);
        }
    }

    private void recordLaunch() {
        // commit writes synchronously, so the raised count is stored before the guide check. For
        // example, a stored 0 becomes 1 and the guide shows; on the next run 2 is stored and it
        // does not.
        launchCount++;
        prefsEditor.putInt("time", launchCount);
        prefsEditor.commit();

        showGuideOnce();
    }

    private void showGuideOnce() {
        if (launchCount == 1) {
            // The guide is anchored on the settings entry, and getPos places its layout a third of
            // the way across that entry and below it. For example, a rect 120 tall with offsetY 40
            // gives a top margin of 660 at a density of exactly 2.0 and 750 at any other density.
            highLight = new HighLight(context)
                    .addHighLight(laySetting, R.layout.info_high_guide_home, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float offsetX, float offsetY, RectF rectF, HighLight.MarginInfo info) {
                            info.leftMargin = rectF.width() / 3;
                            if (ScreenUtils.getDensity() == 2.0) {
                                info.topMargin = rectF.height() + offsetY + 500;
                            } else {
                                info.topMargin = rectF.height() + offsetY + 590;
                            }
                        }
                    });
            highLight.show();

            // The same HighLight instance is posted on RxBus inside a HightLighteEvent, so
            // subscribers elsewhere can act on the guide that is showing.
            postHighLightEvent(highLight);
        }
    }

    private void postHighLightEvent(HighLight highLight) {
        HightLighteEvent event = new HightLighteEvent();
        event.setmHighLight(highLight);
        RxBus.getInstance().post(event);
    }

    private void openCourseList() {
        Intent intent = new Intent(context, ActivityCourseList.class);
        Bundle bundle = new Bundle();
        // The course type is stored as a byte and the type id as an int, so the receiver must read
        // them with the matching Bundle getters.
        bundle.putByte("bundle_key_course_type", (byte) 1);
        bundle.putInt("bundle_key_course_type_id", -1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openTeachingCourse() {
        Intent intent = new Intent(context, ActivityTeachingCourse.class);
        startActivity(intent);
    }

    private void openMessages() {
        Intent intent = new Intent(context, ActivityMineMessage.class);
        startActivity(intent);
    }

    private void openGroups() {
        Intent intent = new Intent(context, ActivityMineGroup.class);
        startActivity(intent);
    }

    private void openCourseWare() {
        Intent intent = new Intent(context, ActivityMineCourseWare.class);
        startActivity(intent);
    }

    private void openProfile(UserProfileBean profile) {
        // Uses getActivity() rather than context and passes the whole bean as an extra, so
        // UserProfileBean must be storable in an Intent.
        Intent intent = new Intent(getActivity(), ActivityProfile.class);
        intent.putExtra("intent_key_profile_bean", profile);
        startActivity(intent);
    }

    private void openSettings() {
        Intent intent = new Intent(context, ActivitySettings.class);
        startActivity(intent);
    }

    private void loadProfile(int userId) {
        // Request type 5 is the only type ProfileCallback.onResult handles. The request is built
        // from the key "id" and the given user id.
        ScheduleApi.getInstance().getUserInfo(new ProfileCallback((byte) 5), ParamUtils.copyStrings(new String[]{"id"}), ParamUtils.toStrings(Integer.valueOf(userId)));
    }

    private void loadAvatar() {
        if (profile != null) {
            // The URL is built from the profile id, the number 264 and the session token. Because
            // the URL is also the Glide signature, a cached image is reused as long as the URL
            // stays the same.
            String avatarUrl = UrlFactory.getInstance().getAvatarUrl(profile.getId(), 264, UserConfig.getInstance(context).getUserToken());
            Glide.with(context)
                    .load(avatarUrl)
                    .signature(new StringSignature(avatarUrl))
                    .into(ivAvatar);
        }
    }

    /**
     * Unlike loadAvatar, this uses the new picture url as the signature, so a new picture behind
     * an unchanged avatar URL gets a fresh cache key and is loaded again. Without a loaded
     * profile, only the AppConfig reset happens.
     */
    private void updateAvatar(String url) {
        AppConfig.getInstance().reset();
        if (profile != null) {
            profile.setChange_pic(url);
            String avatarUrl = UrlFactory.getInstance().getAvatarUrl(profile.getId(), 264, UserConfig.getInstance(context).getUserToken());
            Glide.with(context)
                    .load(avatarUrl)
                    .signature(new StringSignature(url))
                    .into(ivAvatar);
        }
    }

    public void onLogin() {
        // This may be called before the view is bound or before initData has run, hence the null
        // checks. The profile refresh happens only once userConfig exists.
        if (tvLogin != null) {
            tvLogin.setVisibility(View.GONE);
        }
        if (userConfig != null) {
            loadProfile(userConfig.getUserId());
        }
    }

    public void onLogout() {
        // The reset happens only while the view is bound. The profile field keeps its previous
        // bean.
        if (tvLogin != null) {
            tvLogin.setVisibility(View.VISIBLE);
            tvName.setText("");
            tvIntro.setVisibility(View.GONE);
            ivAvatar.setImageResource(R.drawable.iv_avatar_default_big);
        }
    }

    public void onAvatarChanged(String picUrl) {
        updateAvatar(picUrl);
    }

    public void onProfileUpdated() {
        // ivAvatar is non-null only while the view is bound, so no request is made for a destroyed
        // view.
        if (ivAvatar != null) {
            loadProfile(userConfig.getUserId());
        }
    }

    private class ProfileCallback extends NetworkCallback {

        /**
         * Tags the request so that onResult can tell which call a result belongs to. Only 5 is
         * handled, and any other value is ignored.
         */
        private byte requestType;

        public ProfileCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onResult(NetworkResultBean resultBean) {
            switch (requestType) {
                case 5:
                    // Success with empty data is ignored. The ivAvatar check stops a late reply
                    // from writing into unbound fields, and in that case the parsed profile is not
                    // kept either. Any other code shows the server message as a short toast.
                    if (resultBean.getCode() == ErrorCodes.SUCCESS.intValue()) {
                        if (!TextUtils.isEmpty(resultBean.getData())) {
                            if (ivAvatar != null) {
                                profile = JSON.parseObject(resultBean.getData(), UserProfileBean.class);
                                showProfile();
                            }
                        }
                    } else {
                        ToastUtils.showShortToast(resultBean.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Casts the host to ActivityBase, so the fragment must be shown inside such an activity.
         */
        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase) getActivity()).exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            // onRequestEnd and onRequestError both hide the dialog created in initData.
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String msg) {
            DialogUtils.hideDialog(loadingDialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the fields right after the base class inflates the root view, so they are set
        // before the view is returned.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound field, which the null checks in onLogout, onProfileUpdated
        // and the profile callback rely on.
        ButterKnife.unbind(this);
    }

}
