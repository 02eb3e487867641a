/*
 * Shows a popup for choosing one of three answer modes (error correction, follow reading and fast
 * reading), saves the choice in AppPrefs as an oral-mode string and reports it to the caller's
 * Handler. The constructor runs initViews, then applyMode, then initListeners; the last two use
 * the views that initViews inflates. applyMode restores the saved mode and the VIP badge, and each
 * click handler saves a new mode and calls sendResultAndDismiss. The overridden showAsDropDown and
 * update position the window, and update reaches into PopupWindow internals through the reflection
 * helpers.
 */
package app.main.common.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.prefs2.AppPrefs;
import app.base.DialogHelper;

import com.lanvifen.business.R;
import com.lanvifen.business.customview.PopViewCombineView;
import com.lanvifen.business.dialog.VIPDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 答题模式选择弹窗
 */

public class ModeChoicePopup extends PopupWindow {

    public Activity activity;

    public View contentView;

    public PopViewCombineView errorCorrectionView;

    public PopViewCombineView leadReadView;

    public PopViewCombineView fastReadView;

    public VIPDialog vipDialog;

    public Handler handler;

    /**
     * Tells whether the user is VIP; non-VIP users see a VIP badge on error correction and get
     * VIPDialog instead of that mode.
     */
    public boolean vipUser;

    /**
     * Mode code passed in by the caller; applyMode compares it with 106 and 119 to hide entries.
     */
    public int mode;

    public ModeChoicePopup(Activity activity, boolean vipUser, int mode, Handler handler) {
        super(activity);
        this.activity = activity;
        this.vipUser = vipUser;
        this.mode = mode;
        this.handler = handler;
        initViews();
        applyMode();
        initListeners();
    }

    /**
     * 更新弹窗持有的状态和Handler引用
     *
     * @param b 最新的状态
     * @param hd 新的Handler
     */
    public void updateState(boolean b, Handler hd) {

        // Only the fields change here; the VIP badge stays as drawn until applyMode or a click
        // handler redraws it.
        this.handler = hd;

        this.vipUser = b;
    }


    public final void initViews() {
        contentView = View.inflate(activity, R.layout.common_view_mode_choice, null);
        errorCorrectionView = (PopViewCombineView) contentView.findViewById(R.id.hw_mode_error_correction_v);
        leadReadView = (PopViewCombineView) contentView.findViewById(R.id.hw_mode_lead_read_v);
        fastReadView = (PopViewCombineView) contentView.findViewById(R.id.hw_mode_fast_read_v);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // The alpha byte is zero, so this background is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0xffffff));
    }

    public final void applyMode() {
        // The VIP badge is set first; the saved-mode branches below may redraw it.
        if (!vipUser) {
            errorCorrectionView.showVip();
        } else {
            errorCorrectionView.resetState();
        }
        // Mode 106 hides error correction and the divider line of follow reading, 119 hides follow
        // reading, and any other code shows both entries.
        if (106 == mode) {
            errorCorrectionView.setVisibility(View.GONE);
            leadReadView.hideLine();
        } else if (119 == mode) {
            leadReadView.setVisibility(View.GONE);
        } else {
            errorCorrectionView.setVisibility(View.VISIBLE);
            leadReadView.setVisibility(View.VISIBLE);
        }
        String currentMode = AppPrefs.getOralMode();
        // 如果之前未设置过模式
        if ("".equals(currentMode) && 106 != mode) {
            AppPrefs.setOralMode("HW_MODE_FOLLOW");
            leadReadView.select();
            fastReadView.resetState();
        } else if ("HW_MODE_MODIFY_ERROR".equals(currentMode)
                && 106 != mode) {
            if (vipUser) {// 如果是vip,设置成订正模式
                AppPrefs.setOralMode("HW_MODE_MODIFY_ERROR");
                errorCorrectionView.select();
                leadReadView.resetState();
                fastReadView.resetState();
            } else {// 不是vip 设置成跟读模式状态
                AppPrefs.setOralMode("HW_MODE_FOLLOW");
                errorCorrectionView.showVip();
                leadReadView.select();
                fastReadView.resetState();
            }
        } else if ("HW_MODE_FAST_READ".equals(currentMode)) {
            AppPrefs.setOralMode("HW_MODE_FAST_READ");
            leadReadView.resetState();
            fastReadView.select();
        } else {
            AppPrefs.setOralMode("HW_MODE_FOLLOW");
            leadReadView.select();
            fastReadView.resetState();
        }
    }

    public final void initListeners() {
        // All touches on the content view are consumed. A release above the top of the inner
        // hw_pop_layou view dismisses the popup; e.g. with that top at 120, lifting the finger at
        // y 80 closes it and at y 150 does not.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(R.id.hw_pop_layou).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        errorCorrectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the visitor login dialog helper returns true, the click stops here.
                if (DialogHelper.showVisitorLoginDialog(activity)) {
                    return;
                }
                if (!vipUser) {
                    vipDialog = new VIPDialog(activity);
                    vipDialog.show();
                } else {
                    // Clicking the mode that is already selected does nothing and leaves the popup
                    // open; the same check guards the other two entries.
                    if (!"HW_MODE_MODIFY_ERROR".equals(AppPrefs.getOralMode())) {
                        AppPrefs.setOralMode("HW_MODE_MODIFY_ERROR");
                        leadReadView.resetState();
                        fastReadView.resetState();
                        errorCorrectionView.select();
                        sendResultAndDismiss("HW_MODE_MODIFY_ERROR");
                    }
                }
            }
        });
        leadReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"HW_MODE_FOLLOW".equals(AppPrefs.getOralMode())) {
                    leadReadView.select();
                    fastReadView.resetState();
                    AppPrefs.setOralMode("HW_MODE_FOLLOW");
                    if (vipUser) {
                        errorCorrectionView.resetState();
                    } else {
                        errorCorrectionView.showVip();
                    }
                    sendResultAndDismiss("HW_MODE_FOLLOW");
                }
            }
        });
        fastReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"HW_MODE_FAST_READ".equals(AppPrefs.getOralMode())) {
                    leadReadView.resetState();
                    fastReadView.select();
                    AppPrefs.setOralMode("HW_MODE_FAST_READ");
                    if (vipUser) {
                        errorCorrectionView.resetState();
                    } else {
                        errorCorrectionView.showVip();
                    }
                    sendResultAndDismiss("HW_MODE_FAST_READ");
                }
            }
        });
    }

    /**
     * sendEmptyMessage carries only the what code 20010, so a receiver learns the chosen mode from
     * AppPrefs, which every click handler writes before calling here. With a null handler the
     * popup is not dismissed either.
     */
    public final void sendResultAndDismiss(String mode) {
        Message msg = new Message();
        msg.what = 20010;
        msg.obj = mode;
        if (handler != null) {
            handler.sendEmptyMessage(20010);
            dismiss();
        }
    }

    /**
     * 通过反射调用PopupWindow中的方法
     *
     * @param name 方法名
     * @param classes 参数类型
     * @param args 参数
     * @return 方法返回值，失败时为null
     */

    public final Object callPopupMethod(String name, Class[] classes, Object[] args) {
        // Returns null for an empty name, for a failed invocation, or for a method that is not
        // found, since a null lookup result throws inside the try.
        if (TextUtils.isEmpty(name))
            return null;
        try {
            Method method = findPopupMethod(PopupWindow.class, name, classes);
            method.setAccessible(true);
            return method.invoke(this, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 沿类继承链向上查找方法
    public final Method findPopupMethod(Class c, String name, Class[] classes) throws Exception {
        // Searches the methods declared on c first, then its public methods including inherited
        // ones, then recurses into the superclass, and returns null once the chain ends above
        // Object.
        Method method = null;
        try {
            method = c.getDeclaredMethod(name, classes);
        } catch (NoSuchMethodException e) {
            try {
                method = c.getMethod(name, classes);
            } catch (NoSuchMethodException e2) {
                if (c.getSuperclass() == null) {
                    return null;
                }
                method = findPopupMethod(c.getSuperclass(), name, classes);
            }
        }
        return method;

    }

    public final Object getPopupField(String name) {
        if (TextUtils.isEmpty(name))
            return null;
        try {
            // Only fields declared directly on PopupWindow can be reached, because
            // getDeclaredField does not search superclasses; any failure is printed and returns
            // null.
            Field field = PopupWindow.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Failures, such as a missing field or a value of the wrong type, are printed and otherwise
     * ignored.
     */
    public final void setPopupField(String name, Object object) {
        if (TextUtils.isEmpty(name))
            return;
        try {
            Field field = PopupWindow.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Fixes gravity to top-left and hands off to the four-argument overload.
        showAsDropDown(anchor, xoff, yoff, Gravity.TOP | Gravity.LEFT);
    }

    // 显示在锚点视图的上方
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Places the popup just above the anchor with left edges aligned; xoff, yoff and gravity
        // do not enter the position. E.g. an anchor top at y 900 and content measured 300 tall
        // gives y 600.
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int yLocation = location[1] - contentView.getMeasuredHeight();

        showAtLocation(anchor, Gravity.TOP| Gravity.LEFT, location[0], yLocation);
    }

    @Override
    public void update(int x, int y, int width, int height, boolean force) {
        // Below Android N the framework update is used as it is; from N on its steps are redone
        // here through reflection on the private fields and methods of PopupWindow.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.update(x, y, width, height, force);
            return;
        }
        // A negative width or height skips storing that dimension.
        if (width >= 0) {
            setPopupField("mLastWidth", width);
            setWidth(width);
        }

        if (height >= 0) {
            setPopupField("mLastHeight", height);

            setHeight(height);
        }

        Object mContentView = getPopupField("mContentView");


        // Nothing more happens unless the popup is showing and its content view could be read.
        if (!this.isShowing() || !(mContentView instanceof View)) {
            return;
        }

        boolean update = force;

        Object mDecorViewO = getPopupField("mDecorView");
        View mDecorView = mDecorViewO instanceof View ? (View) mDecorViewO : null;
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) mDecorView.getLayoutParams();

        Object mWidthModeO = getPopupField("mWidthMode");
        int widthMode = mWidthModeO == null ? 0 : (int) mWidthModeO;

        Object mLastWidthO = getPopupField("mLastWidth");
        int lastWidth = mLastWidthO == null ? 0 : (int) mLastWidthO;
        // A negative stored width mode (match or wrap) takes precedence over the last explicit
        // width, e.g. mode -2 with a last width of 400 gives -2; an unreadable field counts as 0.
        int finalWidth = widthMode < 0 ? widthMode : lastWidth;
        // A width argument of MATCH_PARENT (-1) leaves the window width untouched; height below
        // follows the same rule.
        if (width != ViewGroup.LayoutParams.MATCH_PARENT && p.width != finalWidth) {
            p.width = (finalWidth);
            setPopupField("mLastWidth", finalWidth);
            update = true;
        }

        Object mHeightModeO = getPopupField("mHeightMode");
        int heightMode = mHeightModeO == null ? 0 : (int) mHeightModeO;

        Object mLastHeightO = getPopupField("mLastHeight");
        int lastHeight = mLastHeightO == null ? 0 : (int) mLastHeightO;

        int finalHeight = heightMode < 0 ? heightMode : lastHeight;
        if (height != ViewGroup.LayoutParams.MATCH_PARENT && p.height != finalHeight) {
            p.height = (finalHeight);
            setPopupField("mLastHeight", finalHeight);
            update = true;
        }

        if (p.x != x) {
            p.x = x;
            update = true;
        }
        if (p.y != y) {
            p.y = y;
            update = true;
        }

        Object mAnimO = callPopupMethod("computeAnimationResource", new Class[]{}, new Object[]{});
        // An unreadable animation resource keeps the current windowAnimations.
        int t = mAnimO == null ? p.windowAnimations : (int) mAnimO;

        if (t != p.windowAnimations) {
            p.windowAnimations = t;
            update = true;
        }

        Object r = callPopupMethod("computeFlags", new Class[]{int.class}, new Object[]{p.flags});
        // A failed computeFlags call yields 0, which replaces any nonzero flags and forces a
        // layout update.
        int newFlag = r == null ? 0 : (int) r;
        if (newFlag != p.flags) {
            p.flags = (newFlag);
            update = true;
        }

        // The window manager relayouts the decor view with the edited params only when something
        // changed.
        if (update) {
            //更新窗口
            Object mWindowManagerO = getPopupField("mWindowManager");
            if (mWindowManagerO instanceof WindowManager) {
                WindowManager mWindowManager = (WindowManager) mWindowManagerO;
                mWindowManager.updateViewLayout(mDecorView, p);
            }
        }
    }

}
