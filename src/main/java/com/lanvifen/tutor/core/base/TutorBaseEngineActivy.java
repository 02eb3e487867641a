/*
 * Styles the status bar with the ImmersionBar library and fills in the title-bar setters that
 * SoundEngineAct declares. onCreate calls applyImmersion, which creates the ImmersionBar instance
 * and paints the status bar white. Both setStatusBarColor overloads do nothing while that instance
 * is null. Each title setter looks up its view by id on every call, so the current content view
 * must contain the matching title_* view or the call throws. For most setters, show true makes the
 * view visible and sets its text or image, while show false only hides it and leaves the old
 * content in place.
 */
package com.lanvifen.tutor.core.base;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.Logger3;

import com.lanvifen.business.activity.SoundEngineAct;
import com.lanvifen.tutor.core.R;

import com.gyf.immersionbar.ImmersionBar;

public class TutorBaseEngineActivy extends SoundEngineAct {

    /**
     * The Immersion bar.
     */
    public ImmersionBar immersionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after the superclass onCreate, so a subclass that sets its content view
        // afterwards still starts with the immersion settings applied.
        applyImmersion();
    }

    @Override
    public void applyImmersion() {
        Logger3.debug("immersionBar","apply immersionBar on BaseActivity");
        immersionBar = ImmersionBar.with(this);
        // fitsSystemWindows(true) keeps the content from being drawn under the status bar.
        immersionBar.fitsSystemWindows(true);
        // This goes through setStatusBarColor(int). White is -1 as an int, so it takes the
        // dark-font branch.
        setStatusBarColor(getResources().getColor(R.color.white));
    }

    @Override
    public void setTextInt(boolean show, int str) {
        // A null result here, from a layout without this id, would throw on the next line.
        TextView title_tv_title = findViewById(R.id.title_tv_title);
        if (show) {
            title_tv_title.setVisibility(View.VISIBLE);
            title_tv_title.setText(str);
        } else {
            title_tv_title.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTextStr(boolean show, String str) {
        TextView title_tv_title = findViewById(R.id.title_tv_title);
        if (show) {
            title_tv_title.setVisibility(View.VISIBLE);
            title_tv_title.setText(str);
        } else {
            title_tv_title.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTextStrAndColor(boolean show, String str, int color) {
        TextView title_tv_title = findViewById(R.id.title_tv_title);
        // The colour is applied before the show check, so it also changes while the view is being
        // hidden.
        title_tv_title.setTextColor(color);
        if (show) {
            title_tv_title.setVisibility(View.VISIBLE);
            title_tv_title.setText(str);
        } else {
            title_tv_title.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRigthIC(boolean show, int ic) {
        ImageView title_iv_rigth = findViewById(R.id.title_iv_rigth);
        if (show) {
            title_iv_rigth.setVisibility(View.VISIBLE);
            title_iv_rigth.setImageResource(ic);
        } else {
            title_iv_rigth.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLeftIC(boolean show, int ic) {
        ImageView title_iv_left = findViewById(R.id.title_iv_left);
        if (show) {
            title_iv_left.setVisibility(View.VISIBLE);
            title_iv_left.setImageResource(ic);
        } else {
            title_iv_left.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCenterIC(boolean show, int ic) {
        ImageView title_iv_center = findViewById(R.id.title_iv_center);
        if (show) {
            title_iv_center.setVisibility(View.VISIBLE);
            title_iv_center.setImageResource(ic);
        } else {
            title_iv_center.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCenterHWIC(boolean show, int ic, Animation rotateAnimation) {
        ImageView title_iv_center = findViewById(R.id.title_iv_center);
        title_iv_center.setAnimation(rotateAnimation);
        title_iv_center.setVisibility(View.VISIBLE);
        title_iv_center.setImageResource(ic);
    }

    @Override
    public void setCenterHWICHidden(boolean show) {
        ImageView title_iv_center = findViewById(R.id.title_iv_center);
        // The parameter is not read. The animation is detached before the icon is hidden, so a
        // later setCenterHWIC starts without it.
        title_iv_center.setAnimation(null);
        title_iv_center.setVisibility(View.GONE);
    }

    @Override
    public void setRightTextInt(boolean show, int str) {
        TextView title_tv_rigth = findViewById(R.id.title_tv_rigth);
        if (show) {
            title_tv_rigth.setVisibility(View.VISIBLE);
            title_tv_rigth.setText(str);
        } else {
            title_tv_rigth.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRightText(boolean show, String str) {
        TextView title_tv_rigth = findViewById(R.id.title_tv_rigth);
        if (show) {
            title_tv_rigth.setVisibility(View.VISIBLE);
            title_tv_rigth.setText(str);
        } else {
            title_tv_rigth.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRightTextAndColor(boolean show, String str, int color) {
        TextView title_tv_rigth = findViewById(R.id.title_tv_rigth);
        title_tv_rigth.setTextColor(color);
        if (show) {
            title_tv_rigth.setVisibility(View.VISIBLE);
            title_tv_rigth.setText(str);
        } else {
            title_tv_rigth.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRightTextAndTextColor(boolean show, String str, int colorId) {
        TextView title_tv_rigth = findViewById(R.id.title_tv_rigth);
        if (show) {
            title_tv_rigth.setVisibility(View.VISIBLE);
            title_tv_rigth.setText(str);
            // The colour state list is taken from the base context's resources and applied only
            // when showing. If it is null, the text keeps its previous colour.
            final ColorStateList color = this.getBaseContext().getResources().getColorStateList(colorId);
            if (color != null)
                title_tv_rigth.setTextColor(color);
        } else {
            title_tv_rigth.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLeftText(boolean show, String str) {
        TextView title_tv_left = findViewById(R.id.title_tv_left);
        if (show) {
            title_tv_left.setVisibility(View.VISIBLE);
            title_tv_left.setText(str);
        } else {
            title_tv_left.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLeftTextInt(boolean show, int str) {
        TextView title_tv_left = findViewById(R.id.title_tv_left);
        if (show) {
            title_tv_left.setVisibility(View.VISIBLE);
            title_tv_left.setText(str);
        } else {
            title_tv_left.setVisibility(View.GONE);
        }
    }

    @Override
    public void settitleVisible(int visibility) {
        // Takes a View visibility constant such as View.GONE and applies it to the whole title
        // background.
        RelativeLayout title_bg = findViewById(R.id.title_bg);
        title_bg.setVisibility(visibility);
    }

    @Override
    public void settitleBG(int statusBarColor, int titleColor) {
        RelativeLayout title_bg = findViewById(R.id.title_bg);
        // titleColor is used for both the bar background and the status bar.
        title_bg.setBackgroundColor(titleColor);
        setStatusBarColor(titleColor);
    }

    @Override
    public void settitleBG(int color) {
        RelativeLayout title_bg = findViewById(R.id.title_bg);
        title_bg.setBackgroundColor(color);
        setStatusBarColor(color);
    }

    @Override
    public void setStatusBarColor(int color, float alpha) {
        if (immersionBar != null) {
            immersionBar.statusBarColorInt(color);
            // Unlike the one-argument overload, this always asks for dark status-bar text, with
            // the caller's alpha.
            immersionBar.statusBarDarkFont(true, alpha);
            immersionBar.init();
        }
    }

    @Override
    public void setStatusBarColor(int color) {
        if (immersionBar != null) {
            // Colour ints compare as signed values. Opaque white (0xFFFFFFFF) is -1 and passes;
            // opaque black (0xFF000000) is far below the threshold and turns the dark font off.
            if (color > -700000) {
                immersionBar.statusBarDarkFont(true, 0.3f);
            } else {
                immersionBar.statusBarDarkFont(false);
            }
            // The dark-font choice is made before the colour is set, and init() applies both
            // together.
            immersionBar.statusBarColorInt(color);
            immersionBar.init();
        }
    }

    @Override
    public void applyImmersion(int color) {
        Logger3.debug("immersionBar","apply immersionBar on BaseActivity");
        // reset() is called on the instance created in onCreate, so this overload needs
        // applyImmersion() to have run first.
        immersionBar.reset();
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        // The int argument is passed to keyboardMode, not used as a colour. The status bar is then
        // repainted white.
        immersionBar.keyboardMode(color);
        setStatusBarColor(getResources().getColor(R.color.white));
    }
}
