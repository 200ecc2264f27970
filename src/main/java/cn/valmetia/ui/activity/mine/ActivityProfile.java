package cn.valmetia.ui.activity.mine;

import android.app.DatePickerDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;

import cn.valmetia.R;
import cn.valmetia.bean.UserProfileBean;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.ui.fragment.FragmentProfile;
import cn.valmetia.util.DateUtils;
import cn.valmetia.ui.activity.base.ActivityBase;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 个人资料: hosts FragmentProfile with the "intent_key_profile_bean" extra and hands it the
 * birthday that DatePickerDialogFragment picks.
 */
public class ActivityProfile extends ActivityBase implements DatePickerDialog.OnDateSetListener {

    private UserProfileBean profile;
    private FragmentProfile profileFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_container;
    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("个人资料");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        profile = (UserProfileBean) getIntent().getSerializableExtra("intent_key_profile_bean");
    }

    @Override
    public void initView() {
        profileFragment = FragmentProfile.newInstance(profile);
        showFragment(profileFragment);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindData() {
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + ActivityProfile.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(year, monthOfYear, dayOfMonth);
        // Only a date before now is a birthday.
        if (calendar.getTime().before(new Date())) {
            profileFragment.updateBirthday(DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd"));
        } else {
            ToastUtils.showLongToast(getResources().getString(R.string.toast_birthday_invalid));
        }
    }
}
