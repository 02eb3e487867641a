/*
 * Abstract base fragment for exercise pages, built around a host activity that must implement
 * ExamBaseCallback, which onAttachToContext casts it to. Touches on a view registered with
 * bindTouch are measured from press to release, and long horizontal swipes go through
 * switchQuestion to a confirmation dialog. Confirming that dialog releases data and sends
 * EXAM_PREV or EXAM_NEXT before the host removes the fragment. The first time the fragment becomes
 * visible, an exit flow starts with either the saved-record prompt or the exit dialog, depending
 * on needConfirm; both end in callback.exit with exitConfirmed set. Helpers also show scoring and
 * uploading status in a centre text view.
 */
package app.exam.dubbing;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lanvifen.dialog.OrdinaryDialogFive;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.study.core.R;

import app.study.base.BaseStudyFragment;
import app.util2.Logger2;
import app.util2.ScreenUtil;
import app.util2.ToastUtils;

/**
 * @Description  : 练习页面公共基类
 */
public abstract class ExamBaseActivity extends BaseStudyFragment implements View.OnTouchListener {

    /**
     * Compared as a string; only "1" blocks swiping to the previous question.
     */
    public String questionNo = "1";
    public float touchStartX;
    public float touchStartY;
    /**
     * When false, showSaveDialog skips the saved-record prompt and opens the exit dialog instead.
     */
    public boolean needConfirm = true;
    public OrdinaryDialogOne saveDialog;
    public OrdinaryDialogFive exitDialog;
    public OrdinaryDialogOne switchDialog;
    /**
     * Set to true by every confirm path before the host is told to exit or switch.
     */
    public boolean exitConfirmed = false;
    public ExamBaseCallback callback;

    /**
     * Shared by the saved-record dialog; the dialog is dismissed before the clicked button is
     * checked.
     */
    public View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
            if (view.getId() == R.id.tv_confirm) {
                exitConfirmed = true;
                callback.exit();
            } else if (view.getId() == R.id.tv_cancel) {

            }
        }
    };

    /**
     * 练习结果已保存，是否继续退出提示框
     */
    public void showSaveDialog() {
        // Any exception while building or showing a dialog is logged and swallowed, so this method
        // never throws.
        try {
            if (!needConfirm) {
                showExitDialog();
            } else {
                saveDialog = new OrdinaryDialogOne(appCompatActivity);
                saveDialog.setClickListener(dialogClickListener);
                saveDialog.setDatas("答题记录已保存，确定退出吗？");
                if (!saveDialog.isShowing()) {
                    saveDialog.show();
                }
            }
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
    }

    /**
     * 显示切换问题 (左右滑)
     *
     * @param switchDirection 0:上一题 1:下一题
     */
    public void switchQuestion(int switchDirection) {
        String msg = "";
        if (switchDirection == 0) {
            // Swiping back from question "1" only shows a toast. Going forward always asks for
            // confirmation.
            if ("1".equals(questionNo)) {  // 上一题
                msg = "已经是第一题了.";
                ToastUtils.showToastAt(msg, true);
            } else {
                showSwitchDialog(switchDirection);
            }
        } else { // 下一题
            showSwitchDialog(switchDirection);
        }
    }

    @Override
    public abstract void releaseData();

    /**
     * A swipe counts only if its horizontal travel exceeds a third of the screen width and its
     * vertical drift stays under a fifth. On a 1080-wide screen that means more than 360 right
     * (previous) or left (next) with under 216 vertical.
     */
    public final void handleSwipe(float endX, float endY) {
        //大于三分之一的屏幕宽度，不能超过屏幕宽度的1/5
        if ((endX > ScreenUtil.getScreenWidth() / 3) && (Math.abs(endY) < ScreenUtil.getScreenWidth() / 5)) {  // 上一题
            switchQuestion(0);
        } else if ((endX < -(ScreenUtil.getScreenWidth() / 3)) && (Math.abs(endY) < ScreenUtil.getScreenWidth() / 5)) {  // 下一题
            switchQuestion(1);
        }
    }

    public void showCenterText(TextView centerTxt, String msg) {
        // hideCenter runs first so an icon left from scoring or uploading does not stay next to
        // the new message.
        hideCenter();
        centerTxt.setText(msg);
    }

    public void bindTouch(View view) {
        view.setOnTouchListener(this);
    }

    // 弹出退出确认框
    @Override
    public void onFirstVisible() {
        showSaveDialog();
    }

    /**
     * 退出提示
     */
    public void showExitDialog() {
        try {
            // Created once and reused; the listener is bound again on every call.
            if (exitDialog == null) {
                exitDialog = new OrdinaryDialogFive(appCompatActivity);
            }

            OrdinaryDialogFive.OnClickListener onClickListener = new OrdinaryDialogFive.OnClickListener() {
                @Override
                public void cancle() {
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                }

                @Override
                public void sure() {
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                    exitConfirmed = true;
                    callback.exit();
                }
            };
            exitDialog.setOnClickListener(onClickListener);
            String content = appCompatActivity.getString(R.string.study_hw_histroy_exercise_exit);
            exitDialog.setContent(content);
            if (!exitDialog.isShowing()) {
                exitDialog.show();
            }
        } catch (Exception e) {
            Logger2.debug("Exception", "e->" + e.toString());
        }
    }


    /**
     * 滑动切换题目提示框
     *
     * @param switchDirection 0:上一题 其他:下一题
     */
    public final void showSwitchDialog(final int switchDirection) {
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchDialog.dismiss();
                if (view.getId() == R.id.tv_confirm) {
                    // The dialog is dismissed first, so it closes even when the activity is gone
                    // and nothing else runs.
                    if (appCompatActivity == null) {
                        return;
                    }
                    // Steps run in this order: back navigation, releaseData, mark the exit as
                    // confirmed, send EXAM_PREV or EXAM_NEXT, then ask the host to remove the
                    // fragment.
                    appCompatActivity.onBackPressed();
                    releaseData();
                    exitConfirmed = true;
                    if (switchDirection == 0) {
                        callback.onSendMsg("EXAM_PREV");
                    } else {
                        callback.onSendMsg("EXAM_NEXT");
                    }
                    callback.onRemoveFragment();
                }
            }
        };

        switchDialog = new OrdinaryDialogOne(appCompatActivity);
        switchDialog.setClickListener(ocl);
        String content = "本题还没完成，确认切换到" + ((switchDirection == 0) ? "上一题" : "下一题") + "吗？";
        switchDialog.setDatas(content);
        switchDialog.show();
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float touchEndX = event.getX();
                float touchEndY = event.getY();
                // Press-to-release displacement: positive X means a swipe to the right, which
                // handleSwipe reads as going to the previous question.
                float distanceX = touchEndX - touchStartX;
                float distanceY = touchEndY - touchStartY;
                handleSwipe(distanceX, distanceY);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                break;
        }
        // Returning true for every event consumes the gesture, which keeps the view receiving
        // events through ACTION_UP.
        return true;
    }

    /**
     * 评分中样式
     *
     * @param centerTxt
     * @param isScoring
     * @param rotateAnim
     */
    public void showScoring(TextView centerTxt, boolean isScoring, Animation rotateAnim) {
        // Passing false leaves the centre area as it is; nothing here clears an earlier scoring
        // display.
        if (isScoring) {
            setCenterIC(R.drawable.common_rotate, rotateAnim);
            centerTxt.setText("评分中…");
        }
    }

    /**
     * 上传中样式
     *
     * @param centerTxt
     * @param isUploading
     * @param rotateAnim
     */
    public void showUploading(TextView centerTxt, boolean isUploading, Animation rotateAnim) {
        if (isUploading) {
            setCenterIC(R.drawable.common_rotate, rotateAnim);
            centerTxt.setText("上传中…");
        }
    }

    @Override
    public void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        // Any Activity host must implement ExamBaseCallback, or the cast throws
        // ClassCastException.
        if (context instanceof Activity) {
            callback = (ExamBaseCallback) context;
        }
    }

    public interface ExamBaseCallback {
        void exit();

        void onSendMsg(String status);

        void onSendMsg(String status, String key);

        void onRemoveFragment();
    }


}
