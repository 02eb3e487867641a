/*
 * Shows a dialog that asks the user to bind a parent account, either by phone or through a WeChat
 * mini program. It then confirms the binding by watching the parent phone number that
 * UserInfoManager publishes as LiveData. Tapping "finish" sets bindSuccess and asks
 * UserInfoManager to update. The next phone value the observer receives decides the outcome: an
 * empty value shows a retry toast, and a non-empty one closes the dialog with a success toast. The
 * observer is registered in the constructor, re-added in onStart and removed in onStop, so it only
 * reacts while the dialog is showing.
 */
package app.dialog4;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.students.R;
import com.lanvifen.user.api.imp.UserApiImp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.analytics.speech.ZhugeEventTracker;
import app.util2.StringUtils2;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;

public class BindParentDialog extends Dialog {
    /**
     * Set only by the finish button and cleared by onClose or by an empty phone result; while
     * false, the observer ignores every phone update.
     */
    private boolean bindSuccess;// 是否开始绑定流程
    private MutableLiveData<String> parentPhoneLiveData;// 家长手机号的liveData
    private Observer<String> parentPhoneObserver;// 家长手机号的观察者

    /**
     * Records the close event and clears bindSuccess, so a later phone update can no longer
     * dismiss the dialog or show a toast.
     */
    public void onClose() {
        ZhugeEventTracker.trackFlagEvent("【绑定弹窗】点击-关闭", "统计绑定弹窗“关闭按钮”按钮点击数据");
        bindSuccess = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both fields are assigned at the end of the constructor, so they are non-null here.
        // LiveData ignores observeForever for an observer that is already registered forever, so
        // repeating the registration after the constructor's call adds no second delivery.
        if (parentPhoneLiveData != null && parentPhoneObserver != null) {
            parentPhoneLiveData.observeForever(parentPhoneObserver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching when the dialog stops keeps the forever-observer from holding this dialog
        // after it leaves the screen.
        if (parentPhoneLiveData != null && parentPhoneObserver != null) {
            parentPhoneLiveData.removeObserver(parentPhoneObserver);
        }
    }

    public BindParentDialog(Context context, String msg, final DialogInterface.OnDismissListener onDismissListener) {
        super(context, R.style.CustomDialog_2);
        setContentView(R.layout.dialog_bind_parent);
        TextView tvTip = findViewById(R.id.tv_bind_content);
        LinearLayout llWeChat = findViewById(R.id.ll_bind_wechat);
        LinearLayout llPhone = findViewById(R.id.ll_bind_phone);
        TextView tvFinish = findViewById(R.id.tv_bind_finish);
        ImageView ivClose = findViewById(R.id.iv_bind_close);

        // An empty or missing message keeps the tip text from the layout.
        if (StringUtils2.isNotEmpty(msg)) {
            tvTip.setText(msg);
        }

        TouchAnimator.attachPressAnimation(tvFinish);

        // Every dismiss path runs the caller's listener: the close icon, the back key and a
        // successful binding.
        setOnDismissListener(onDismissListener);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ZhugeEventTracker.trackFlagEvent("【绑定弹窗】页面访问-绑定弹窗", "统计绑定弹窗访问数据");

        llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZhugeEventTracker.trackFlagEvent("【绑定弹窗】点击-手机号绑定", "统计绑定弹窗“手机号绑定”按钮点击数据");
                UserApiImp userImp = new UserApiImp();
                // Binding by phone is handed to UserApiImp, and this dialog stays open while that
                // happens.
                userImp.toBindParents();
            }
        });

        llWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZhugeEventTracker.trackFlagEvent("【绑定弹窗】点击-微信跳转", "统计绑定弹窗“微信跳转”按钮点击数据");
                String mAppId = "YOUR_WECHAT_APP_ID"; // 微信开放平台移动应用 AppID
                String miniProgramNo = "YOUR_MINI_PROGRAM_ID"; //小程序原始id
                String path = "pagesChild/bind-child/index"; // 小程序页面路径

                IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, mAppId);
                // Without WeChat installed no request is sent, and a toast tells the user to scan
                // with the parent's WeChat instead.
                if (iwxapi.isWXAppInstalled()) {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = miniProgramNo;
                    req.path = path;
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    iwxapi.sendReq(req);
                } else {
                    ToastUtils.showToastAt("当前设备未安装微信APP，请用家长微信扫码绑定", true);
                }
            }
        });

        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZhugeEventTracker.trackFlagEvent("【绑定弹窗】点击-绑定完成", "统计绑定弹窗“绑定完成”按钮点击数据");
                // The flag must be set before update() so that the phone value which the refresh
                // delivers is treated as the answer to this tap.
                bindSuccess = true;
                UserInfoManager.getInstance().update();
            }
        });

        parentPhoneLiveData = UserInfoManager.getInstance().getParentPhoneLiveData();
        parentPhoneObserver = new Observer<String>() {
            @Override
            public void onChanged(String parentPhone) {
                // Updates that arrive before the user taps "finish" are ignored, including the
                // current value LiveData delivers as soon as the observer registers.
                if (!bindSuccess) {
                    return;
                }
                // Null and "" both mean no parent is bound yet; bindSuccess is cleared, so the
                // user must tap "finish" again before a later update counts.
                if (parentPhone == null || "".equals(parentPhone)) {// 未绑定家长
                    bindSuccess = false;
                    ToastUtils.showToastAt("检测到账号仍未绑定家长，请再次尝试绑定", true);
                    return;
                }// 已绑定家长
                dismiss();
                ToastUtils.showToastAt("绑定成功", true);
            }
        };
        parentPhoneLiveData.observeForever(parentPhoneObserver);


        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setDimAmount((float) 0.75); // 背景透明度
        p.gravity = Gravity.CENTER;
        dialogWindow.setWindowAnimations(R.style.Dialogstyle_3);
        // The back key can cancel the dialog, but touches outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }


}
