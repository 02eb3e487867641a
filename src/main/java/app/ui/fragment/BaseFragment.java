/*
 * Base fragment that fixes the setup order for subclasses. Attach records the host as an
 * AppCompatActivity, onCreate builds the handler and the progress dialog holder and requires a
 * BackHandledInterface host, and onViewCreated stores the root view and then runs initExtras,
 * initView, initEvents and setupData. Each onStart reports the fragment to the host as selected.
 * The title-bar helpers look up fixed ids in the inflated layout, and the status bar is recolored
 * only once a subclass has set statusBar.
 */
package app.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanvifen.business.R;
import com.lanvifen.widget.ProgressDialog;

import app.base.ScreenScaleUtil;
import app.dialog3.CountedDialog;
import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseFragment extends Fragment {
    public String tag = getClass().getSimpleName();

    public Activity hostActivity;
    public ProgressDialog progressDialog;
    public Handler handler;
    public ImmersionBar statusBar;
    public CountedDialog<ProgressDialog> progressDialogHolder;
    /**
     * 布局的主视图
     */
    public View rootView;
    public BackHandledInterface hostCallback;
    public AppCompatActivity appCompatActivity;

    /**
     * 获取布局文件ID
     *
     * @return
     */
    public abstract int getLayoutId();

    /**
     * 获取启动Fragment参数
     *
     * @param arguments
     */
    public void initExtras(Bundle arguments) {
    }

    /**
     * 初始化View
     */
    public void initView() {
    }

    /**
     * 初始化组件监听
     */
    public void initEvents() {
    }

    /**
     * 初始化数据
     */
    public void setupData() {
    }

    public void onFirstVisible() {
    }

    /**
     * findViewById
     *
     * @param resId
     * @param <T>
     * @return
     */
    public <T extends View> T findViewById(int resId) {
        // Returns null before onViewCreated has stored rootView or when the id is absent; the
        // unchecked cast fails at the caller's assignment if the view is of another type.
        return rootView == null ? null : (T) rootView.findViewById(resId);
    }

    public final void initProgressDialog() {
        progressDialog = new ProgressDialog(getContext());
        // createDialog hands back the single dialog created on the line above rather than building
        // a new one on each call.
        progressDialogHolder = new CountedDialog<ProgressDialog>() {

            @Override
            public ProgressDialog createDialog() {
                return progressDialog;
            }
        };
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 onAttach(Context) already does this, so the version check limits this path
        // to older platforms; the null check in onAttachToContext also keeps the first value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    public void onAttachToContext(Context context) {
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        if (appCompatActivity==null)
            appCompatActivity = ((AppCompatActivity) context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        handler = new Handler();
        // Built in onCreate so the dialog and its holder exist for every later subclass hook and
        // for onDestroy.
        initProgressDialog();
        // A host that does not implement BackHandledInterface fails here, before onStart uses
        // hostCallback without a null check.
        if (getActivity() instanceof BackHandledInterface){
            hostCallback = (BackHandledInterface) getActivity();
        }else {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScreenScaleUtil.adaptScreen(getActivity());
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container,
                false);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView must be set before the hooks run so that findViewById works inside them;
        // getArguments may be null when none were given.
        this.rootView = view;
        initExtras(getArguments());
        initView();
        initEvents();
        setupData();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialogHolder != null) {
            progressDialogHolder.forceDismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the host's selected fragment is always the one that started
        // last.
        hostCallback.setSelectedFragment(this);
    }



    public void setTitleText(String title) {
        TextView tv = findViewById(R.id.title_tv_title);
        // Unlike the setters below, this one skips quietly when the layout has no title view; the
        // others need their id present or throw NullPointerException.
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(title);
        }
    }

    /**
     * @param id
     */
    public void setCenterIC(int id, Animation animation) {
        ImageView img = findViewById(R.id.title_iv_center);
        img.setAnimation(animation);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(id);
    }

    /**
     * 设置左按钮显示
     *
     * @param isLeftVisi ：是否显示
     * @param id         ： icon
     */
    public void setLeftIC(boolean isLeftVisi, int id) {
        ImageView img = findViewById(R.id.title_iv_left);
        if (isLeftVisi) {
            img.setVisibility(View.VISIBLE);
            img.setImageResource(id);
        } else {
            img.setVisibility(View.GONE);
        }
    }

    /**
     * 设置文本显示
     *
     * @param isTitleVisi
     * @param txtid
     */
    public void setTextInt(boolean isTitleVisi, int txtid) {
        TextView tv = findViewById(R.id.title_tv_title);
        if (isTitleVisi) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(txtid);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置文本显示
     *
     * @param isTitleVisi
     * @param txt
     */
    public void setTextStr(boolean isTitleVisi, String txt) {
        TextView tv = findViewById(R.id.title_tv_title);
        if (isTitleVisi) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(txt);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    public void hideCenter() {
        ImageView img = findViewById(R.id.title_iv_center);
        // Clearing the animation before hiding drops the one that setCenterIC attached.
        img.setAnimation(null);
        img.setVisibility(View.GONE);
    }

    public void settitleBG(int color) {
        RelativeLayout bg = findViewById(R.id.title_bg);
        bg.setBackgroundColor(color);
        // Leaves the status bar alone while statusBar is null, which it stays until a subclass
        // assigns it.
        setStatusBarColor(color);
    }

    public void setStatusBarColor(int color) {
        if (statusBar != null) {
            // Dark status-bar text at 0.3 alpha is applied only when the packed color int is
            // greater than -700000; the color and init are applied for every color.
            if (color > -700000) {
                statusBar.statusBarDarkFont(true, 0.3f);
            }
            statusBar.statusBarColorInt(color);
            statusBar.init();
        }
    }

    public interface BackHandledInterface {
        /**
         * Implemented by the host activity, which receives each fragment from its onStart.
         */
        void setSelectedFragment(BaseFragment selectedFragment);
    }
}
