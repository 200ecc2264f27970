/*
 * Shows a user's profile screen and its intro-editing screen, built from a serialized profile bean
 * taken from the starting intent. The profile fragment is shown first. When it calls back, the
 * intro fragment replaces it, and the byte field pos records which screen is showing so the
 * toolbar title and back handling match. Dates picked in a date dialog are checked against the
 * current moment before being passed to the profile fragment. Saving the intro returns to the
 * profile screen and then passes it the new text.
 */
package cn.valmetia.ui.Activity;

import android.app.DatePickerDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;

import cn.valmetia.R;
import cn.valmetia.bean.UserProfileBean;
import cn.valmetia.config.UserConfigManager;
import cn.valmetia.ui.Activity.base.ActivityBase;
import cn.valmetia.ui.fragment.FragmentProfile;
import cn.valmetia.ui.fragment.FragmentProfileIntro;
import cn.valmetia.util.UtilDate;
import cn.valmetia.util.viewutils.UtilToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 个人资料、简介页面
 */
public class ActivityProfile extends ActivityBase implements FragmentProfile.ProfileCallback,
        DatePickerDialog.OnDateSetListener, FragmentProfileIntro.ProfileIntroCallback {
    private Toolbar mToolbar;
    private FragmentProfile mFragmentProfile;
    private FragmentProfileIntro mFragmentProfileIntro;

    private UserConfigManager mUserManager;
    /**
     * Stays null when the intent carries no profile extra, and is handed as is to both fragments.
     */
    private UserProfileBean mUserProfileBean;

    // 0 - 个人资料 2- 简介修改
    private byte pos = 0;

    @Override
    public int getActivityViewId() {
        return R.layout.activity_profile;
    }

    @Override
    public void initVariable() {
        mUserManager = UserConfigManager.getInstance(this);
        if (getIntent() != null) {
            mUserProfileBean = (UserProfileBean) getIntent().getSerializableExtra
                    ("intent_key_profile_bean");
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {
        // curFragment, which onIntroClick later switches away from, is not declared here, so it
        // comes from ActivityBase.
        mFragmentProfile = FragmentProfile.getFragmentProfile(mUserProfileBean);
        initFragment(mFragmentProfile);
    }

    @Override
    public void initToolBar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbarState();// 初始化ToolBar状态
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The background is set to green again whatever pos selected in initToolbarState.
        mToolbar.setBackgroundResource(R.color.toolbar_green);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    private void initToolbarState() {
        if (mToolbar != null) {
            // Case 2 changes only the title, so the earlier green background stays; any other pos
            // value leaves the toolbar untouched.
            switch (pos) {
                case 0:
                    mToolbar.setBackgroundResource(R.color.toolbar_green);
                    mToolbar.setTitle(mResources.getString(R.string
                            .view_name_profile));
                    break;
                case 2:
                    mToolbar.setTitle(mResources.getString(R.string
                            .view_name_profile_intro));
                    break;
            }
        }
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void initTag() {
        tag = "ValmeTia:" + ActivityProfile.class.getSimpleName();
    }

    @Override
    public void onIntroClick() {
        // pos must change before initToolbarState so the intro title is chosen.
        pos = 2;
        initToolbarState();
        // The intro fragment is built once, from the bean as it was at that moment, and is reused
        // on later visits.
        if (mFragmentProfileIntro == null) {
            mFragmentProfileIntro = FragmentProfileIntro.getFragmentProfileIntro
                    (mUserProfileBean);
        }
        changeFragment(curFragment, mFragmentProfileIntro);
    }

    private void onBackClick() {
        if (pos == 2) {// 在简介页面时返回个人资料页面
            backToPreview();
            // Reset after returning so the next back press finishes the activity.
            pos = 0;
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean pressBack = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackClick();
                // The back key is always consumed here, so the framework's default back handling
                // never runs for it.
                pressBack = true;
                break;
            default:
                pressBack = super.onKeyDown(keyCode, event);
                break;
        }
        return pressBack;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Date nowdate = new Date();
        // monthOfYear is zero-based, so year 2000, month 0, day 5 becomes "2000-1-5", which the
        // yyyy-MM-dd pattern still parses.
        String myString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = null;
        try {
            date = sdf.parse(myString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The parsed date is midnight of the picked day, so today counts as before now and is
        // accepted; only future days are rejected.
        boolean flag = date.before(nowdate);
        if (flag) {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // Calendar takes the zero-based month directly, and the formatter drops the time
            // fields left from getInstance.
            calendar.set(year, monthOfYear, dayOfMonth);
            String curDate = UtilDate.getFormatDateTime(calendar.getTime(), "yyyy-MM-dd");
            mFragmentProfile.onDateSet(curDate);
        } else {
            UtilToast.showToast(getResources().getString(R.string.toast_birthday_invalid));
        }
    }

    @Override
    public void onIntroSave(String content) {
        // Returns to the profile screen first, so the profile fragment is showing again when it
        // receives the text.
        onBackClick();
        mFragmentProfile.setProfileIntro(content);
    }
}
