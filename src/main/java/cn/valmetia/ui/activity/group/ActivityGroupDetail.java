package cn.valmetia.ui.activity.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.MemberSpinnerAdapter;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.group.GroupBean;
import cn.valmetia.bean.group.GroupDetailBean;
import cn.valmetia.bean.group.GroupMemberBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ResourceApi;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.ui.activity.ActivityApplyMember;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.FragmentForum;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 小组详情: the group passed under "bundle_key_group", its information (group/mainInfo), joining,
 * leaving, the group's forum, and for its leader the member applications, removing a member,
 * changing the leader and dissolving the group. A dissolved group returns RESULT_OK with
 * "intent_key_group_dissolution".
 */
public class ActivityGroupDetail extends ActivityBase {

    private GroupBean group;
    private GroupDetailBean groupDetail;
    private ArrayList<GroupMemberBean> members;
    private MemberSpinnerAdapter memberAdapter;
    private FragmentForum forumFragment;

    private ImageView ivAvatar;
    private TextView tvGroupName;
    private TextView tvIntro;
    private TextView tvMemberNum;
    private TextView tvFansNum;
    private TextView tvLeader;
    private Button btnJoin;
    private Button btnExit;
    private Button btnApplyMember;
    private Button btnDissolve;
    private Button btnRemoveMember;
    private Button btnChangeLeader;
    private LinearLayout layoutLeader;
    private Spinner memberSpinner;

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_join_group:
                MobclickAgent.onEvent(this, CountEvents.groupJoin);
                requestGroup((byte) 2, "", 0);
                break;
            case R.id.btn_exit_group:
                DialogUtils.createExitGroupDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MobclickAgent.onEvent(ActivityGroupDetail.this, CountEvents.groupExit);
                        requestGroup((byte) 3, "userId", UserConfig.getInstance(ActivityGroupDetail.this).getUserId());
                    }
                }).show();
                break;
            case R.id.btn_apply_member:
                Intent intent = new Intent(this, ActivityApplyMember.class);
                intent.putExtra("intent_key_object_id", group.getId());
                startActivity(intent);
                break;
            case R.id.btn_dissolve_group:
                DialogUtils.createMessageDialog(this, "确定解散该小组吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestGroup((byte) 4, "", 0);
                    }
                }).show();
                break;
            case R.id.btn_remove_member:
                requestGroup((byte) 3, "userId", selectedMember().getUserId());
                break;
            case R.id.btn_change_leader:
                requestGroup((byte) 5, "userId", selectedMember().getUserId());
                break;
        }
    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.jx_common_green);
        toolbar.setTitle(group.getName());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_detail;
    }

    @Override
    public void initData() {
        loadingDialog = new ProgressDialog(this);
        members = new ArrayList<>();
        group = (GroupBean) getIntent().getSerializableExtra("bundle_key_group");
    }

    @Override
    public void initView() {
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        tvGroupName = (TextView) findViewById(R.id.tvGroupName);
        tvIntro = (TextView) findViewById(R.id.tvIntro);
        tvMemberNum = (TextView) findViewById(R.id.tvMemberNum);
        tvFansNum = (TextView) findViewById(R.id.tvFansNum);
        tvLeader = (TextView) findViewById(R.id.tv_group_leader);
        btnJoin = (Button) findViewById(R.id.btn_join_group);
        btnExit = (Button) findViewById(R.id.btn_exit_group);
        btnApplyMember = (Button) findViewById(R.id.btn_apply_member);
        btnDissolve = (Button) findViewById(R.id.btn_dissolve_group);
        btnRemoveMember = (Button) findViewById(R.id.btn_remove_member);
        btnChangeLeader = (Button) findViewById(R.id.btn_change_leader);
        layoutLeader = (LinearLayout) findViewById(R.id.layout_leader);
        memberSpinner = (Spinner) findViewById(R.id.spinner);

        tvGroupName.setText(group.getName());
        tvIntro.setText(group.getIntroduction());
        String url = UrlFactory.getInstance().getGroupCoverUrl(group.getId(), 240, 240);
        Glide.with(this).load(url).placeholder(R.drawable.iv_course_default).into(ivAvatar);
        showForum();
    }

    @Override
    public void initListener() {
        btnJoin.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        btnApplyMember.setOnClickListener(this);
        btnDissolve.setOnClickListener(this);
        btnRemoveMember.setOnClickListener(this);
        btnChangeLeader.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
        memberAdapter = new MemberSpinnerAdapter(this, members);
        memberSpinner.setAdapter(memberAdapter);
    }

    @Override
    public void bindData() {
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + ActivityGroupDetail.class.getSimpleName();
    }

    /**
     * The group information is fetched on every resume, so it is fresh after the member
     * applications screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
        requestGroup((byte) 1, "", 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    private void showForum() {
        if (forumFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.jx.action.course_detail", group);
            bundle.putByte("intent_forum_type", (byte) 2);
            forumFragment = FragmentForum.newInstance(bundle);
        }
        showFragment(forumFragment);
    }

    private GroupMemberBean selectedMember() {
        return members.get(memberSpinner.getSelectedItemPosition());
    }

    /**
     * One request per action, told apart by type: 1 group/mainInfo, 2 group/apply, 3
     * group/member/delete, 4 group/dissolution, 5 group/cahngeLeader. key/value is the member for
     * 3 and 5.
     */
    private void requestGroup(byte type, String key, int value) {
        GroupCallback callback = new GroupCallback(type);
        String[] names = key.length() == 0 ? ParamUtils.copyStrings("groupId") : ParamUtils.copyStrings("groupId", key);
        String[] values = key.length() == 0 ? ParamUtils.toStrings(group.getId()) : ParamUtils.toStrings(group.getId(), value);
        switch (type) {
            case 1:
                ResourceApi.getInstance().getMainInfo(callback, names, values);
                break;
            case 2:
                ResourceApi.getInstance().applyToGroup(callback, names, values);
                break;
            case 3:
                ResourceApi.getInstance().deleteMember(callback, names, values);
                break;
            case 4:
                ResourceApi.getInstance().dissolveGroup(callback, names, values);
                break;
            case 5:
                ResourceApi.getInstance().changeLeader(callback, names, values);
                break;
        }
        if (type != 1) {
            loadingDialog.showMessage("请稍候...", this);
        }
    }

    private void showGroupDetail() {
        tvMemberNum.setText(String.format(resources.getString(R.string.text_group_members_number), groupDetail.getMemberSize()));
        tvFansNum.setText(String.format(resources.getString(R.string.text_group_fans_number), groupDetail.getFoucsCount()));
        tvLeader.setText("组长：" + groupDetail.getLeaderName());
        boolean member = groupDetail.getIfOperation() == 1;
        btnJoin.setVisibility(member || groupDetail.isLeader() ? View.GONE : View.VISIBLE);
        btnJoin.setEnabled(!groupDetail.isApplying());
        btnJoin.setText(groupDetail.isApplying() ? "审核中" : "加入小组");
        btnExit.setVisibility(member && !groupDetail.isLeader() ? View.VISIBLE : View.GONE);
        btnApplyMember.setVisibility(groupDetail.isLeader() ? View.VISIBLE : View.GONE);
        btnApplyMember.setText("成员申请(" + groupDetail.getApplyNumber() + ")");
        btnDissolve.setVisibility(groupDetail.isLeader() ? View.VISIBLE : View.GONE);
        layoutLeader.setVisibility(groupDetail.isLeader() ? View.VISIBLE : View.GONE);
        members.clear();
        members.addAll(groupDetail.getCoopGroupMemberList());
        memberAdapter.notifyDataSetChanged();
    }

    private class GroupCallback extends NetworkCallback {

        private byte type;

        public GroupCallback(byte type) {
            this.type = type;
        }

        @Override
        public void onResult(NetworkResultBean result) {
            if (result.getCode() != ErrorCodes.CODE_20000.intValue()) {
                ToastUtils.showShortToast(result.getMessage());
                return;
            }
            switch (type) {
                case 1:
                    groupDetail = JSON.parseObject(result.getData(), GroupDetailBean.class);
                    showGroupDetail();
                    break;
                case 4:
                    ToastUtils.showShortToast(result.getMessage());
                    Intent intent = new Intent();
                    intent.putExtra("intent_key_group_dissolution", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                default:
                    ToastUtils.showShortToast(result.getMessage());
                    requestGroup((byte) 1, "", 0);
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
            exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String errorMessage) {
            DialogUtils.hideDialog(loadingDialog);
        }
    }
}
