/*
 * Provides a base activity that owns an immersive status bar and a shared title bar. onCreate
 * makes a Handler and calls applyImmersion. applyImmersion builds the ImmersionBar and paints the
 * status bar white through setStatusBarColor. Every later color change goes back through
 * setStatusBarColor, which picks dark or light status-bar text and applies the bar again with
 * init. Each title-bar setter looks up a fixed view id in the current layout and switches it
 * between VISIBLE and GONE, setting text, icons or colors only when showing. releaseData clears
 * everything queued on the handler.
 */
package com.lanvifen.tutor.core.base;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.business.activity.NetworkActivity;
import com.lanvifen.tutor.core.R;

import com.gyf.immersionbar.ImmersionBar;

public class TutorModuleBaseActivity extends NetworkActivity {

    /**
     * Created in onCreate, so it is null before that; releaseData checks for null for this reason.
     */
    public Handler handler;

    @Override
    public void releaseData() {
        super.releaseData();
        if (handler != null) {
            // Passing null removes every pending callback and message, so nothing posted to this
            // handler runs after release.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /*---------------------------------------------------初始化---------------------------------------------------*/
    @Override
    public void applyImmersion() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        setStatusBarColor(getResources().getColor(R.color.white));
    }


    @Override
    public void applyImmersion(int color) {
        // Resets the existing bar before building a new one. This needs immersionBar to be set
        // already, which applyImmersion does from onCreate.
        immersionBar.reset();
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardMode(color);
        // The status bar still ends up white here; the argument only sets the keyboard (soft-input) mode.
        setStatusBarColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        applyImmersion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*---------------------------------------------------视图操作区域---------------------------------------------------*/
    @Override
    public void setStatusBarColor(int color) {
        if (immersionBar != null) {
            // Colors are compared as signed ARGB ints. Opaque white is -1, which is above the
            // threshold, so it gets dark status-bar text with value 0.3. Colors at or below the
            // threshold get light text.
            if (color > -700000) {
                immersionBar.statusBarDarkFont(true, 0.3f);
            } else {
                immersionBar.statusBarDarkFont(false);
            }
            immersionBar.statusBarColorInt(color);
            // init applies the settings queued above; without it the color and text changes are
            // not shown.
            immersionBar.init();
        }

    }

    @Override
    public void setStatusBarColor(int color, float value) {
        if (immersionBar != null) {

            immersionBar.statusBarColorInt(color);
            // Unlike the one-argument form, this always asks for dark text and passes value
            // through unchanged, whatever the color.
            immersionBar.statusBarDarkFont(true, value);
            immersionBar.init();
        }

    }

    public ImmersionBar immersionBar;

    /**
     * 设置视图全部显示还是全部隐藏
     *
     * @param show 是否显示
     */
    @Override
    public void settitleVisible(int show) {
        // show is a View visibility constant such as View.VISIBLE or View.GONE, not a flag. The
        // layout must contain title_bg, or the call on the null view throws NullPointerException.
        RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.title_bg);
        rl_title.setVisibility(show);
    }

    /**
     * @param TextRid 背景色
     */
    @Override
    public void settitleBG(int rid, int TextRid) {
        // The color applied to both the title bar and the status bar is TextRid, used as a color
        // int rather than a resource id.
        RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.title_bg);
        rl_title.setBackgroundColor(TextRid);
        setStatusBarColor(TextRid);
    }

    @Override
    public void settitleBG(int rid) {
        RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.title_bg);
        // rid is a color int here, not a resource id. It also drives the dark or light text choice
        // in setStatusBarColor.
        rl_title.setBackgroundColor(rid);
        setStatusBarColor(rid);
    }

    @Override
    public void setRightText(boolean show, String type) {
        // Text is set only when showing. Hiding uses GONE, so the view gives up its layout space.
        TextView title_rigth = (TextView) findViewById(R.id.title_tv_rigth);
        if (show) {
            title_rigth.setVisibility(View.VISIBLE);
            title_rigth.setText(type);
        } else {
            title_rigth.setVisibility(View.GONE);
        }

    }

    @Override
    public void setRightTextInt(boolean show, int type) {
        TextView title_rigth = (TextView) findViewById(R.id.title_tv_rigth);
        if (show) {
            title_rigth.setVisibility(View.VISIBLE);
            // type is a string resource id here, which setText resolves.
            title_rigth.setText(type);
        } else {
            title_rigth.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRightTextAndColor(boolean show, String type, int color) {
        TextView title_rigth = (TextView) findViewById(R.id.title_tv_rigth);
        // The color is applied before the branch, so it changes even when the view is being
        // hidden.
        title_rigth.setTextColor(color);
        if (show) {
            title_rigth.setVisibility(View.VISIBLE);
            title_rigth.setText(type);
        } else {
            title_rigth.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRightTextAndTextColor(boolean show, String titlecontent, int color) {
        TextView title_rigth = (TextView) findViewById(R.id.title_tv_rigth);
        if (show) {
            title_rigth.setVisibility(View.VISIBLE);
            title_rigth.setText(titlecontent);
            // color is a color resource id, resolved as a ColorStateList so that pressed or
            // disabled states can carry their own colors; it is read through the base context's
            // resources.
            ColorStateList colorStateList = getBaseContext().getResources().getColorStateList(color);
            if (colorStateList != null) {
                title_rigth.setTextColor(colorStateList);
            }
        } else {
            title_rigth.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCenterIC(boolean show, int type) {
        ImageView title_center = (ImageView) findViewById(R.id.title_iv_center);
        if (show) {
            title_center.setVisibility(View.VISIBLE);
            // type is a drawable resource id; the same show-or-GONE pattern is used for the left
            // and right icons below.
            title_center.setImageResource(type);
        } else {
            title_center.setVisibility(View.GONE);
        }


    }

    @Override
    public void setLeftIC(boolean show, int type) {
        ImageView title_left = (ImageView) findViewById(R.id.title_iv_left);
        if (show) {
            title_left.setVisibility(View.VISIBLE);
            title_left.setImageResource(type);
        } else {
            title_left.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRigthIC(boolean show, int type) {
        ImageView title_rigth = (ImageView) findViewById(R.id.title_iv_rigth);
        if (show) {
            title_rigth.setVisibility(View.VISIBLE);
            title_rigth.setImageResource(type);
        } else {
            title_rigth.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLeftText(boolean show, String type) {
        TextView title_left = (TextView) findViewById(R.id.title_tv_left);
        if (show) {
            title_left.setVisibility(View.VISIBLE);
            title_left.setText(type);
        } else {
            title_left.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLeftTextInt(boolean show, int type) {
        TextView title_left = (TextView) findViewById(R.id.title_tv_left);
        if (show) {
            title_left.setVisibility(View.VISIBLE);
            title_left.setText(type);
        } else {
            title_left.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCenterHWIC(boolean show, int type, Animation a) {
        ImageView title_center = (ImageView) findViewById(R.id.title_iv_center);
        // The icon is always made visible here, whatever show holds.
        title_center.setAnimation(a);
        title_center.setVisibility(View.VISIBLE);
        title_center.setImageResource(type);
    }

    @Override
    public void setCenterHWICHidden(boolean show) {
        ImageView title_center = (ImageView) findViewById(R.id.title_iv_center);
        // Clears the animation that setCenterHWIC attached before hiding the icon.
        title_center.setAnimation(null);
        title_center.setVisibility(View.GONE);

    }

    @Override
    public void setTextStr(boolean titleleft, String tmp) {
        // titleleft only switches title_tv_title between being shown with tmp and being GONE.
        TextView et_title = (TextView) findViewById(R.id.title_tv_title);
        if (titleleft) {
            et_title.setVisibility(View.VISIBLE);
            et_title.setText(tmp);
        } else {
            et_title.setVisibility(View.GONE);
        }

    }


    @Override
    public void setTextStrAndColor(boolean titleleft, String tmp, int color) {
        TextView et_title = (TextView) findViewById(R.id.title_tv_title);
        // As in setRightTextAndColor, the color is set whether or not the title is shown.
        et_title.setTextColor(color);
        if (titleleft) {
            et_title.setVisibility(View.VISIBLE);
            et_title.setText(tmp);
        } else {
            et_title.setVisibility(View.GONE);
        }

    }


    @Override
    public void setTextInt(boolean titleleft, int tmp) {
        TextView et_title = (TextView) findViewById(R.id.title_tv_title);
        if (titleleft) {
            et_title.setVisibility(View.VISIBLE);
            // tmp is a string resource id, resolved by setText.
            et_title.setText(tmp);
        } else {
            et_title.setVisibility(View.GONE);
        }

    }

}
