package app.lib.statusbar;

import android.app.Activity;

import com.gyf.immersionbar.ImmersionBar;

/**
 * The status bar settings of one screen, applied through ImmersionBar when init() is called.
 */
public class StatusBar {
    private final ImmersionBar bar;

    private StatusBar(Activity activity) {
        bar = ImmersionBar.with(activity);
    }

    public static StatusBar create(Activity activity) {
        return new StatusBar(activity);
    }

    public StatusBar statusBarDarkFont(boolean darkFont) {
        bar.statusBarDarkFont(darkFont);
        return this;
    }

    public StatusBar statusBarColor(int colorRes) {
        bar.statusBarColor(colorRes);
        return this;
    }

    /**
     * Automatic dark-font switching by the bar colour, with the tint alpha used where dark font
     * is not supported.
     */
    public StatusBar statusBarColorAlpha(boolean autoDarkFont, float alpha) {
        bar.autoStatusBarDarkModeEnable(autoDarkFont, alpha);
        return this;
    }

    public void init() {
        bar.init();
    }
}
