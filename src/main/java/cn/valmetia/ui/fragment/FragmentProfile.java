/*
 * Shows and edits a user's profile: newInstance puts a UserProfileBean in the arguments, initData
 * reads it back, and bindData fills the avatar, nickname, birthday, gender and introduction rows
 * from it. Row clicks open a picker or dialog. Each edit updates the row text and the in-memory
 * profile first, then sends that one field with the profile id through ScheduleApi.setUserInfo.
 * ProfileUpdateCallback hides the loading dialog and, on success, posts a profile-change event on
 * RxBus. The avatar goes through a permission check, a camera or gallery activity, a crop activity
 * and an xUtils multipart upload, linked by request codes and by the shared avatarFile and
 * avatarUri fields.
 */
package cn.valmetia.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.UserProfileBean;
import cn.valmetia.bean.rxbus.MsgEvent;
import cn.valmetia.bus.RxBus;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.DateUtils;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.SnackbarUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ApiUrls;
import cn.valmetia.network.ScheduleApi;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.mine.ActivityChangePassword;
import cn.valmetia.ui.dialog.DatePickerDialogFragment;
import cn.valmetia.ui.dialog.DialogSelectPic;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class FragmentProfile extends FragmentBase {

    /**
     * Profile being shown and edited; it comes from the arguments set by newInstance, and the
     * editors change it in place so the rows and later requests see the new values.
     */
    private UserProfileBean userProfile;
    private RelativeLayout avatarRow;
    private RelativeLayout nicknameRow;
    private RelativeLayout birthdayRow;
    private RelativeLayout genderRow;
    private RelativeLayout introRow;
    private RelativeLayout changePasswordRow;

    private TextView birthdayText;
    private TextView genderText;
    private TextView introText;
    private TextView nicknameText;
    private CircleImageView avatarImage;
    private DialogSelectPic picSelectDialog;
    private DatePickerDialogFragment datePicker;

    /**
     * Target file of the avatar flow: takePhoto and the gallery branch of onActivityResult create
     * it under AppConfig.imageDir, cropImage writes the crop there, and the crop result uploads
     * it.
     */
    private File avatarFile;
    /**
     * Image the crop step reads: the camera output file's Uri after takePhoto, or the picked
     * image's Uri after a gallery pick.
     */
    private Uri avatarUri;

    /**
     * Receives the source chosen in DialogSelectPic and checks the permission that source needs
     * first. If it is missing and a rationale should be shown, only a toast appears and no request
     * is made. Otherwise the request goes out with code 10 (storage) or 9 (camera), and
     * onRequestPermissionsResult carries on the flow.
     */
    private DialogSelectPic.OnPicSourceSelectedListener picSelectListener = new DialogSelectPic.OnPicSourceSelectedListener() {
        @Override
        public void onPicSourceSelected(int which) {

            switch (which) {
                case R.id.rl_profile_local_photo:

                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            // 向用户展示权限使用原因
                            ToastUtils.showLongToast("请先开启学堂存储权限...");
                        } else {
                            // 向用户请求权限
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
                        }
                    } else {
                        pickPhoto();
                    }

                    break;

                case R.id.rl_profile_take_photo:

                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            // 向用户展示权限使用原因
                            ToastUtils.showLongToast("请先开启学堂app拍照权限...");
                        } else {
                            // 向用户请求权限
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 9);
                        }
                    } else {
                        takePhoto();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Stores the profile as a Serializable argument under the key that initData reads, so the
     * profile is kept with the fragment's arguments.
     */
    public static FragmentProfile newInstance(UserProfileBean profileBean) {

        FragmentProfile pageProfile = new FragmentProfile();
        Bundle args = new Bundle();
        args.putSerializable("bundle_key_profile_bean", profileBean);
        pageProfile.setArguments(args);
        return pageProfile;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void initData() {

        // Shown by the three update methods and hidden by ProfileUpdateCallback.
        loadingDialog = new ProgressDialog(context);

        // Without arguments userProfile stays null, yet bindData and every editor read it, so the
        // fragment has to be made through newInstance.
        if (getArguments() != null) {
            userProfile = (UserProfileBean) getArguments().getSerializable("bundle_key_profile_bean");
        }
    }

    @Override
    public void initView() {

        // 各功能条目
        avatarRow = (RelativeLayout) contentView.findViewById(R.id.rl_profile_avatar);
        nicknameRow = (RelativeLayout) contentView.findViewById(R.id.rl_profile_nickname);
        birthdayRow = (RelativeLayout) contentView.findViewById(R.id.rl_profile_birthday);
        genderRow = (RelativeLayout) contentView.findViewById(R.id.rl_profile_gender);
        introRow = (RelativeLayout) contentView.findViewById(R.id.rl_profile_intro);
        changePasswordRow = (RelativeLayout) contentView.findViewById(R.id.rl_profile_changepw);

        // 各信息占位 TextView
        birthdayText = (TextView) contentView.findViewById(R.id.tv_profile_birthday);
        genderText = (TextView) contentView.findViewById(R.id.tv_profile_gender);
        introText = (TextView) contentView.findViewById(R.id.tv_profile_intro);
        avatarImage = (CircleImageView) contentView.findViewById(R.id.ivAvatar);
        nicknameText = (TextView) contentView.findViewById(R.id.tv_profile_nickname);
    }

    @Override
    public void initListener() {

        // Uses the views set in initView, so initView must run first. All clicks, the avatar
        // image's included, come back to this fragment and are dispatched by id in onViewClick.
        birthdayRow.setOnClickListener(this);
        genderRow.setOnClickListener(this);
        introRow.setOnClickListener(this);
        nicknameRow.setOnClickListener(this);
        avatarRow.setOnClickListener(this);
        changePasswordRow.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    /**
     * Fills the views from userProfile. It needs initView to have bound the views first.
     */
    @Override
    public void bindData() {

        // 加载用户头像
        loadAvatar();

        introText.setText(userProfile.getIntroduction());
        birthdayText.setText(userProfile.getBirthday());
        nicknameText.setText(userProfile.getUsername());

        // The stored sex code maps 1 to male, 0 to female and 2 to other; any other value leaves
        // the gender text unchanged.
        if (userProfile.getSex() == 1) {
            genderText.setText(R.string.profile_male);
        } else if (userProfile.getSex() == 0) {
            genderText.setText(R.string.profile_female);
        } else if (userProfile.getSex() == 2) {
            genderText.setText(R.string.profile_other);
        }
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        // Page tracking is paired: onPageStart here on resume and onPageEnd on pause, both keyed
        // by the pageName set in initTag.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPauseActive() {
        super.onPauseActive();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void initTag() {
        pageName = "AcmeLearn:" + FragmentProfile.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {

        switch (v.getId()) {

            // The avatar row and the avatar image share one case, so both log the same event and
            // open the same picker.
            case R.id.rl_profile_avatar: // 头像选取
            case R.id.ivAvatar:
                MobclickAgent.onEvent(context, CountEvents.profileAvatarClick);
                showAvatarPicker();
                break;

            case R.id.rl_profile_birthday: // 生日选取
                MobclickAgent.onEvent(context, CountEvents.profileBirthdayClick);
                showBirthdayPicker();
                break;

            case R.id.rl_profile_gender: // 性别选取
                MobclickAgent.onEvent(context, CountEvents.profileSexClick);
                showGenderDialog();
                break;

            case R.id.rl_profile_intro: // 个人签名编辑
                MobclickAgent.onEvent(context, CountEvents.profileIntroClick);
                showIntroDialog();
                break;

            case R.id.rl_profile_nickname: // 昵称编辑
                MobclickAgent.onEvent(context, CountEvents.profileNicknameClick);
                // The click is still logged, but the nickname is not editable here; only a
                // snackbar appears.
                SnackbarUtils.showSnackbar(layoutRoot, "昵称不能修改");
                break;

            // Opening the password screen logs no analytics event, unlike the other rows.
            case R.id.rl_profile_changepw:
                openChangePassword();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled camera, gallery or crop activity leaves
        // avatarFile and avatarUri as they were and uploads nothing.
        if (resultCode == Activity.RESULT_OK) {

            // Request codes chain the avatar flow: 1001 (camera) and 1002 (gallery) both lead to
            // cropImage, which starts the crop with 1000. Only the 1000 result uploads avatarFile.
            if (requestCode == 1001) {

                // 剪切图片
                cropImage(avatarUri);

            } else if (requestCode == 1002) {

                // Without result data there is no picked image, so nothing happens.
                if (data != null) {
                    avatarUri = data.getData();
                    // For a gallery image, a new file in the app image folder becomes the upload
                    // target. The crop writes its output to that file.
                    avatarFile = new File(AppConfig.imageDir + System.currentTimeMillis() + ".jpg");

                    // 剪切图片
                    cropImage(data.getData());
                }

            } else if (requestCode == 1000) {

                // avatarFile is the file cropImage named as its output, so the upload sends the
                // cropped image.
                uploadAvatar(avatarFile);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Codes 9 and 10 match the requests made in picSelectListener. When the permission is
        // granted, the flow resumes with takePhoto or pickPhoto, so the user does not choose the
        // source again.
        switch (requestCode) {
            case 9:

                // An empty grantResults array is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 操作同意
                    takePhoto();
                } else {
                    SnackbarUtils.showSnackbar(layoutRoot, "请开启学堂app拍照权限...");
                }
                break;

            case 10:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 操作同意
                    pickPhoto();
                } else {
                    SnackbarUtils.showSnackbar(layoutRoot, "请先开启学堂存储权限...");
                }
                break;

            default:
                break;
        }
    }

    /**
     * 通知父页面修改成功
     */
    private void postProfileChangedEvent() {

        // Subscribers tell this event apart by its message string; unlike the avatar event it
        // carries no content.
        MsgEvent event = new MsgEvent();
        event.setMsg("broadcast_action_profile_change");
        RxBus.getInstance().post(event);
    }

    /**
     * 加载用户头像
     */
    private void loadAvatar() {

        // The URL depends only on the profile id, the size 64 and the stored token, so it stays
        // the same after an upload. The change_pic value used as Glide's signature is what makes a
        // new avatar a separate cache entry.
        String avatarUrl = UrlFactory.getInstance().getAvatarUrl(userProfile.getId(), 64, UserConfig.getInstance(context).getUserToken());
        Glide.with(context).load(avatarUrl)
                .signature(new StringSignature(userProfile.getChange_pic()))
                .into(avatarImage);
    }

    /**
     * 上传头像文件到服务器，通过xutils
     *
     * @param file                 上传的多媒体文件
     */
    private void uploadAvatar(File file) {

        // Sent as a multipart POST with the user id and token from UserConfig, made into strings
        // by appending "", and the cropped file.
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("user_id", UserConfig.getInstance(context).getUserId() + "");
        params.addBodyParameter("token", UserConfig.getInstance(context).getUserToken() + "");
        params.addBodyParameter("file", file);

        // 网络框架请求头像更新结果，访问服务器网络接口
        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, ApiUrls.uploadAvatar, params,
                new com.lidroid.xutils.http.callback.RequestCallBack<Object>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<Object> responseInfo) {

                        // The response body is cast to String and parsed with fastjson, and a code
                        // equal to CODE_20000 counts as success. postAvatarChangedEvent runs after
                        // this check whatever the code was.
                        JSONObject result = JSON.parseObject((String) responseInfo.result);
                        if (ErrorCodes.CODE_20000.equals(result.getInteger("code"))) {
                            // A new random UUID changes the Glide signature, so the loadAvatar
                            // that follows fetches the new image instead of the cached one.
                            userProfile.setChange_pic(UUID.randomUUID().toString());
                            loadAvatar();
                            SnackbarUtils.showSnackbar(layoutRoot, context.getString(R.string.toast_upload_image_success));
                        }

                        // 发出广播，通知上层所有归属页面刷新数据
                        postAvatarChangedEvent();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart shows the upload-started snackbar; onFailure only shows a
                        // failure snackbar and leaves the profile unchanged.
                        SnackbarUtils.showSnackbar(layoutRoot, context.getString(R.string.toast_start_upload_image));
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
                        SnackbarUtils.showSnackbar(layoutRoot, context.getString(R.string.toast_upload_image_fail));
                    }

                });
    }

    /**
     * 调用系统方法剪切得到图片文件，并回传自己设置的值的code，在onActivtyResult方法中进行接下来的操作
     *
     * @param uri Uri
     */
    private void cropImage(Uri uri) {

        // Uses the camera app's crop action for a 1:1 image of 270×270. The output is written to
        // avatarFile, so the later upload reads the cropped file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");// 设置允许裁剪
        intent.putExtra("aspectX", 1); //设置宽高比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 270); // 设置裁剪图片宽高
        intent.putExtra("outputY", 270);
        intent.putExtra("return-data", true); // 返回数据
        // avatarFile must already be set here; takePhoto sets it on the camera path and
        // onActivityResult on the gallery path. On the camera path the input Uri and the output
        // are the same file, so the crop overwrites the photo. Only this file is read afterwards,
        // not the result intent's data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarFile)); //输出位置
        startActivityForResult(intent, 1000);
    }

    /**
     * 开启系统方法拍照得到图片的uri，并回传自己设置的值的code，在onActivtyResult方法中进行接下来的操作
     */
    private void takePhoto() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的存储路径，这里放入应用图片文件夹下。
        avatarFile = new File(AppConfig.imageDir + System.currentTimeMillis() + ".jpg");
        // Kept in avatarUri because the 1001 result is handled without reading the returned
        // intent, and the crop then starts from this Uri.
        avatarUri = Uri.fromFile(avatarFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
        startActivityForResult(intent, 1001);
    }

    /**
     * 调用相册，并回传自己设置的值的code，在onActivtyResult方法中进行接下来的操作
     */
    private void pickPhoto() {

        // The chosen image's Uri comes back as the result data for request 1002.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");  // 设置intent的数据类型
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 1002);
    }

    private void openChangePassword() {

        Intent intent = new Intent(context, ActivityChangePassword.class);
        startActivity(intent);
    }

    /**
     * 显示头像选取器的主方法
     */
    private void showAvatarPicker() {

        picSelectDialog = DialogSelectPic.init();
        picSelectDialog.setListener(picSelectListener);
        // The dialog reports the chosen source to picSelectListener; pageName serves as its tag.
        picSelectDialog.show(getFragmentManager(), pageName);
    }

    /**
     * alertdialog显示修改性别，选择男女
     */
    private void showGenderDialog() {

        AlertDialog.Builder genderBuilder = new AlertDialog.Builder(getActivity());
        genderBuilder.setTitle(R.string.profile_gender_choice);

        // Item indexes equal the sex codes bindData reads (0 female, 1 male, 2 other), so the
        // chosen index is stored and sent unchanged. For example, picking the second item shows
        // profile_male, sets sex 1 and calls updateGender(1).
        final String[] items = new String[3];
        items[0] = "女";
        items[1] = "男";
        items[2] = "保密";

        genderBuilder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                //保存每次选择的item的下标

                if (item == 1) {
                    genderText.setText(R.string.profile_male);
                } else if (item == 0) {
                    genderText.setText(R.string.profile_female);
                } else if (item == 2) {
                    genderText.setText(R.string.profile_other);
                }

                // The row and the in-memory profile change before the server answers; a failed
                // request does not revert them.
                userProfile.setSex(item);

                updateGender(item);
            }
        });

        genderBuilder.show();
    }

    /**
     * alertdialog显示修改个人签名
     */
    private void showIntroDialog() {

        AlertDialog.Builder introBuilder = new AlertDialog.Builder(getActivity());
        introBuilder.setTitle(R.string.profile_modification_intro);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.modification_intro_dialog, null);
        introBuilder.setView(view);

        final EditText editText = (EditText) view.findViewById(R.id.etContent);
        // Prefilled with the current introduction, so the user edits it rather than retyping it.
        editText.setText(userProfile.getIntroduction());

        introBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            //设置确定按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //获取EditView中的输入内容
                String userContent = editText.getText().toString();

                if (userContent == null) {
                    userProfile.setIntroduction(null);
                    introText.setText(null);
                    updateIntroduction(null);
                } else {
                    // As with the other editors, the row text and profile are updated before the
                    // request is sent.
                    userProfile.setIntroduction(userContent);
                    introText.setText(userContent);
                    updateIntroduction(userContent);
                    dialog.dismiss();
                }
            }
        });

        introBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            //设置取消按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        introBuilder.show();
    }

    /**
     * 通知归属页面 头像更改
     */
    private void postAvatarChangedEvent() {

        // Carries the new change_pic value as its content, the same value that keys the avatar
        // cache in loadAvatar.
        MsgEvent event = new MsgEvent();
        event.setMsg("broadcast_action_profile_pic");
        event.setContent(userProfile.getChange_pic());
        RxBus.getInstance().post(event);
    }

    /**
     * 更改生日字段文本
     *
     * @param birth String
     */
    public void updateBirthday(String birth) {

        // Updates the row and the profile, then sends the change. The string is stored as given,
        // and showBirthdayPicker parses the stored value as yyyy-MM-dd.
        birthdayText.setText(birth);
        userProfile.setBirthday(birth);

        updateBirthdayOnServer(birth);
    }

    /**
     * 显示生日数据选取对话框
     */
    private void showBirthdayPicker() {

        // Starts the picker at the stored birthday, or at today when none is set. For example, a
        // March birthday gives Month 2, because Calendar months start at 0.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(userProfile.getBirthday() != null ?
                DateUtils.parseDate(userProfile.getBirthday(), "yyyy-MM-dd") : new Date());

        Bundle args = new Bundle();
        args.putInt("Year", calendar.get(Calendar.YEAR));
        args.putInt("Month", calendar.get(Calendar.MONTH)); // 0-11
        args.putInt("Day", calendar.get(Calendar.DAY_OF_MONTH)); // 1-31
        // A new picker is created on each call and shown with pageName as its tag.
        datePicker = new DatePickerDialogFragment();

        datePicker.setArguments(args);
        datePicker.setCancelable(true);
        datePicker.show(getFragmentManager(), pageName);
    }

    /**
     * 更新性别
     *
     * @param item int
     */
    private void updateGender(int item) {

        // Sends only the id and the changed field: the names go through ParamUtils.copyStrings and
        // the values through ParamUtils.toStrings. The loading dialog is shown after the request
        // starts and is hidden by the callback. getActivity must be an ActivityBase for the cast.
        String[] fields = new String[]{"id", "sex"};
        String[] values = ParamUtils.toStrings(userProfile.getId(), item);
        ScheduleApi.getInstance().setUserInfo(new ProfileUpdateCallback((byte) 6), ParamUtils.copyStrings(fields), values);
        loadingDialog.showMessage(resources.getString(R.string.loading_save_userinfo), (ActivityBase) getActivity());
    }

    private void updateBirthdayOnServer(String birth) {

        // Same request shape as updateGender, with the birthday field.
        String[] fields = {"id", "birthday"};
        String[] values = ParamUtils.toStrings(userProfile.getId(), birth);
        ScheduleApi.getInstance().setUserInfo(new ProfileUpdateCallback((byte) 6), ParamUtils.copyStrings(fields), values);
        loadingDialog.showMessage(resources.getString(R.string.loading_save_userinfo), (ActivityBase) getActivity());
    }

    private void updateIntroduction(String intro) {

        // Same request shape, with the introduction field; the text is sent as entered.
        String[] fields = {"id", "introduction"};
        String[] values = ParamUtils.toStrings(userProfile.getId(), intro);
        ScheduleApi.getInstance().setUserInfo(new ProfileUpdateCallback((byte) 6), ParamUtils.copyStrings(fields), values);
        loadingDialog.showMessage(resources.getString(R.string.loading_save_userinfo), (ActivityBase) getActivity());
    }

    /**
     * 用户资料修改请求的结果回调
     */
    private class ProfileUpdateCallback extends NetworkCallback {

        /**
         * Chooses the branch in onResult. All three update methods pass 6, and any other value
         * makes onResult do nothing.
         */
        private byte actionType;

        public ProfileUpdateCallback(byte action) {
            this.actionType = action;
        }

        @Override
        public void onResult(NetworkResultBean networkResultBean) {

            switch (actionType) {

                case 6:

                    // On CODE_20000 the success snackbar appears only when the response data is
                    // non-empty, but the profile-change event is posted either way. Other codes
                    // are not reported here.
                    if (networkResultBean.getCode() == ErrorCodes.CODE_20000) {

                        if (!TextUtils.isEmpty(networkResultBean.getData())) {
                            SnackbarUtils.showSnackbar(layoutRoot, resources.getString(R.string.toast_update_success));
                        }

                        // 通知父节点数据更改
                        postProfileChangedEvent();
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * An expired session leaves the screen through the host's exitToLogin.
         */
        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase) getActivity()).exitToLogin();
        }

        /**
         * The end hook and the error hook both hide the loading dialog shown by the update
         * methods.
         */
        @Override
        public void onRequestEnd() {
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String error) {
            // 取消加载对话框
            DialogUtils.hideDialog(loadingDialog);
        }
    }
}
