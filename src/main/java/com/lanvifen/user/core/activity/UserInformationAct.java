/*
 * Shows the signed-in user's profile from the shared user-info live data and lets the user change
 * sex, birthday and avatar, open the class screen, and open level or QR-code web pages. Sex and
 * birthday edits stay on screen until back is pressed. setSave then either finishes at once or
 * posts them, and on success it writes them into the profile and saves it. An avatar change runs
 * through a permission request, the camera or gallery, a cropping screen, an upload and a profile
 * update. Each step hands off through onActivityResult or a callback keyed by a request code. The
 * sex dialog reports its choice back through WeakActHandler.
 */
package com.lanvifen.user.core.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;
import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.permission.PermissionSettingDialog;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;
import com.lanvifen.user.core.activity.web.UserDefaultWebAct;
import com.lanvifen.user.core.customview.wheelview.TimeSelectDialog;

import app.speech.download.NetworkProbe;
import app.main.common.config.StoragePaths;
import app.util2.CollectionUtils;
import app.base.UrlPathUtil;
import app.callback2.RequestListener2;
import app.permission.PermissionDeniedHandler;
import app.permission.PermissionDialogs;
import app.analytics.speech.ZhugeEventTracker;
import app.user.dialog.SexSelectDialog;
import app.user.helper.ParseUtils;
import app.wheelpicker.TimeSelectListener;
import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 用户个人信息页面
 */

@Route(path = "/userCore/ui_userInformation")
public class UserInformationAct extends UserBaseAct implements RequestListener2, View.OnClickListener, TimeSelectListener,
        DialogInterface.OnDismissListener,OSSFileUploadCallback {

    /**
     * Id of the signed-in user, read once in setupData and sent as uid when sex or birthday are
     * saved.
     */
    public String userId;

    public RelativeLayout selectSexLayout,qrCodeLayout, levelLayout, classLayout, birthdayLayout;
    public ImageView headImage, headChangeImage, leftIcon;
    public TextView titleText, classText, nameText, ekNumText, schoolText, levelText, sexText, birthdayText;

    public TimeSelectDialog timeDialog;
    public SexSelectDialog sexDialog;

    /**
     * Server value for gender sent by setSave. It starts as man and is only overwritten when the
     * label reads 男 or 女, so any other label text sends the last mapped value.
     */
    public String sex = "man";
    public  String birthday;

    /**
     * Profile taken from the user-info live data and replaced on every resume. It may be null, in
     * which case the labels keep their layout text and setSave finishes without a request.
     */
    public UserInfoEntity userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must be looked up before initEvents attaches listeners and before setupData fills
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_information);
        initViews();
        initEvents();
        setupData();
    }

    /**
     * 初始化事件监听
     */
    public final void initEvents() {
        classLayout.setOnClickListener(this);
        selectSexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);

        levelLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);

        headImage.setOnClickListener(this);
        headChangeImage.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        titleText.setOnClickListener(this);
    }

    /**
     * setupData calls this before any click can open the sex dialog, since onSelectedSex passes
     * the handler to that dialog.
     */
    public final void initHandler() {
        handler = new WeakActHandler(UserInformationAct.this);
    }

    public final void setTitle() {
        setTextInt(true, R.string.user_information);
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);

    }

    public void initViews() {
        classText = findViewById(R.id.tv_user_class);
        selectSexLayout = findViewById(R.id.information_select_sex);
        sexText = findViewById(R.id.information_tv_sex);
        birthdayLayout = findViewById(R.id.information_birthday);
        birthdayText = findViewById(R.id.information_tv_birthday);
        classLayout = findViewById(R.id.information_class);
        qrCodeLayout = findViewById(R.id.information_qrcode);
        levelLayout = findViewById(R.id.information_level);
        headImage = findViewById(R.id.iv_head);
        headChangeImage = findViewById(R.id.iv_head_change);
        nameText = findViewById(R.id.tv_name);
        ekNumText = findViewById(R.id.tv_ek_num);
        schoolText = findViewById(R.id.tv_ek_school);

        levelText = findViewById(R.id.tv_user_level);

        titleText = findViewById(R.id.title_tv_title);
        leftIcon = findViewById(R.id.title_iv_left);

    }

    public void setupData() {
        initHandler();
        setTitle();
        userInfo = new UserInfoEntity();
        userId = UserInfoManager.getInstance().getUid();
        // Overwrites the empty entity just created. When the live data holds no value yet,
        // userInfo becomes null and none of the labels below are set.
        userInfo = UserInfoManager.getInstance().getLiveData().getValue();
        if (userInfo != null) {

            // A missing or empty username clears the label instead of showing the prefix with
            // nothing after it.
            if (userInfo.getUsername() != null && !"".equals(userInfo.getUsername())) {
                ekNumText.setText("晨星号："+userInfo.getUsername());


            } else {
                ekNumText.setText("");
            }

           ImageLoaderManager.getInstance().loadCircleImage(headImage, userInfo.getAvatar(), R.drawable.common_head_default);

            nameText.setText(userInfo.getNicename());
            schoolText.setText(userInfo.getSchool());

            levelText.setText(userInfo.getLevel());
            // kept as the profile has it until another day is picked, and sent with any change
            birthday = userInfo.getBirthday();
            birthdayText.setText(birthday);


            classText.setText(userInfo.getClasses());


            // An empty sex shows 男, matching the man default of the sex field. A null sex falls to
            // the else branch and is set as it is.
            if("".equals(userInfo.getSex())){
                sexText.setText("男");

            }
            else{
                sexText.setText(userInfo.getSex());

            }


        }

        // Built in setupData so the dialog exists before any click can call onTimeOpen; picked
        // dates arrive in onTimeSelect.
        timeDialog = new TimeSelectDialog(this, TimeSelectDialog.Type.YEAR_MONTH_DAY);
        timeDialog.setCyclic(true);
        timeDialog.setTimeSelectListener(this);
        timeDialog.setOnDismissListener(this);

    }

    //拍照请求码
    private int PICK_PHOTO_REQCDE = 24001;
    //相册请求码
    private int PICK_CAMERA_REQCDE = 24002;

    /**
     * Avatar-source dialog; onActivityResult closes it when the camera or gallery returns.
     */
    public Dialog dialog;

    @Override
    public void onClick(View v) {

        // Dispatches by view id. The avatar and its change icon open the same source dialog, and
        // the title-bar back icon goes through setSave just like the hardware back key.
        if (v.getId() == R.id.information_select_sex) { // 选择性别 单选
            onSelectedSex();

        } else if (v.getId() == R.id.information_class) { // 换班级
            openClassesInfo();
        } else if (v.getId() == R.id.information_birthday) { // 选择生日
            onTimeOpen();
        } else if (v.getId() == R.id.title_tv_rigth) {
            // 右侧标题按钮不做处理
        } else if (v.getId() == R.id.title_iv_left) {
            onBack();
        } else if (v.getId() == R.id.iv_head) {
            onChangeHead();
        } else if (v.getId() == R.id.iv_head_change) {
            onChangeHead();
        }
        else if (v.getId() == R.id.information_qrcode) {
            ZhugeEventTracker.trackFlagEvent("student_personalCenter_QrCode", "QrCodeClick");

            // QR code and level both ask the server for a page URL, skipped while CollectionUtils
            // reports the activity as blocked. The reply is opened by onReqSuccess.
            if (!CollectionUtils.isBlocked(UserInformationAct.this)) {
                requestUrlByType("dimension", REQ_USER_DIMENSION);
            }
        } else if (v.getId() == R.id.information_level) {
            ZhugeEventTracker.trackFlagEvent("student_personalCenter_personalLevel", "personalLevelClick");

            if (!CollectionUtils.isBlocked(UserInformationAct.this)) {
                requestUrlByType("expdetail", REQ_USER_EXPDETAIL);
            }
        }
    }


    public void onTimeOpen() {
        timeDialog.show();
    }


    @Override
    public void onTimeClose() {

    }

    @Override
    public void onTimeSelect(String date) {
        // 选中的日期按资料里的格式显示和保存，如 2012年05月01日
        long time = ParseUtils.parseDateToMillis(date);
        // A result of 0 is taken as an unreadable date, so birthday and its label keep their old
        // value.
        if (time == 0) {
            return;
        }
        birthday = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(time));
        birthdayText.setText(birthday);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    public void onChangeHead() {
        // 头像来源：拍照要相机权限，相册要读存储权限
        dialog = new AlertDialog.Builder(this)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Index 0 is the camera item and any other index asks for storage read.
                        // The granted callback in requestPermission then opens the camera or the
                        // gallery depending on which permission was asked.
                        requestPermission(which == 0 ? Manifest.permission.CAMERA : Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Request ids tie server and upload callbacks to their step: 615 saves sex and birthday, 621
     * is the profile update after an avatar upload, 626 and 627 fetch level and QR-code URLs, and
     * 628 tags the avatar upload itself.
     */
    int REQ_UPLOAD_SAVEARME = 615;
    int REQ_CHANGE_SEX = 621;
    int REQ_USER_EXPDETAIL = 626;
    int REQ_USER_DIMENSION = 627;
    int REQ_AVATAR = 628;


    /**
     * 选择性别
     */
    public void onSelectedSex() {
        // The dialog gets the handler, and WeakActHandler writes the choice into sexText. Nothing
        // is sent to the server until setSave.
        sexDialog = new SexSelectDialog(this, handler);
        sexDialog.show();
    }

    public void onBack() {
        setSave();
    }


    @Override
    public void onLoading(float percent, int item) {
        Logger2.info(TAG,"图片上传onStart------onLoading------------percent-------)"+percent);


    }

    @Override
    public void onOssOrder(String orid, int id) {
    }



    @Override
    public void onStart(int id) {
    }

    @Override
    public void onSuccess(String url, String path, int id, long count) {
        // Upload callbacks for other ids are ignored, and the mIsLive check stops view updates
        // once the activity is no longer live.
        if (id != REQ_AVATAR) {
            return;
        }
        if (!mIsLive) {
            return;
        }
        Logger2.info(TAG,"图片上传成功--------------------------！"+path);

        try {
            if (!TextUtils.isEmpty(path)) {
                // The uploaded path is shown at once, then sent as logo after
                // UrlPathUtil.extractPath reduces it. The reply comes back under REQ_CHANGE_SEX,
                // and both reply handlers close the progress dialog opened before the upload.
                ImageLoaderManager.getInstance().loadCircleImage(headImage, path, R.drawable.common_head_default);
                if (NetworkProbe.isNetworkAvailable(mContext)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("logo", UrlPathUtil.extractPath(path, true));
                    reqPostParams("https://mapi.schoolapp.example/student/user/updateuserinfo", params, REQ_CHANGE_SEX, UserInformationAct.this, true);

                    if (userInfo != null) {
                          // The local profile keeps the full path, not the reduced one sent to the
                          // server.
                          userInfo.setAvatar(path);

                    }

                } else {
                    ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onFailure(String url, int mfile, String path, int id, long count) {
        if (id != REQ_AVATAR) {
            return;
        }
        // The progress dialog is closed even when the activity is no longer live; only the toast
        // is skipped then.
        dismissProgressDialog();
        if (!mIsLive) {
            return;
        }
        ToastUtils.showBottomToast("图片上传失败！");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs setSave, which finishes either directly or after the save request replies.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 保存用户信息
            setSave();
        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onReqFailure(int codeerr, String message, int id) {
        // A failed save still closes the screen with the profile unchanged, while a failed avatar
        // profile update closes the progress dialog. Every failure is also passed to
        // NetworkProbe.handleErrorResponse.
        if (id == REQ_UPLOAD_SAVEARME) {
            finish();
        } else if (id == REQ_CHANGE_SEX) {
            dismissProgressDialog();
            ToastUtils.showBottomToast("图片上传失败！");
        }
        NetworkProbe.handleErrorResponse(codeerr, message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile on each resume so a class changed on another screen shows on return.
        // Sex and birthday labels are not refreshed here, so unsaved edits stay on screen.
        userInfo = UserInfoManager.getInstance().getLiveData().getValue();
        if (userInfo != null && userInfo.getClasses() != null) {
            classText.setText(userInfo.getClasses());
        }
    }

    @Override
    public void onReqSuccess(String response, int id) {
        if (id == REQ_USER_EXPDETAIL || id == REQ_USER_DIMENSION) {
            openWebPage(response);
        } else if (id == REQ_CHANGE_SEX) {
            ToastUtils.showBottomToast("图片上传成功！");
            dismissProgressDialog();
        } else if (id == REQ_UPLOAD_SAVEARME) {
            ToastUtils.showToastById(R.string.user_update_infomation_success);
            try {
                // Only after the server accepts the save are the displayed sex text and the chosen
                // birthday copied into the profile and persisted, and then the screen closes. An
                // exception here is logged and leaves the screen open.
                String sex = sexText.getText().toString().trim();
                userInfo.setBirthday(birthday);
                userInfo.setSex(sex);
                UserInfoManager.getInstance().save();
                finish();
            } catch (Exception e) {
                Logger3.debug(TAG, e.toString());
            }

        }
    }

    public void setSave() {
        try {
            // Maps the label to the server value, 男 to man and 女 to woman. For example, picking 女
            // and 2010年03月15日 sends gender woman and dob as that day's milliseconds divided by
            // 1000, that is, seconds.
            String sex = sexText.getText().toString().trim();
            if ("男".equals(sex)) this.sex = "man";
            else if ("女".equals(sex)) this.sex = "woman";
            long time = ParseUtils.parseDateToMillis(birthday);
            // ------- 数据没有修改,直接取消当前acti
            if (userInfo == null || (TextUtils.equals(userInfo.getSex(), sex) && TextUtils.equals(userInfo.getBirthday(), birthday))) {
                finish();
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("uid", userId);
                params.put("dob", (time / 1000) + "");
                params.put("gender", this.sex);
                // The screen stays open until onReqSuccess or onReqFailure for this id closes it.
                reqPostParams("https://mapi.schoolapp.example/student/user/updateuserinfo", params, REQ_UPLOAD_SAVEARME, this, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 打开班级信息
     */
    public final void openClassesInfo() {
        // Does nothing without a profile; otherwise passes the current class text as the class
        // extra.
        if (userInfo != null) {
            Intent intent = new Intent(UserInformationAct.this, UserClassesInfoAct.class);
            intent.putExtra("class", userInfo.getClasses());
            startActivity(intent);
        }
    }


    public void openCamera() {
        try {
            if (!mIsLive) {
                return;
            }
            /**
             * 当手机内存卡存在时
             * */
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                /**
                 * 文件名字
                 * */
                File file = new File(StoragePaths.getInstance().getImagesDir() + "avatar.jpg");

                /**
                 * 调用系统照相回调
                 * */
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // From API 24, a file Uri handed to another app throws, so a content Uri from the
                // FileProvider under the package name plus .user.fileprovider is used and read
                // access is granted. Older versions take the file Uri directly. The camera writes
                // to avatar.jpg in the images directory, which onActivityResult reads back.
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri imageUri = FileProvider.getUriForFile(mContext, getPackageName() + ".user.fileprovider", file);//通过FileProvider创建一个content类型的Uri
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
                // The camera result returns under PICK_PHOTO_REQCDE, which equals the 24001 case
                // in onActivityResult.
                startActivityForResult(intent, PICK_PHOTO_REQCDE);
            } else {
                ToastUtils.showToastById(R.string.common_sdcard_no);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resolves a gallery Uri to a file path by reading the DATA column of its first row. A null
     * cursor, a missing row or any other exception falls back to uri.getPath(), and the cursor is
     * closed in every case.
     */
    public static String getAbsolutePath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            cursor.moveToNext();
            return cursor.getString(0);
        } catch (Exception e) {
            return uri.getPath();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * 活动执行回调
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger3.error("avalar", "返回------requestCode:" + requestCode + "  resultCode" + resultCode);
        try {
            if (resultCode == 24003) {
                data.getBooleanExtra("isopen", false);
            }
            // The source dialog is closed before the result code is checked, so a cancelled pick
            // also closes it. If the activity is no longer live, the method stops here.
            if (dialog != null && dialog.isShowing()) {
                if (!mIsLive) {
                    return;
                }
                dialog.dismiss();
            }
            // Cancelled or failed results stop here for every request code.
            if (resultCode != RESULT_OK) {
                return;
            }
            Uri uri;
            switch (requestCode) {
                //打开相机
                case 24001: {
                    // Reads the same fixed avatar.jpg that openCamera told the camera to write,
                    // and hands it to the cropping screen.
                    String imagePath1 = StoragePaths.getInstance().getImagesDir() + "avatar.jpg";
                    UserClippingImageActivity.startActivity(UserInformationAct.this, imagePath1);
                    break;
                }
                //打开本地相册
                case 24002:
                    uri = data.getData();
                    if (uri != null) {
                        String imagePath = UserInformationAct.getAbsolutePath(mContext, uri);
                        UserClippingImageActivity.startActivity(UserInformationAct.this, imagePath);
                    } else {
                        Logger3.info("avalar", "从相册获取图片失败");
                    }
                    break;

                //请求头像上传
                case 24004:
                    // The 24004 result carries the cropped image path in result_path. The progress
                    // dialog shown here is closed in onFailure or once the profile update replies.
                    String resultPath = data.getStringExtra("result_path");

                    showProgressDialog();

                    // The upload is tagged REQ_AVATAR so onSuccess and onFailure can ignore other
                    // uploads.
                    new OSSFileUploaderService(UserInformationAct.this, REQ_AVATAR).upload("https://common.schoolapp.example/getPass?", true, null, resultPath, 1, 0);

                    break;
            }
        } catch (Exception e) {
        }
    }



    public void requestPermission(final String permission) {
        // Asks for one runtime permission. On grant, the camera permission opens the camera and
        // any other permission opens the gallery.
        PermissionRequest request = AndPermission.with(this).runtime().permission(permission);
        request.rationale(new PermissionDeniedHandler());
        request.onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                if (Manifest.permission.CAMERA.equals(permission)) {
                    openCamera();
                } else {
                    openAlbum();
                }
            }
        });
        request.onDenied(new Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> data) {
                // Permissions denied for good lead to a settings dialog. One button only toasts
                // the missing permission names joined with 、, and the other opens the app's
                // permission settings with request code 111. Other denials just toast.
                if (AndPermission.hasAlwaysDeniedPermission(UserInformationAct.this, data)) {
                    PermissionDialogs.createSettingsDialog(UserInformationAct.this, data, new PermissionSettingDialog.OnDialogClickListener2() {
                        @Override
                        public void onClick2(PermissionSettingDialog dialog) {
                            dialog.dismiss();
                            ToastUtils.showBottomToast(getString(R.string.common_permission_no_permission, TextUtils.join("、", Permission.transformText(UserInformationAct.this, data))));
                        }
                    }, new PermissionSettingDialog.OnDialogClickListener2() {
                        @Override
                        public void onClick2(PermissionSettingDialog dialog) {
                            dialog.dismiss();
                            AndPermission.with(UserInformationAct.this).runtime().setting().start(111);
                        }
                    });
                } else {
                    ToastUtils.showBottomToast(getString(R.string.common_permission_no_permission, TextUtils.join("、", Permission.transformText(UserInformationAct.this, data))));
                }
            }
        });
        request.start();
    }

    //    打开本地相册
    public void openAlbum() {
        try {
            if (!mIsLive) {
                return;
            }
            // The gallery pick returns through onActivityResult under PICK_CAMERA_REQCDE, which
            // equals the 24002 case.
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");

            startActivityForResult(i, PICK_CAMERA_REQCDE);
        } catch (Exception e) {
        }
    }


    //点击个人等级 个人二维码 返回URL
    public final void requestUrlByType(String type, int reqcode) {
        // Checked again here so calls from elsewhere are also skipped while blocked. With no
        // network, a toast is shown instead of a request.
        if (CollectionUtils.isBlocked(UserInformationAct.this)) {
            return;
        }
        if (NetworkProbe.isNetworkAvailable(mContext)) { // 判断网络
            HashMap<String, String> params = new HashMap<>();
            params.put("type", type);
            reqPostParams("https://mapi.schoolapp.example/student/url/get", params, reqcode, UserInformationAct.this, true);
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
        }
    }


    /**
     * Takes the url field of the JSON reply. Malformed JSON or a missing or empty url opens
     * nothing.
     */
    public final void openWebPage(String mRespond) {
        JSONObject ekData = null;
        String url = "";
        try {
            ekData = new JSONObject(mRespond);
            url = ekData.optString("url", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        UserDefaultWebAct.start(mContext, "", url, "", true);

    }



    /**
     * Static and holding only a weak reference, so a queued message does not keep a destroyed
     * activity in memory. Messages arriving after the activity is collected are dropped.
     */
    public static class WeakActHandler extends Handler {
        public WeakReference<UserInformationAct> activityRef;

        public WeakActHandler(UserInformationAct ac) {
            this.activityRef = new WeakReference<>(ac);
        }

        @Override
        public void handleMessage(Message msg) {
            UserInformationAct ac = activityRef.get();
            if (ac == null) {
                return;
            }
            // Only message code 24016 is handled, and its obj is the chosen sex text.
            if (msg.what == 24016) {
                ac.sexText.setText((String) msg.obj); // 设置选择的性别
            }

        }
    }
}
