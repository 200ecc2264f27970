/*
 * Runs the create-group form: the user picks or shoots an avatar, the image is cropped and
 * uploaded to get a logo id, and the form is then validated and sent with that id. Clicks go
 * through onViewClick. The avatar path runs from showPicDialog to pickListener, then
 * onActivityResult, cropImage, onActivityResult again and uploadLogo, whose success stores
 * uploadedLogoId. validateAndSubmit refuses to submit while that id is still 0, so the upload has
 * to finish before confirming can create the group. photoFile and photoUri are shared by these
 * steps and are rewritten by each capture and each crop.
 */
package cn.valmetia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.group.RegGroupLogBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.NetworkUtils;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ApiUrls;
import cn.valmetia.network.ResourceApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.DialogSelectPic;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class FragmentCreateGroup extends FragmentBase {

    @Bind(R.id.et_group_name)
    EditText etGroupName;
    @Bind(R.id.et_group_tag)
    EditText etGroupTag;
    @Bind(R.id.et_group_intro)
    EditText etGroupIntro;
    @Bind(R.id.cb_moco_rules)
    CheckBox cbMocoRules;
    @Bind(R.id.cancel_create_group)
    Button cancelCreateGroup;
    @Bind(R.id.confirm_create_gruop)
    Button confirmCreateGruop;
    @Bind(R.id.groupAvatar)
    ImageView groupAvatar;
    @Bind(R.id.choice_group_img)
    Button choiceGroupImg;
    /**
     * Replaced with a new dialog each time showPicDialog runs.
     */
    private DialogSelectPic selectPicDialog;
    private UserConfig userConfig;

    /**
     * Holds the camera output file, and later the crop output file. cropImage always replaces it,
     * so when the crop result arrives it points at the cropped image that uploadLogo sends.
     */
    private File photoFile;

    // 填写的小组信息
    private String groupName;
    private String groupTags;
    private String groupIntro;
    // 小组标签个数校验
    private int fullWidthSeparatorCount;
    /**
     * Set by countTagSeparators and read only by the tag-count range checks in validateAndSubmit.
     */
    private int asciiSeparatorCount;
    /**
     * Used as the crop source: the camera output file after a capture, or the picked content uri
     * after a gallery pick.
     */
    private Uri photoUri;
    @Bind(R.id.rl_choise_iavatar)
    RelativeLayout rlIavatar;

    // 上传成功后返回的小组头像Id
    private int uploadedLogoId;

    /**
     * Receives the option chosen in DialogSelectPic and starts the matching activity. Its result
     * comes back to onActivityResult under request code 1002 (gallery) or 1001 (camera).
     */
    private DialogSelectPic.OnPicSourceSelectedListener pickListener = new DialogSelectPic.OnPicSourceSelectedListener() {
        @Override
        public void onPicSourceSelected(int sourceId) {
            switch (sourceId) {
                case R.id.rl_profile_local_photo:
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 1002);

                    break;
                case R.id.rl_profile_take_photo:
                    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file is named after the current time in milliseconds under
                    // AppConfig.imageDir. The camera writes its full image there through
                    // EXTRA_OUTPUT, and onActivityResult later reads it back through photoUri.
                    photoFile = new File(AppConfig.imageDir + System.currentTimeMillis() + ".jpg");
                    photoUri = Uri.fromFile(photoFile);
                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(imageCaptureIntent, 1001);

                    break;
            }
        }
    };

    @Override
    public void onViewClick(View v) {
        // The avatar image and the choose-image button both open the same picker dialog.
        switch (v.getId()) {
            case R.id.groupAvatar:
            case R.id.choice_group_img:
                MobclickAgent.onEvent(context, CountEvents.groupCreateAvatarClick);
                showPicDialog();
                break;
            case R.id.cancel_create_group:
                getActivity().finish();
                break;
            case R.id.confirm_create_gruop:
                // 校验填写信息之后提交
                validateAndSubmit();
                break;
        }
    }

    /**
     * Reads the three fields and runs the checks in order, showing only the first failing message
     * as a toast. For example, a missing avatar is reported even when the other fields are also
     * empty.
     */
    private void validateAndSubmit() {
        // 校验信息完整性
        groupName = etGroupName.getText().toString().trim();
        groupTags = etGroupTag.getText().toString();
        // 统计小组标签中的分号个数
        countTagSeparators(groupTags);
        groupIntro = etGroupIntro.getText().toString().trim();
        if (uploadedLogoId == 0) {
            ToastUtils.showLongToast("请上传小组头像");
        } else if (TextUtils.isEmpty(groupName) | TextUtils.isEmpty(groupTags) | TextUtils.isEmpty(groupIntro) | !cbMocoRules.isChecked()) {
            ToastUtils.showLongToast("请完整填写小组信息");
        } else if (groupName.equals(groupTags) && groupTags.equals(groupIntro)) {
            ToastUtils.showLongToast("组名、标签、介绍不能完全相同额！");
        } else if (groupName.length() > 20) {
            ToastUtils.showLongToast("小组名称不超过20字");
        } else if (fullWidthSeparatorCount + asciiSeparatorCount < 2) {
            ToastUtils.showLongToast("小组标签在3-10个以内，不同标签请用分号隔开");
        } else if (fullWidthSeparatorCount + asciiSeparatorCount > 10) {
            ToastUtils.showLongToast("小组标签在3-10个以内，不同标签请用分号隔开");
        } else {
            // 验证无误之后提交
            try {
                // If encoding fails, the stack trace is printed and the user sees no toast.
                createGroup(uploadedLogoId, groupName, groupTags, groupIntro);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void countTagSeparators(String groupTags) {
        String fullWidthSeparator = "；";
        String asciiSeparator = ";";
        // Each separator is one character, so the drop in length after removing them equals their
        // count. For example, "a；b；c" has length 5 and "abc" has length 3, so the count is 2. The
        // ASCII count on the next line works the same way.
        fullWidthSeparatorCount = groupTags.length() - groupTags.replace(fullWidthSeparator, "").length();
        asciiSeparatorCount = groupTags.length() - groupTags.replace(asciiSeparator, "").length();
    }

    /**
     * 创建小组
     */
    private void createGroup(int logoId, String name, String tags, String intro) throws UnsupportedEncodingException {
        // 创建小组信息
        byte eventCode = (byte) 13;
        // Parameter names and values are paired by position, so the two arrays must keep the same
        // order (name, introduction, logoId, tags). The event code 13 is what
        // GroupCreateCallback.onResult switches on.
        ResourceApi.getInstance().addGroup(new GroupCreateCallback(eventCode), ParamUtils.copyStrings(new String[]{"name", "introduction", "logoId", "tags"}), ParamUtils.toStrings(name, intro, logoId, tags));
    }



    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_group;
    }

    public static FragmentCreateGroup newInstance() {
        return new FragmentCreateGroup();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void initData() {
        // GroupCreateCallback hides this dialog when the create request ends or fails.
        loadingDialog = new ProgressDialog(context);
        userConfig = UserConfig.getInstance(context);
    }

    @Override
    public void initView() {
        // 默认焦点放在头像区域
        rlIavatar.setFocusable(true);
        rlIavatar.setFocusableInTouchMode(true);
        rlIavatar.requestFocus();
    }

    @Override
    public void initListener() {
        groupAvatar.setOnClickListener(this);
        choiceGroupImg.setOnClickListener(this);
        cancelCreateGroup.setOnClickListener(this);
        confirmCreateGruop.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {

    }

    @Override
    public void initTag() {
        // pageName is also used as the fragment tag when showPicDialog shows the picker.
        pageName = "ValmeTia:" + FragmentCreateGroup.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fills every @Bind field from the inflated view. initView and initListener dereference
        // these fields, so they depend on this binding.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showPicDialog() {
        selectPicDialog = DialogSelectPic.init();
        selectPicDialog.setListener(pickListener);
        selectPicDialog.show(getFragmentManager(), pageName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 拍照，1002 相册选择，1000 裁剪
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                // After a capture, photoUri still points at the file the camera wrote, so that
                // file is what gets cropped.
                cropImage(photoUri);
            } else if (requestCode == 1002) {
                if (data != null) {
                    // For a gallery pick, the crop is written to a separate file, which is the one
                    // uploaded.
                    photoUri = data.getData();
                    cropImage(data.getData());
                }
            } else if (requestCode == 1000) {
                // Without a connection nothing is uploaded, and the crop result, including its
                // preview bitmap, is dropped.
                if (NetworkUtils.isNetworkConnected()) {
                    // The file that gets uploaded is photoFile, where the crop was written. The
                    // bitmap returned by the crop is only shown in the preview.
                    uploadLogo(photoFile);
                    if (data != null) {
                        Bitmap photo = data.getParcelableExtra("data");
                        groupAvatar.setImageBitmap(photo);
                    }
                } else {
                    ToastUtils.showLongToast("网络为连接，请检查网络");
                }
            }
        }
    }

    private void cropImage(Uri source){
        // Asks a crop activity to process the source image, and its result returns under request
        // code 1000.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // The crop is square (1:1) and scaled to 270x270. It is returned inline through
        // "return-data" and also written to a new file, which becomes photoFile.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 270);
        intent.putExtra("outputY", 270);
        intent.putExtra("return-data", true);
        // Replaces photoFile before the crop starts, so a camera capture file is no longer the
        // upload target.
        photoFile = new File(AppConfig.imageDir + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, 1000);
    }

    private void uploadLogo(File f) {
        // The random UUID is sent as the upload's name.
        UUID uuid = UUID.randomUUID();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("token", "" + UserConfig.getInstance(context).getUserToken());
        params.addBodyParameter("file", f);
        params.addQueryStringParameter("name", "" + uuid);
        // The whole file is sent as one part, chunk 0 of 1 chunks.
        params.addQueryStringParameter("chunk", "0");
        params.addQueryStringParameter("chunks", "1");
        params.addQueryStringParameter("file_name", f.getName());
        params.addQueryStringParameter("file_size", "" + f.length());

        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
        httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, ApiUrls.uploadGroupLogo, params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                // Only a 200 response is parsed. The id from the JSON data object becomes
                // uploadedLogoId, which unlocks submission.
                if (responseInfo.statusCode == 200) {
                    String s = responseInfo.result;
                    RegGroupLogBean logBean = new Gson().fromJson(s, RegGroupLogBean.class);
                    uploadedLogoId = logBean.getData().getId();
                    // Clears Glide's memory cache after a successful upload.
                    Glide.get(context).clearMemory();
                    ToastUtils.showLongToast("保存成功");
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
            }
        });

    }

    /**
     * 创建小组的请求回调
     */
    private class GroupCreateCallback extends NetworkCallback {
        /**
         * Chooses which branch of onResult handles the response.
         */
        private byte requestCode;

        public GroupCreateCallback(byte requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onResult(NetworkResultBean networkResultBean) {

            // Only code 13 is handled; a response with any other code does nothing here.
            switch (requestCode) {
                case 13:
                    // The success result arrives through onResult, and it is checked by the
                    // result code from the response.
                    if (networkResultBean.getCode() == ErrorCodes.SUCCESS.intValue()) {
                        ToastUtils.showLongToast("创建成功");
                        getActivity().finish();
                    } else {
                        ToastUtils.showLongToast("请仔细检查小组标签信息");
                    }
                    break;
            }
        }

        /**
         * Casts the host activity to ActivityBase, so this fragment must be hosted by an
         * ActivityBase subclass.
         */
        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase) getActivity()).exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            // Both the normal end and the error path hide the loading dialog created in initData.
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String requestUrl) {
            DialogUtils.hideDialog(loadingDialog);
        }
    }
}
