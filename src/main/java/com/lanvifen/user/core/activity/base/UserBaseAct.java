/*
 * Base activity for user screens that drives a shared title bar and the system status bar.
 * applyImmersion creates the ImmersionBar helper, and every status-bar change then goes through
 * setStatusBarColor, which does nothing until that helper exists, so applyImmersion must run
 * before colors take effect. Each title-bar setter looks up a fixed view id on every call and
 * usually switches that view between VISIBLE with new content and GONE. settitleBG paints the
 * title bar and forwards the same color to the status bar, so the text color follows the
 * background.
 */
package com.lanvifen.user.core.activity.base;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.business.activity.NetworkActivity;
import com.lanvifen.user.core.R;

import com.gyf.immersionbar.ImmersionBar;

public class UserBaseAct extends NetworkActivity {

    /**
     * Created in applyImmersion and rebuilt in applyImmersion(int); while it is null, both
     * setStatusBarColor overloads do nothing.
     */
    public ImmersionBar immersionBar;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that runs
     * onCreate.
     */
    public Handler handler;

    @Override
    public void applyImmersion() {
        // Builds a fresh helper that fits system windows, then applies a white status bar through
        // setStatusBarColor, which also picks dark status text for white.
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        setStatusBarColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置中间的icon动画
     *
     * @param isvis     无效值
     * @param icID      icon资源
     * @param animation 动画
     */
    @Override
    public void setCenterHWIC(boolean isvis, int icID, Animation animation) {
        // Attaches the animation and shows the icon on every call. The view is found by id each
        // time, so a layout without title_iv_center fails here with a NullPointerException.
        ImageView mImageView = findViewById(R.id.title_iv_center);
        mImageView.setAnimation(animation);
        mImageView.setVisibility(View.VISIBLE);
        mImageView.setImageResource(icID);
    }

    /**
     * 移除掉动画
     *
     * @param isvis 无效值
     */
    @Override
    public void setCenterHWICHidden(boolean isvis) {
        ImageView mImageView = findViewById(R.id.title_iv_center);
        // Clears the animation set by setCenterHWIC before hiding the icon.
        mImageView.setAnimation(null);
        mImageView.setVisibility(View.GONE);
    }

    /**
     * 设置中间显示 是否显示中间的icon
     *
     * @param isvis true显示:false:不显示
     * @param icID  icon资源
     */
    @Override
    public void setCenterIC(boolean isvis, int icID) {
        ImageView mImageView = findViewById(R.id.title_iv_center);
        // When hidden, the old image stays on the view, and the next visible call replaces it.
        if (isvis) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(icID);
        } else {
            mImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置左边是否显示icon
     *
     * @param isvis true显示:false:不显示
     * @param icID  icon资源
     */
    @Override
    public void setLeftIC(boolean isvis, int icID) {
        ImageView mImageView = findViewById(R.id.title_iv_left);
        if (isvis) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(icID);
        } else {
            mImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 左边的文字
     *
     * @param isvis true显示:false:不显示
     * @param text  要显示的字符
     */
    @Override
    public void setLeftText(boolean isvis, String text) {
        TextView mTextView = findViewById(R.id.title_tv_left);
        if (isvis) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(text);
        } else {
            mTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置左边的字符
     *
     * @param isvis true显示:false:不显示
     * @param strID 字符串对应的id
     */
    @Override
    public void setLeftTextInt(boolean isvis, int strID) {
        TextView mTextView = findViewById(R.id.title_tv_left);
        if (isvis) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(strID);
        } else {
            mTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRightText(boolean isvis, String text) {
        TextView mTextView = findViewById(R.id.title_tv_rigth);
        if (isvis) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(text);
        } else {
            mTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRightTextAndColor(boolean isvis, String text, int color) {
        TextView mTextView = findViewById(R.id.title_tv_rigth);
        // The color is set before the visibility check, so it is applied even when the view is
        // hidden.
        mTextView.setTextColor(color);
        if (isvis) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(text);
        } else {
            mTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRightTextAndTextColor(boolean isvis, String text, int selectorId) {
        TextView mTextView = findViewById(R.id.title_tv_rigth);
        if (isvis) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(text);
            // Loads a color state list from the selector resource through the base context. It is
            // applied only in the visible branch, so hiding keeps the previous text color.
            ColorStateList csl = getBaseContext().getResources().getColorStateList(selectorId);
            if (csl != null) {
                mTextView.setTextColor(csl);
            }
        } else {
            mTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右边的
     *
     * @param isvis true显示:false:不显示
     * @param strID 字符串对应的ID
     */
    @Override
    public void setRightTextInt(boolean isvis, int strID) {
        TextView mTextView = findViewById(R.id.title_tv_rigth);
        if (isvis) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(strID);
        } else {
            mTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 右边的icon
     *
     * @param isvis true显示:false:不显示
     * @param icID  icon资源ID
     */
    @Override
    public void setRigthIC(boolean isvis, int icID) {
        ImageView mImageView = findViewById(R.id.title_iv_rigth);
        if (isvis) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(icID);
        } else {
            mImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setStatusBarColor(int color) {
        // Does nothing until applyImmersion has created immersionBar.
        if (immersionBar != null) {
            // 颜色接近白色时调整状态栏字体
            if (color > -700000) {
                immersionBar.statusBarDarkFont(true, 0.3f);
            } else {
                immersionBar.statusBarDarkFont(false);
            }
            immersionBar.statusBarColorInt(color);
            // init applies the settings collected above; without it, the font and color calls have
            // no visible effect.
            immersionBar.init();
        }
    }

    /**
     * 文字
     *
     * @param isvis true显示:false:不显示
     * @param strID 字符串对应的id
     */
    @Override
    public void setTextInt(boolean isvis, int strID) {
        TextView mTextView = findViewById(R.id.title_tv_title);
        if (isvis) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(strID);
        } else {
            mTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTextStr(boolean isvis, String text) {
        TextView mTextView = findViewById(R.id.title_tv_title);
        if (isvis) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(text);
        } else {
            mTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTextStrAndColor(boolean isvis, String text, int color) {
        TextView mTextView = findViewById(R.id.title_tv_title);
        mTextView.setTextColor(color);
        if (isvis) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(text);
        } else {
            mTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置title的背景色
     *
     * @param color 颜色
     */
    @Override
    public void settitleBG(int color) {
        RelativeLayout relTitle = findViewById(R.id.title_bg);
        relTitle.setBackgroundColor(color);
        // Routing the same color through setStatusBarColor means a light title bar also gets dark
        // status-bar text.
        this.setStatusBarColor(color);
    }

    @Override
    public void settitleBG(int color, int statusBarColor) {
        RelativeLayout relTitle = findViewById(R.id.title_bg);
        relTitle.setBackgroundColor(statusBarColor);
        this.setStatusBarColor(statusBarColor);
    }

    /**
     * 设置 title 是否显示
     *
     * @param isvis ：{@value View#VISIBLE} : false:{@value View#GONE}
     */
    @Override
    public void settitleVisible(int isvis) {
        RelativeLayout relTitle = findViewById(R.id.title_bg);
        relTitle.setVisibility(isvis);
    }

    @Override
    public void applyImmersion(int color) {
        // Requires applyImmersion to have run first, because reset is called on the existing
        // helper before a new one is built. The int goes to keyboardMode, and the status bar is
        // set back to white.
        immersionBar.reset();
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardMode(color);
        setStatusBarColor(getResources().getColor(R.color.white));
    }

    @Override
    public void setStatusBarColor(int color, float alpha) {
        // Unlike the one-argument overload, this always asks for dark status text and uses the
        // caller's alpha instead of choosing by color.
        if (immersionBar != null) {
            immersionBar.statusBarColorInt(color);
            immersionBar.statusBarDarkFont(true, alpha);
            immersionBar.init();
        }
    }
}
