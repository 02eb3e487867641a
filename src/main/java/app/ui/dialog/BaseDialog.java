/*
 * Base for overlay dialogs drawn inside an activity. The constructor inflates a background root,
 * asks the subclass for its content view, centers that view with wrap-content params and makes the
 * background swallow clicks. show and dismiss add or remove the root from the activity's content
 * container, and isShowing stops a second add or a remove of a view that was never added.
 */
package app.ui.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvifen.business.R;

public abstract class BaseDialog {

    public Activity activity;

    /**
     * 布局参数
     */
    public final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

    public ViewGroup decorView;//activity的根布局;
    public ViewGroup dialogRoot;// 弹窗的背景根布局
    public View contentView;//dialog的实际view
    public boolean isShowing; //是否展示中

    public BaseDialog(Activity activity) {
        this.activity = activity;
        // Order matters: addContentView needs the dialogRoot that initViews builds.
        // createContentView runs inside this super constructor, before subclass field
        // initializers, so a subclass field given an initializer would overwrite what
        // createContentView stored in it.
        initViews();
        addContentView();
        interceptClicks();
    }


    public void show() {
        if (isShowing) {
            Log.d("BaseDialog", " view已经显示了, 不必重复点击显示...");
            return;
        }
        // Adding the same root again while it already has a parent would throw, which is why the
        // isShowing check comes first.
        decorView.addView(dialogRoot);
        isShowing = true;
    }
    public void dismiss() {
        if (isShowing) {
            decorView.removeView(dialogRoot);
            isShowing = false;
        } else {
            Log.d("BaseDialog", " view还没有显示, 消失不了呀呀呀呀呀...");
        }
    }


    public final void addContentView() {
        contentView = createContentView();
        contentView.setLayoutParams(params);
        dialogRoot.addView(contentView);
    }

    public void interceptClicks() {
        // An empty listener still makes the background clickable, so taps on it are consumed
        // instead of reaching views underneath, and they do not dismiss the dialog.
        dialogRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截底部点击事件，不要让它下传;
            }
        });
    }

    public abstract View createContentView();


    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        decorView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        dialogRoot = (ViewGroup) inflater.inflate(R.layout.common_dialog_layout_bg, null, false);
    }

}
