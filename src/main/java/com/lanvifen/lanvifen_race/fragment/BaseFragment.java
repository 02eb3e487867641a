/*
 * Base class for screens built as AndroidX fragments: subclasses supply a layout resource and
 * override the hooks they need. onAttach saves the host activity. onCreateView inflates the layout
 * into mRootView. onViewCreated first sets up the status bar: on KitKat and later it applies
 * ImmersionBar, and on older versions it hides the top_bar view. It then calls initExtras with the
 * fragment arguments, followed by initView, initEvents and setupData, in that order. The title
 * helpers find the title_* views by id and show or hide them.
 */
package com.lanvifen.lanvifen_race.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanvifen.lanvifen_race.R;
import com.lanvifen.lanvifen_race.utils.DeviceInfoUtil;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 为Fragment提供一些常用的操作方法
 *
 */
public abstract class BaseFragment extends Fragment {
    public View mRootView;

    /**
     * Fragment依附的Activity
     */
    public Activity mActivity;
    public String mPageTag;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the context directly, so the fragment must be attached to an Activity context.
        this.mActivity = (Activity) context;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(setLayoutResouce(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 是否使用沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            initImmersionBar();
        } else {
            // 隐藏状态栏
            hideStatusBar();
        }

        // initExtras reads the bundle without a null check, so the fragment needs arguments set
        // unless a subclass overrides initExtras.
        initExtras(getArguments());
        initView();
        initEvents();
        setupData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 简单沉浸式设置
     */
    public void initImmersionBar() {
        // Skips the setup when the fragment is not added to an activity, since
        // ImmersionBar.with(this) needs a host.
        if (isAdded()) {
            ImmersionBar bar = ImmersionBar.with(this);
            bar.keyboardEnable(true);
            bar.statusBarDarkFont(true, 0.5F);
            bar.init();
        }
    }


    public void setTopBar(int color, boolean isShow) {
        View view = findViewById(R.id.top_bar);
        if (view != null) {
            view.setBackgroundColor(color);
            // The cast requires top_bar to sit inside a RelativeLayout. Its height is set to the
            // device status bar height so that the bar fills the area under the status bar.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.height = DeviceInfoUtil.getStatusBarHeight(mActivity);
            // On versions before KitKat the bar is always hidden, whatever isShow says.
            if (Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.KITKAT) {
                if (isShow) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        }


    }

    private void hideStatusBar() {
        View view = findViewById(R.id.top_bar);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public abstract int setLayoutResouce();

    public void initEvents() {
    }

    public void initView() {
    }

    public void setupData() {
    }

    public void initExtras(Bundle bundle) {
        // Stores the "tag" string from the arguments as the page tag; it is null if the key is not
        // there.
        mPageTag = bundle.getString("tag");
    }

    public void settitleBG(int color) {
        // There is no null check here, so the layout must contain title_bg, or the call fails.
        RelativeLayout title = findViewById(R.id.title_bg);
        title.setBackgroundColor(color);
    }

    public void setLeftIC(boolean isshow, int IC) {
        ImageView left = findViewById(R.id.title_iv_left);
        if (isshow) {
            left.setVisibility(View.VISIBLE);
            left.setImageResource(IC);
        } else {
            left.setVisibility(View.GONE);
        }
    }

    /**
     * Like setLeftIC, but for the center icon. As in the other title helpers, the view must exist
     * in the layout.
     */
    public void setCenterIC(boolean isshow, int IC) {
        ImageView left = findViewById(R.id.title_iv_center);
        if (isshow) {
            left.setVisibility(View.VISIBLE);
            left.setImageResource(IC);
        } else {
            left.setVisibility(View.GONE);
        }
    }

    public void setRigthIC(boolean isshow, int IC) {
        ImageView left = findViewById(R.id.title_iv_rigth);
        if (isshow) {
            left.setVisibility(View.VISIBLE);
            left.setImageResource(IC);
        } else {
            left.setVisibility(View.GONE);
        }
    }

    public void setTextStr(boolean isshow, String TextContent) {
        TextView center = findViewById(R.id.title_tv_title);
        if (isshow) {
            center.setVisibility(View.VISIBLE);
            center.setText(TextContent);
        } else {
            center.setVisibility(View.GONE);

        }
    }

    /**
     * Passes IC to setText as a string resource id, unlike setTextStr, which sets literal text.
     */
    public void setTextInt(boolean isshow, int IC) {
        TextView center = findViewById(R.id.title_tv_title);
        if (isshow) {
            center.setVisibility(View.VISIBLE);
            center.setText(IC);
        } else {
            center.setVisibility(View.GONE);

        }
    }

    /**
     * 通过ID获取控件
     *
     * @param id r.id.xxx
     * @return
     */
    public <T extends View> T findViewById(int id) {
        // Returns null before onCreateView has run, instead of throwing. Callers such as setTopBar
        // and hideStatusBar check for null.
        if (mRootView == null) {
            return null;
        }

        // The cast is unchecked, so a view of a different type than the caller expects causes a
        // ClassCastException where the result is used.
        return (T) mRootView.findViewById(id);
    }

}
