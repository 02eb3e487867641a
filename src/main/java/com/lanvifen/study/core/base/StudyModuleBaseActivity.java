/*
 * Base activity for study screens that fills in the shared title bar. Each setter looks up one
 * view by id every time it is called: the title background, the left, right or centre icon, the
 * title text, or the left or right text. It then sets that view's visibility, image, text or
 * colour. Most setters show the view and set its content when the flag is true, and hide it with
 * GONE when false; the centre-icon pair and the background setters do not follow that pattern. A
 * handler created with the activity is cleared of all pending work when data is released.
 */
package com.lanvifen.study.core.base;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.business.activity.NetworkActivity;
import com.lanvifen.study.core.R;

public class StudyModuleBaseActivity extends NetworkActivity {
    /**
     * Created along with the activity, so it is bound to the looper of the thread that builds it;
     * anything posted through it is dropped in releaseData.
     */
    public Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void releaseData() {
        super.releaseData();
        if (handler != null) {
            // A null token removes every queued callback and message, so nothing posted earlier
            // runs after release.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void settitleBG(int statusColor) {
        // The title bar and the status bar get the same colour.
        RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
        title_bg.setBackgroundColor(statusColor);
        setStatusBarColor(statusColor);
    }

    @Override
    public void settitleVisible(int visi) {
        RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
        title_bg.setVisibility(visi);
    }

    @Override
    public void settitleBG(int statusColor, int titleColor) {
        // Only titleColor is used: it colours both the title bar and the status bar, and
        // statusColor is not read.
        RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
        title_bg.setBackgroundColor(titleColor);
        setStatusBarColor(titleColor);
    }

    //左边图片按钮
    @Override
    public void setLeftIC(boolean visibility, int resId) {
        ImageView leftIC = (ImageView) findViewById(R.id.title_iv_left);

        if (visibility) {
            leftIC.setVisibility(View.VISIBLE);
            leftIC.setImageResource(resId);
        } else {
            // GONE rather than INVISIBLE, so the hidden icon takes no room in the layout.
            leftIC.setVisibility(View.GONE);
        }
    }

    //右边图片按钮
    @Override
    public void setRigthIC(boolean visibility, int resId) {
        ImageView rigthIC = (ImageView) findViewById(R.id.title_iv_rigth);

        if (visibility) {
            rigthIC.setVisibility(View.VISIBLE);
            rigthIC.setImageResource(resId);
        } else {
            rigthIC.setVisibility(View.GONE);
        }
    }

    //中间图片按钮
    @Override
    public void setCenterIC(boolean visibility, int resId) {
        // Unlike setCenterHWIC, this honours the flag and leaves any attached animation as it is.
        ImageView centerIC = (ImageView) findViewById(R.id.title_iv_center);

        if (visibility) {
            centerIC.setVisibility(View.VISIBLE);
            centerIC.setImageResource(resId);
        } else {
            centerIC.setVisibility(View.GONE);
        }
    }

    //中间图片按钮
    @Override
    public void setCenterHWIC(boolean visibility, int resId, Animation ima) {
        // The flag is not read: the centre icon is always shown, with the given animation attached
        // and the image set.
        ImageView centerIC = (ImageView) findViewById(R.id.title_iv_center);
        centerIC.setAnimation(ima);
        centerIC.setVisibility(View.VISIBLE);
        centerIC.setImageResource(resId);
    }

    //中间图片按钮
    @Override
    public void setCenterHWICHidden(boolean visibility) {
        ImageView centerIC = (ImageView) findViewById(R.id.title_iv_center);
        // Detaches any animation set by setCenterHWIC before hiding; the flag is not read.
        centerIC.setAnimation(null);
        centerIC.setVisibility(View.GONE);
    }

    //标题
    @Override
    public void setTextInt(boolean visibility, int resId) {
        TextView titleText = (TextView) findViewById(R.id.title_tv_title);

        if (visibility) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(resId);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    //标题
    @Override
    public void setTextStr(boolean visibility, String resId) {
        TextView titleText = (TextView) findViewById(R.id.title_tv_title);

        if (visibility) {
            titleText.setVisibility(View.VISIBLE);
            // resId here holds the title text itself and is set as it is.
            titleText.setText(resId);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }


    //标题
    @Override
    public void setTextStrAndColor(boolean visibility, String resId, int color) {
        TextView titleText = (TextView) findViewById(R.id.title_tv_title);
        // The colour is applied even when the title is being hidden.
        titleText.setTextColor(color);
        if (visibility) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(resId);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    //右边文字按钮
    @Override
    public void setRightText(boolean visibility, String resId) {
        TextView title_tv_rigth = (TextView) findViewById(R.id.title_tv_rigth);

        if (visibility) {
            title_tv_rigth.setVisibility(View.VISIBLE);
            title_tv_rigth.setText(resId);
        } else {

            title_tv_rigth.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRightTextAndColor(boolean visibility, String resId, int color) {
        TextView title_tv_rigth = (TextView) findViewById(R.id.title_tv_rigth);

        // Applied before the visibility check, so the colour is set even when the text is hidden.
        title_tv_rigth.setTextColor(color);

        if (visibility) {
            title_tv_rigth.setVisibility(View.VISIBLE);
            title_tv_rigth.setText(resId);
        } else {

            title_tv_rigth.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRightTextAndTextColor(boolean visibility, String resId, int color) {
        TextView title_tv_rigth = (TextView) findViewById(R.id.title_tv_rigth);

        if (visibility) {
            title_tv_rigth.setVisibility(View.VISIBLE);
            title_tv_rigth.setText(resId);
            // Here color is a colour resource id, resolved to a ColorStateList through the base
            // context's resources; it is applied only when the text is shown.
            ColorStateList colorStateListByColor = getBaseContext().getResources().getColorStateList(color);
            if (colorStateListByColor != null)
                title_tv_rigth.setTextColor(colorStateListByColor);
        } else {
            title_tv_rigth.setVisibility(View.GONE);
        }
    }

    //右边文字按钮
    @Override
    public void setRightTextInt(boolean visibility, int resId) {
        TextView title_tv_rigth = (TextView) findViewById(R.id.title_tv_rigth);

        if (visibility) {
            title_tv_rigth.setVisibility(View.VISIBLE);
            title_tv_rigth.setText(resId);
        } else {

            title_tv_rigth.setVisibility(View.GONE);
        }
    }

    //左边文字按钮
    @Override
    public void setLeftText(boolean visibility, String resId) {
        // The view is looked up again on each call, so the layout must contain title_tv_left or
        // the cast view is null.
        TextView title_tv_left = (TextView) findViewById(R.id.title_tv_left);

        if (visibility) {
            title_tv_left.setVisibility(View.VISIBLE);
            title_tv_left.setText(resId);
        } else {

            title_tv_left.setVisibility(View.GONE);
        }
    }

    //左边文字按钮
    @Override
    public void setLeftTextInt(boolean visibility, int resId) {
        TextView title_tv_left = (TextView) findViewById(R.id.title_tv_left);

        if (visibility) {
            title_tv_left.setVisibility(View.VISIBLE);
            title_tv_left.setText(resId);
        } else {

            title_tv_left.setVisibility(View.GONE);
        }
    }
}
