package app.base.study.core.readword;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.lanvifen.dialog.OrdinaryDialogFive;

import app.base.study.util.HintToast;
import app.certificate.CountdownDialog;
import app.certificate.HomeworkPauseDialog;

/**
 * Runs the mark-and-read word homework session for its screen: the start countdown (20018 to the
 * session's handler), the pause dialog (its continue button sends 30062 there), handing in and
 * leaving through confirmations, and the way to the app's settings after the record permission was
 * refused twice (request 116, back through handleActivityResult).
 */
public class ReadWordRecorder {

    /** What the recorder asks of the session it runs. */
    public interface Session {
        void submitAll();

        void stop();

        /** Starts the homework again from the first item ("再做一遍"). */
        void restart();
    }

    public static final int REQUEST_PERMISSION_SETTINGS = 116;

    public Activity activity;
    public Handler handler;
    public Session session;
    /** The dialog on screen, if any; the screen does not resume the session while it shows. */
    public Dialog dialog;
    /** Set while the user is in the app's settings, so coming back does not resume by itself. */
    public boolean ignoreResume;
    public boolean paused;
    public int deniedCount;

    public ReadWordRecorder(Activity activity, Handler handler, Session session) {
        this.activity = activity;
        this.handler = handler;
        this.session = session;
    }

    /** The start countdown; rounds above one are announced first. */
    public void start(int totalTimes, Handler h) {
        if (h != null) {
            handler = h;
        }
        if (totalTimes > 1) {
            HintToast.showRemainRound(totalTimes);
        }
        CountdownDialog countdown = new CountdownDialog(handler, activity);
        dialog = countdown;
        countdown.show();
        countdown.showEndNotice(true);
    }

    public void pause() {
        if (paused) {
            return;
        }
        paused = true;
        showInterrupt();
    }

    public void interrupt() {
        pause();
    }

    public void resume() {
        paused = false;
        hideInterrupt();
    }

    /** The pause dialog: continue goes to the handler, exit asks before leaving. */
    public void showInterrupt() {
        if (activity.isFinishing() || (dialog instanceof HomeworkPauseDialog && dialog.isShowing())) {
            return;
        }
        dialog = new HomeworkPauseDialog(activity, handler, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        dialog.show();
    }

    public void hideInterrupt() {
        if (dialog instanceof HomeworkPauseDialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Hands in after asking; a finished homework that may be done again says so. */
    public void showSubmitDialog(final boolean finished, int kind, final boolean againDo) {
        final OrdinaryDialogFive confirm = new OrdinaryDialogFive(activity);
        String what = kind == 2 ? "练习" : "作业";
        confirm.setContent(finished ? "本次" + what + "已完成，确定提交吗？" : what + "还没有完成，确定提交吗？");
        confirm.setSureText("提交");
        confirm.setCancleText(finished && againDo ? "再做一遍" : "取消");
        confirm.setOnClickListener(new OrdinaryDialogFive.OnClickListener() {
            @Override
            public void cancle() {
                confirm.dismiss();
                if (finished && againDo) {
                    session.restart();
                }
            }

            @Override
            public void sure() {
                confirm.dismiss();
                session.submitAll();
            }
        });
        dialog = confirm;
        confirm.show();
    }

    /** Leaves after asking: the answers so far are lost. */
    public void onBackClick() {
        final OrdinaryDialogFive confirm = new OrdinaryDialogFive(activity);
        confirm.setContent("现在退出，本次成绩将无法保留\n确定退出吗？");
        confirm.setOnClickListener(new OrdinaryDialogFive.OnClickListener() {
            @Override
            public void cancle() {
                confirm.dismiss();
            }

            @Override
            public void sure() {
                confirm.dismiss();
                hideInterrupt();
                session.stop();
                activity.finish();
            }
        });
        dialog = confirm;
        confirm.show();
    }

    public void onBackPressed() {
        onBackClick();
    }

    /** After the second refusal of the record permission, offers the app's settings page. */
    public void onRecordDenied() {
        deniedCount++;
        if (deniedCount < 2) {
            return;
        }
        final OrdinaryDialogFive confirm = new OrdinaryDialogFive(activity);
        confirm.setContent("需要录音权限才能朗读，请在设置中打开");
        confirm.setSureText("去设置");
        confirm.setOnClickListener(new OrdinaryDialogFive.OnClickListener() {
            @Override
            public void cancle() {
                confirm.dismiss();
            }

            @Override
            public void sure() {
                confirm.dismiss();
                ignoreResume = true;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
            }
        });
        dialog = confirm;
        confirm.show();
    }

    /** Back from the settings page: the session may resume again. */
    public void handleActivityResult() {
        ignoreResume = false;
        deniedCount = 0;
    }
}
