/*
 * Shows the VIP promotion dialog, laid out for the current orientation, with a message chosen by
 * the VIP config type. Its controls either dismiss, send the user to the VIP center after a
 * visitor-login check, or open a VIP detail page. The two action buttons and each show log an
 * analytics event carrying module, device type and grade. When the context is a LifecycleOwner,
 * dismiss is tied to that owner's ON_DESTROY, so the dialog closes with its screen.
 */
package com.lanvifen.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.lanvifen.business.R;
import com.lanvifen.business.push.OpenViewManager;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.user.api.imp.UserApiImp;

import app.base.DialogHelper;
import app.analytics.speech.ZhugeEventTracker;
import app.util2.TouchAnimator;

public class VIPDialog extends Dialog implements LifecycleObserver {

    /**
     * Builds and shows the dialog in one call. Errors from show are swallowed, so the returned
     * dialog may not be visible.
     */
    public static VIPDialog createAndShow(Context context) {
        VIPDialog dialog = new VIPDialog(context);
        dialog.show();
        return dialog;
    }

    public VIPDialog(final Context context) {
        super(context, R.style.CustomDialog_2);
        registerLifecycleObserver(context);
        // Landscape uses its own layout in a fullscreen window; portrait uses a separate layout.
        int ori = context.getResources().getConfiguration().orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.common_land_dialog_vip_layout);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.common_portrait_dialog_vip_layout);
        }

        TextView openView = findViewById(R.id.tv_kaitongtequan);
        ImageView openImage = findViewById(R.id.iv_vip_close);
        TouchAnimator.attachPressAnimation(openImage);
        TouchAnimator.attachPressAnimation(openView);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        getWindow().setWindowAnimations(R.style.Dialogstyle_3);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Defaults to the general VIP text; the cloud VIP and cloud non-VIP config types each pick
        // their own string.
        int currentContentId = R.string.common_vip_content;
        CommonVIPPowerEntity entity = VipDataManager.getInstance().getConfigEntity();
        switch (entity.type) {
            case mCloudVIP:
                currentContentId = R.string.common_cloud_vip_content;
                break;
            case mCloudNonVIP:
                currentContentId = R.string.common_cloud_non_vip_content;
                break;
        }
        ((TextView) findViewById(R.id.tv_vip_content)).setText(currentContentId);

        context.getApplicationContext();
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeEventTracker.trackFilteredEvent("student_vipPopup_upgradeVip",
                        new String[]{
                                "modlenameName",
                                "deviceType",
                                "gradeType"
                        },
                        new String[]{
                                ZhugeEventTracker.emptyText,
                                "app",
                                getGrade()
                        });

                // When showVisitorLoginDialog returns true, the VIP center step is skipped and
                // this dialog only closes.
                if (DialogHelper.showVisitorLoginDialog((Activity) context)) {
                    dismiss();
                    return;
                }
                if ((Activity) context != null) {
                    new UserApiImp().toVipCenter();
                }
                dismiss();
            }
        });

        openImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView vipDetailV = findViewById(R.id.tv_look_vip_detail);
        vipDetailV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeEventTracker.trackFilteredEvent("student_vipPopup_vipDetail",
                        new String[]{
                                "modlenameName",
                                "deviceType",
                                "gradeType"
                        },
                        new String[]{
                                ZhugeEventTracker.emptyText,
                                "app",
                                getGrade()
                        });
                // A fixed JSON description of the page to open, giving a URL, navigation bar
                // colour, title bar height and an Android target class. This dialog is left open.
                String toUserVipCenterGoto = "{\"url\":\"https://api.service.example/student/Crm/getUserMeal?goto=1\",\"data\":{\"index\":0},\"naviBarColor\":{\"red\":245,\"green\":245,\"blue\":245,\"alpha\":255},\"titleBarHeight\":42,\"intentData\":{\"className_android\":\"com.ekwing.students.activity.usercenter.UserVipCenterAct\"}}";
                OpenViewManager.openView(context, toUserVipCenterGoto);
            }
        });
    }

    /**
     * Only LifecycleOwner contexts are observed; with other contexts the dialog gets no automatic
     * dismiss on destroy.
     */
    public final void registerLifecycleObserver(Context context) {
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    /**
     * 获取年级
     */
    public final String getGrade() {
        // Falls back to an empty string when no user info has been loaded yet.
        String grade = "";
        UserInfoEntity infoEntity = UserInfoManager.getInstance().getLiveData().getValue();
        if (null != infoEntity) {
            grade = infoEntity.getGrade_name();
        }
        return grade;
    }

    /**
     * Also runs on the lifecycle owner's ON_DESTROY. Exceptions from the framework dismiss are
     * ignored.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * The page-view event is logged even when the framework show throws and the exception is
     * ignored.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
        ZhugeEventTracker.trackFilteredEvent("student_vipPopup_pageView",
                new String[]{
                        "modlenameName",
                        "deviceType",
                        "gradeType"
                },
                new String[]{
                        ZhugeEventTracker.emptyText,
                        "app",
                        getGrade()
                });
    }
}
