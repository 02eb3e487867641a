/*
 * Base for training screens that asks for confirmation before leaving and reports to its host
 * through FragmentCallback. The host is captured in onAttachToContext only if it implements
 * FragmentCallback; otherwise callback stays null. showExitDialog creates one OrdinaryDialogFive
 * lazily, attaches a fresh listener from createExitListener on every call, and shows the exit
 * hint. Cancel clears the exiting flag and dismisses the dialog, while confirm logs an event,
 * dismisses it and finishes the activity. Helpers put a hint or a spinning scoring icon in the
 * centre area.
 */
package tutor.phonetic.read;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lanvifen.dialog.OrdinaryDialogFive;
import com.lanvifen.tutor.core.R;

import app.analytics.speech.ZhugeEventTracker;
import app.engine2.SpeechEngineManager2;
import app.ui.fragment.BaseRecordActivity;

public abstract class BaseTutorFragment extends BaseRecordActivity {

    public FragmentCallback callback;

    /** Fragment当前状态是否为退出 */
    public boolean exiting;

    public OrdinaryDialogFive exitDialog;

    public void showCenterText(TextView hintView, String text) {
        hideCenter();
        hintView.setText(text);
    }

    /**
     * A null dialog yields null, which makes showExitDialog return without showing anything.
     */
    public final OrdinaryDialogFive.OnClickListener createExitListener(OrdinaryDialogFive dialogFive) {
        if(dialogFive == null) {
            return null;
        }

        return new OrdinaryDialogFive.OnClickListener() {

            @Override
            public void cancle() {
                exiting = false;
                dialogFive.dismiss();
            }

            @Override
            public void sure() {
                ZhugeEventTracker.trackDeviceEvent("student_Quithalfway_confirmBtn");
                dialogFive.dismiss();
                appCompatActivity.finish();
            }
        };
    }

    @Override
    public void initExtras(Bundle bundle) {
        super.initExtras(bundle);
        bundle.getBoolean("isHistory");
    }

    @Override
    public void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        if(context instanceof FragmentCallback) {
            callback = (FragmentCallback) context;
        }
    }

    @Override
    public void onFirstVisible() {
        exiting = true;

        requestExit();
    }

    public void requestExit() {
        showExitDialog();
    }

    public void showExitDialog(){
        try {
            if (exitDialog == null) {
                exitDialog = new OrdinaryDialogFive(appCompatActivity);
            }

            OrdinaryDialogFive.OnClickListener listener = createExitListener(exitDialog);
            // Stops when the fragment is not attached, because the hint lookup and the dialog rely
            // on appCompatActivity.
            if(listener == null
                    || !isAdded()) {
                return;
            }
            exitDialog.setOnClickListener(listener);
            String hint = appCompatActivity.getString(R.string.tutor_exit_hint);
            exitDialog.setContent(hint);
            exitDialog.show();
        } catch (Exception ignore) {
        }
    }

    /**
     * Does nothing when refreshWithoutDismiss is false; otherwise it sets a rotating centre icon
     * and the scoring text.
     */
    public void showScoringHint(TextView hintView, boolean refreshWithoutDismiss, Animation rotateAnim4) {
        if(refreshWithoutDismiss) {
            setCenterIC(R.drawable.common_rotate, rotateAnim4);
            hintView.setText("评分中…");
        }
    }

    /**
     * Implemented by the host context to move to the next fragment or to submit a chapter's data
     * together with its speech engine.
     */
    public interface FragmentCallback {
        void onNextFragment(int start, String terminalText);
        void onSubmitData(String chapter, SpeechEngineManager2 engine2);
    }
}
