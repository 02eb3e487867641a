/*
 * Base class for dialogs: subclasses supply only a layout id and override the hooks they need.
 * onCreate saves the host activity and applies the MyDialog style. onCreateView inflates the
 * layout. onViewCreated then runs the hooks in a fixed order: initData, initView, initImmersionBar
 * (only if enabled), setListener and setupData. onStart later sets the dialog to cancel when the
 * user touches outside it, and records the window and the screen size.
 */
package com.lanvifen.lanvifen_race.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.lanvifen.lanvifen_race.R;

public abstract class BaseDialogFragment extends DialogFragment {

    public View mRootView;
    public Window mWindow;
    public Activity mActivity;
    /**
     * Filled in only in onStart, which runs after onViewCreated, so the hooks called from
     * onViewCreated see 0 for mWidth and mHeight the first time the dialog is shown.
     */
    public int mWidth;
    public int mHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // setStyle has to run before the dialog is created, which happens after onCreate; calling
        // it later would have no effect on the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(setLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // 点击周围区域是否取消
        dialog.setCanceledOnTouchOutside(true);
        mWindow = dialog.getWindow();

        // On KitKat and later, getRealMetrics reports the full physical display size, including
        // the system bar areas. Older versions fall back to the resource metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            mWidth = dm.widthPixels;
            mHeight = dm.heightPixels;
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            mWidth = dm.widthPixels;
            mHeight = dm.heightPixels;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initView();
        // isImmersionBarEnabled returns false by default, so initImmersionBar runs only when a
        // subclass overrides it to return true.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        setListener();
        setupData();
    }

    /**
     * 布局id
     *
     * @return
     */
    public abstract int setLayoutId();

    /**
     * 初始化数据
     */
    public void initData() {
    }


    /**
     * 初始化View
     */
    public void initView() {
    }

    /**
     * 简单沉浸式设置
     */
    public void initImmersionBar() {
    }

    /**
     * 初始化点击等事件监听
     */
    public void setListener() {
    }

    /**
     * 初始化数据
     */
    public void setupData() {
    }

    /**
     * 通过ID获取控件
     *
     * @param id r.id.xxx
     * @param <T>
     * @return
     */
    public <T extends View> T findViewById(@IdRes int id) {
        // Looks only inside the inflated dialog layout. mRootView is set in onCreateView, so this
        // must not be called earlier.
        return mRootView.findViewById(id);
    }

    /**
     * 获取Activity中的控件
     *
     * @param id
     * @param <Vla>
     * @return
     */
    public <Vla extends View> Vla findActivityViewById(@IdRes int id) {
        // Looks in the host activity's view tree instead of the dialog layout. It relies on
        // mActivity, which is set in onCreate.
        return mActivity.findViewById(id);
    }

    /**
     * 是否可使用沉浸式
     *
     * @return true为可以 沉浸式是window的属性
     */
    public boolean isImmersionBarEnabled() {
        return false;
    }


}
