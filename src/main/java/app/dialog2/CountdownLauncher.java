/*
 * A Runnable posted by CountdownDialog; when run, it starts a four-second CountdownTimer that
 * ticks every second and hands it the dialog and prompt flag.
 */
package app.dialog2;

/**
 * 启动4秒倒计时
 */
public class CountdownLauncher implements Runnable {

    public final CountdownDialog dialog;
    public final boolean showPrompt;

    public CountdownLauncher(CountdownDialog dialog, boolean showPrompt) {
        this.dialog = dialog;
        this.showPrompt = showPrompt;
    }

    @Override
    public void run() {
        new CountdownTimer(this, 4 * 1000, 1000).start();
    }
}
