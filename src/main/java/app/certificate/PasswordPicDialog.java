/*
 * Shows the current user's profile details and a password on a card that can be saved as an image.
 * The constructor sizes the window by screen orientation and wires the buttons. bindUserInfo must
 * be called afterwards to fill the views. Saving first shows a permission explanation, then a
 * runtime storage request. Once permission is granted, captureBitmap draws contentLayout into a
 * bitmap and saveBitmap hands it to ImageSaver. The re-login button does nothing until
 * setReLoginListener supplies a handler.
 */
package app.certificate;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvifen.business.R;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.permission.PermissionSettingDialog;

import app.base.ImageSaver;
import app.permission.PermissionDeniedHandler;
import app.permission.PermissionDialogs;
import app.util2.ScreenUtil;
import app.util2.ToastUtils;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.List;

/***
 * 展示保存密码的Dialog
 */
public class PasswordPicDialog extends Dialog {
    public LinearLayout contentLayout;
    public ImageView headImage;
    public TextView nameTv;
    public TextView schoolTv;
    public TextView classTv;
    public TextView yikeNumTv;
    public TextView pwdTv;
    public TextView saveTv;
    public TextView reLoginTv;
    public UserInfoEntity userInfo;
    public Activity activity;

    public PasswordPicDialog(Activity context) {
        super(context, R.style.CustomDialog_2);
        setContentView(R.layout.pwd_pic_dialog);
        activity = context;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setDimAmount(0.75f);
        getWindow().setWindowAnimations(R.style.Dialogstyle_3);

        // In landscape the width is screen height minus 80, and in portrait it is screen width
        // minus 140, e.g. 1080 gives 940. Any other orientation value leaves the width unchanged.
        int ori = context.getResources().getConfiguration().orientation;//获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            lp.width = ScreenUtil.getScreenHeight() - 80;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            lp.width = ScreenUtil.getScreenWidth() - 80 - 60;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        bindViews();
    }

    public final void bindViews() {
        contentLayout = findViewById(R.id.ll_content_layout);
        headImage = findViewById(R.id.iv_head);
        nameTv = findViewById(R.id.tv_name);
        schoolTv = findViewById(R.id.tv_school_name);
        classTv = findViewById(R.id.tv_class_name);
        yikeNumTv = findViewById(R.id.tv_yike_num_name);
        pwdTv = findViewById(R.id.tv_pwd_name);
        saveTv = findViewById(R.id.tv_save);
        reLoginTv = findViewById(R.id.tv_re_login);
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onGranted goes on to the runtime request in requestPermission, and
                // onAlreadyGranted saves at once. onDenied leaves the dialog as it is.
                PermissionDialogs.showPermissionRequest(activity, false,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        activity.getString(R.string.common_intro_sd),
                        new PermissionDialogs.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }

                            @Override
                            public void onAlreadyGranted() {
                                saveBitmap(contentLayout);

                            }
                            @Override
                            public void onDenied() {
                            }
                        });
            }
        });
        // Empty by default; setReLoginListener replaces it.
        reLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新登录
            }
        });
    }

    /**
     * On grant it saves the card. On denial it offers the app's permission settings if the user
     * chose never to be asked again, and otherwise shows a toast.
     */
    public final void requestPermission(String... permissions) {
        PermissionRequest request = com.yanzhenjie.permission.AndPermission.with(activity).runtime().permission(permissions);
        request.rationale(new PermissionDeniedHandler());
        request.onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                saveBitmap(contentLayout);
            }
        });
        request.onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> data) {
                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                    // The first button only closes the settings dialog. The second also opens the
                    // app's permission settings page with request code 1.
                    PermissionDialogs.createSettingsDialog(activity, data, new PermissionSettingDialog.OnDialogClickListener2() {
                        @Override
                        public void onClick2(PermissionSettingDialog dialog) {
                            dialog.dismiss();
                        }
                    }, new PermissionSettingDialog.OnDialogClickListener2() {
                        @Override
                        public void onClick2(PermissionSettingDialog dialog) {
                            dialog.dismiss();
                            com.yanzhenjie.permission.AndPermission.with(activity).runtime().setting().start(1);
                        }
                    });
                } else {
                    ToastUtils.showToastById(R.string.common_camera_no_permission);
                }
            }
        });
        // Nothing is requested until start, which comes after all callbacks are registered.
        request.start();
    }

    public final long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * Needs a laid-out view: its current width and height size the bitmap, and Bitmap.createBitmap
     * throws on a zero dimension.
     */
    public final Bitmap captureBitmap(View view) {
        view.measure(view.getLayoutParams().width, view.getLayoutParams().height);
        // 先用单行位图估算整图所需内存，超过可用上限时不创建
        Bitmap mbitmap = Bitmap.createBitmap(view.getWidth(), 1, Bitmap.Config.ARGB_8888);
        // An ARGB_8888 row takes 4 bytes per pixel, so a 900 x 1400 view needs 3600 x 1400 =
        // 5,040,000 bytes. If that reaches the heap limit from getMaxMemory, the method returns
        // null instead of allocating.
        int mem = mbitmap.getRowBytes() * view.getHeight();
        long sm = getMaxMemory();
        if (mem >= sm) {
            return null;
        }
        mbitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mbitmap);
        // view.draw paints the view and its children into the bitmap at their current size.
        view.draw(canvas);
        return mbitmap;
    }


    /**
     * The user live data must hold an entity, since a null value would throw at getAvatar. The
     * avatar is loaded as a circle, with the default head image as placeholder.
     */
    public void bindUserInfo(String pwd) {
        userInfo = UserInfoManager.getInstance().getLiveData().getValue();
        ImageLoaderManager.getInstance().loadCircleImage(headImage, userInfo.getAvatar(), R.drawable.common_head_default);
        nameTv.setText(userInfo.getNicename());
        schoolTv.setText(userInfo.getSchool());
        classTv.setText(userInfo.getClasses());
        yikeNumTv.setText(userInfo.getUsername());
        pwdTv.setText(pwd);
    }

    //重新登录监听
    public void setReLoginListener(View.OnClickListener listener) {
        // A null listener is ignored and the existing handler is kept.
        if (listener == null) {
            return;
        }
        reLoginTv.setOnClickListener(listener);
    }

    public void saveBitmap(View view) {
        Bitmap save = captureBitmap(view);
        // The name is the current time in milliseconds followed by pwdPic.jpg, so repeated saves
        // get distinct names. The toast follows the call without checking its result.
        ImageSaver.saveBitmap(save, activity, System.currentTimeMillis() + "pwdPic.jpg", null, 75);
        ToastUtils.showBottomToast("已保存到相册");
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }
}
