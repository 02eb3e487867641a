// Stand-in for LinkedME's one-key sign-in page settings (cc.lkme.linkaccount.AuthUIConfig), a sign-in
// service that is not rebuilt here: its plain page (AuthActivity) shows the login button's text and the custom view;
// the other settings are taken and kept unused.
package cc.lkme.linkaccount;

import android.graphics.drawable.Drawable;
import android.view.View;

public class AuthUIConfig {
    String logBtnText = "一键登录";
    View customView;

    private AuthUIConfig() {
    }

    /** Called when the user taps one of the privacy links on the sign-in page. */
    public interface OnAppPrivacyClickListener {
        void onClick(View view, String appPrivacy);
    }

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setBackgroundColor(int value) {
            return this;
        }

        public Builder setShowDialog(boolean value) {
            return this;
        }

        public Builder setStatusBarLight(boolean value) {
            return this;
        }

        public Builder setStatusBarColor(int value) {
            return this;
        }

        public Builder setNavColor(int value) {
            return this;
        }

        public Builder setNavBackWidh(int value) {
            return this;
        }

        public Builder setNavBackHeight(int value) {
            return this;
        }

        public Builder setNavBackImgDrawable(Drawable value) {
            return this;
        }

        public Builder setNavBackOffset(Integer left, Integer top, Integer right, Integer bottom) {
            return this;
        }

        public Builder setNavTextColor(int value) {
            return this;
        }

        public Builder setNavBackHidden(boolean value) {
            return this;
        }

        public Builder setNavText(String value) {
            return this;
        }

        public Builder setLogoImgDrawable(Drawable value) {
            return this;
        }

        public Builder setLogoWidth(int value) {
            return this;
        }

        public Builder setLogoHeight(int value) {
            return this;
        }

        public Builder setLogoOffset(Integer left, Integer top, Integer right, Integer bottom) {
            return this;
        }

        public Builder setNumberColor(int value) {
            return this;
        }

        public Builder setNumberOffset(Integer left, Integer top, Integer right, Integer bottom) {
            return this;
        }

        public Builder setNumberTextSize(int value) {
            return this;
        }

        public Builder setLogBtnText(String value) {
            config.logBtnText = value;
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable value) {
            return this;
        }

        public Builder setLogBtnOffset(Integer left, Integer top, Integer right, Integer bottom) {
            return this;
        }

        public Builder setLogBtnTextSize(int value) {
            return this;
        }

        public Builder setLogBtnWidth(int value) {
            return this;
        }

        public Builder setLogBtnHeight(int value) {
            return this;
        }

        public Builder setSloganTextSize(int value) {
            return this;
        }

        public Builder setSloganOffset(Integer left, Integer top, Integer right, Integer bottom) {
            return this;
        }

        public Builder setPrivacyTextSize(int value) {
            return this;
        }

        public Builder setPrivacyOffset(Integer left, Integer top, Integer right, Integer bottom) {
            return this;
        }

        public Builder setCheckboxChecked(boolean value) {
            return this;
        }

        public Builder setCheckboxHidden(boolean value) {
            return this;
        }

        public Builder setUncheckToastText(String value) {
            return this;
        }

        public Builder setToastDuration(int value) {
            return this;
        }

        public Builder setSwitchText(String value) {
            return this;
        }

        public Builder setLoadingView(View value) {
            return this;
        }

        public Builder setAppPrivacyList(String... value) {
            return this;
        }

        public Builder setCommonDecorator(String value) {
            return this;
        }

        /** The view goes on the page; its own buttons keep the listeners the app gave them. */
        public Builder addCustomView(View view, View.OnClickListener listener) {
            config.customView = view;
            return this;
        }

        public Builder setAppPrivacyClickerList(OnAppPrivacyClickListener... listeners) {
            return this;
        }

        public AuthUIConfig create() {
            return config;
        }
    }
}
