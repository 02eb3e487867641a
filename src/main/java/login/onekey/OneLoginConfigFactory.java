/*
 * Builds the AuthUIConfig for the one-tap phone-number login screen. It inflates a custom panel of
 * five text options and places it below the design layout, using a top margin derived from the
 * screen height. Every option and the panel itself use the caller's single click listener, so the
 * caller must tell them apart by view. It then styles the auth page through the builder and
 * attaches three privacy-link handlers, each of which starts a web-view activity.
 */
package login.onekey;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lkme.linkaccount.AuthUIConfig;
import androidx.core.content.ContextCompat;

import com.lanvifen.business.activity.BaseAndroidWebViewAct;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.login.core.R;

import app.json.JsonUtils;
import app.util2.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 闪验UI配置
 */
public class OneLoginConfigFactory {

    /**
     * The context is captured by the privacy-click lambdas and used later to start activities, so
     * it must be able to launch them when a link is tapped.
     */
    public static AuthUIConfig buildAuthUiConfig(final Context context, View.OnClickListener onClickListener) {
        Resources resources = context.getResources();
        RelativeLayout.LayoutParams params;
        // Inflated with a null parent, so the root's own layout attributes are not applied; the
        // params set below take their place.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.login_layout_onelogin, null);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        //屏幕实际高度
        float screenHeight = ScreenUtil.getScreenHeight();
        //屏幕dpi
        float density = ScreenUtil.getDensity();
        //UI设计稿高度
        float uProductHeight = 640;
        //协议按钮距离底部高度
        float btnMarginBottom = 340;
        // screenHeight / density expresses the screen height in the same unit as the 640 design
        // height. At exactly 640 the top margin is 640 − 640 + 340 = 340, each extra unit adds
        // one, and dp2px converts the result.
        params.setMargins(0, ScreenUtil.dp2px(screenHeight / density - uProductHeight + btnMarginBottom), 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.setLayoutParams(params);
        //真闪验
        TextView mRealShanYanTv = relativeLayout.findViewById(R.id.tv_real_shanyan);
        //假闪验
        TextView mFastShanYanTv = relativeLayout.findViewById(R.id.tv_fast_shanyan);
        //账号密码登录
        TextView mIntroLoginTv = relativeLayout.findViewById(R.id.tv_intro_login);
        //扫学生码激活
        TextView joinTeacherTv = relativeLayout.findViewById(R.id.tv_scan);
        //课程体验
        TextView touristTv = relativeLayout.findViewById(R.id.tv_tourist);


        // All five options share one listener, which has to branch on the view it receives.
        mRealShanYanTv.setOnClickListener(onClickListener);
        mFastShanYanTv.setOnClickListener(onClickListener);
        mIntroLoginTv.setOnClickListener(onClickListener);
        joinTeacherTv.setOnClickListener(onClickListener);
        touristTv.setOnClickListener(onClickListener);


        //自定义loading样式
        View customView = LayoutInflater.from(context).inflate(R.layout.login_layout_onelogin_loading, null);

        //一键登录配置
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder();
        // Colours are passed as resource ids, and dimensions are read with getDimension and
        // truncated to int. The vertical offsets work out to 136 for the number, 184 for the login
        // button and 250 for the slogan, so the slogan sits lowest. The privacy checkbox starts
        // unchecked and visible.
        builder.setBackgroundColor(R.color.white)
                .setShowDialog(false)
                .setStatusBarLight(true)//设置状态栏字体颜色
                .setStatusBarColor(R.color.white)//设置状态栏颜色
                .setNavColor(R.color.white)//导航栏颜色
                .setNavBackWidh((int) resources.getDimension(R.dimen.dp_10))//返回按钮样式
                .setNavBackHeight((int) resources.getDimension(R.dimen.dp_10))
                .setNavBackImgDrawable(ContextCompat.getDrawable(context, R.drawable.selector_common_btn_back))
                .setNavBackOffset(14, null, null, null)
                .setNavTextColor(R.color.login_color_080808)//导航栏标题颜色
                .setNavBackHidden(true)//隐藏导航栏返回按钮
                .setNavText("")//标题
                .setLogoImgDrawable(ContextCompat.getDrawable(context, R.drawable.ic_launcher))//logo样式
                .setLogoWidth((int) resources.getDimension(R.dimen.dp_34))
                .setLogoHeight((int) resources.getDimension(R.dimen.dp_34))
                .setLogoOffset(null, 10, null, null)
                .setNumberColor(R.color.color_707b81)//手机号码字体颜色
                .setNumberOffset(null, 220 - 84, null, null)//手机号码位置偏移
                .setNumberTextSize((int) resources.getDimension(R.dimen.sp_8))//手机号码字体大小
                .setLogBtnText("本机号码一键登录")//登录按钮文字
                .setLogBtnTextColor(R.color.white)//登录按钮字体颜色
                .setLogBtnBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.login_selector_one_key_login))//登录按钮背景
                .setLogBtnOffset(null, 270 - 86, null, null)//登录按钮位置偏移
                .setLogBtnTextSize(15)//登录按钮文字大小
                .setLogBtnWidth((int) resources.getDimension(R.dimen.dp_81))//登录按钮宽高
                .setLogBtnHeight((int) resources.getDimension(R.dimen.dp_15))
                .setSloganTextSize(13)//slogan字体大小
                .setSloganOffset(null, 270 - 20, null, null)//slogan偏移距离
                .setPrivacyTextSize(11)//隐私栏文字大小
                .setPrivacyOffset(16, 16, 16, 10)
                .setCheckboxChecked(false)
                .setCheckboxHidden(false)
                .setUncheckToastText("请先勾选服务协议～")
                .setToastDuration(0)//设置toast提示显示时长
                .setSwitchText(null)//切换登录方式文字
                .setLoadingView(customView)
                .setAppPrivacyList("使用条款#", "隐私政策#", "儿童隐私政策#")
                .setCommonDecorator("、")
                .addCustomView(relativeLayout, onClickListener);

        // The three handlers follow the order of the three names given to setAppPrivacyList. This
        // first one sends a JSON-serialised EkwH5OpenViewData with a local title bar and a title
        // entry under openViewJson. All three ignore their view and appPrivacy arguments.
        builder.setAppPrivacyClickerList((view, appPrivacy) -> {
            EkwH5OpenViewData viewData = new EkwH5OpenViewData();
            Map<String, String> intentData = new HashMap<>();
            intentData.put("title", "使用条款");
            viewData.localTitleBar = true;
            viewData.url = "https://api.school.example/student/help/provision";
            viewData.intentData = intentData;
            Intent intent = new Intent(context, BaseAndroidWebViewAct.class);
            intent.putExtra("openViewJson", JsonUtils.toJson(viewData));
            context.startActivity(intent);

        }, (view, appPrivacy) -> {
                    // Unlike the first handler, this one and the next pass a plain url extra
                    // rather than openViewJson.
                    Intent intent = new Intent(context, BaseAndroidWebViewAct.class);
                    intent.putExtra("url", "https://api.school.example/student/user/privacypolicy?back=1");
                    context.startActivity(intent);

                },
                (view, appPrivacy) -> {
                    Intent intent = new Intent(context, BaseAndroidWebViewAct.class);
                    intent.putExtra("url", "https://api.school.example/student/user/childrenprivacy?back=1");
                    context.startActivity(intent);

                });


        // The inflated panel and loading view go into the built config; each call inflates fresh
        // copies.
        return builder.create();
    }
}
