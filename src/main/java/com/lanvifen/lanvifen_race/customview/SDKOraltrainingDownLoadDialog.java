/*
 * Shows a popup over an Activity that reports download or composition progress, and starts batch
 * downloads either at once on Wi-Fi or after a mobile-data confirmation dialog. The popup, its
 * progress bar, message text and result icon are built lazily by one of the two show methods and
 * kept in fields. Until then, the status methods (progress, compose, success, failure) change
 * nothing because every view access is null-checked. Showing is delayed by 300 ms on a Handler,
 * while status updates are posted to the UI thread. releaseOraltrainingDLWindow dismisses and
 * drops the popup, and cancelDownload calls it after cancelling all downloads on a request.
 */
package com.lanvifen.lanvifen_race.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.lanvifen_race.R;
import com.lanvifen.lanvifen_race.base.ConstantsKt;
import com.lanvifen.lanvifen_race.okhttp.NetWorkRequest;
import com.lanvifen.lanvifen_race.okhttp.NetWorkUtil;
import com.lanvifen.lanvifen_race.utils.DeviceInfoUtil;
import com.lanvifen.lanvifen_race.utils.Logger;
import com.lanvifen.lanvifen_race.utils.SDKCircleProgressBarTutor;
import com.lanvifen.lanvifen_race.utils.SDKPopupWindow;
import com.lanvifen.lanvifen_race.utils.ToastUtil;

import java.util.ArrayList;

public class SDKOraltrainingDownLoadDialog {


    /**
     * Status codes for showOraltrainingCompose; any value other than COMPOSE_PROGRESS or
     * COMPOSE_SUCCESS is shown as a failure.
     */
    public static final int COMPOSE_PROGRESS = 0;
    public static final int COMPOSE_SUCCESS = 1;
    public static final int COMPOSE_FAILURE = 2;

    public static int ORALTRAINING_DOWNLOAD_ONLOADING = 1;
    public static int ORALTRAINING_DOWNLOAD_ONSUCCESS = 2;
    public static int ORALTRAINING_DOWNLOAD_ONFAIL = 3;
    public final String TAG = "OraltrainingDownLoadDialog";
    /**
     * The host Activity: its decor view anchors the popup, and progress updates are posted to its
     * UI thread.
     */
    private Activity mCtx = null;
    /**
     * Passed into the popup built by showOraltrainingDLWindow; it stays null when the one-argument
     * constructor is used.
     */
    private NetWorkRequest mRequest;
    public SDKPopupWindow mPopWindow = null;
    private SDKCircleProgressBarTutor mProgressBar = null;
    private ImageView mFailedOrSuccessIv = null;
    private TextView mDialogMsgTv = null;
    private View mParentView = null;
    /**
     * Selects video, audio or generic wording in the status messages; null selects the generic
     * text.
     */
    private FileType mCurFileType = null;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss the same instance.
     */
    private SDKCommonDialog showNewDialog;

    /**
     * Takes the decor view at once, so later show calls already have an anchor to centre the popup
     * on.
     */
    public SDKOraltrainingDownLoadDialog(Activity ctx) {
        mCtx = ctx;
        if (mParentView == null) {
            mParentView = mCtx.getWindow().getDecorView();
        }
    }

    /**
     * Same as the one-argument form, but also keeps the request that showOraltrainingDLWindow
     * hands to the popup.
     */
    public SDKOraltrainingDownLoadDialog(Activity ctx, NetWorkRequest request) {
        mCtx = ctx;
        mRequest = request;
        if (mParentView == null) {
            mParentView = mCtx.getWindow().getDecorView();
        }
    }

    /**
     * Does nothing until a show method has inflated the layout and found the message view.
     */
    private void setPopWindowText(String downloadMsg) {
        if (mDialogMsgTv != null) {
            mDialogMsgTv.setText(downloadMsg);
        }
    }

    /**
     * Asks before loading over mobile data, and only the positive button starts a load. It loads a
     * single file when isSingle is set, otherwise a batch with code 22 for video or 21 for the
     * rest, each saved under SOUND_ADDRESS. The batch calls pass false as the second argument,
     * while the Wi-Fi path in downBatchForDubbing passes true. No dialog appears once the Activity
     * is finishing.
     */
    private void showNetDialog(final boolean isSingle, final boolean isVideo, final ArrayList<String> mList,
                               final String fileUrl, final NetWorkRequest request, final boolean isRacePRG,
                               final NetWorkRequest.NetWorkFileCallBack callBack) {
        if (mCtx != null && !mCtx.isFinishing()) {
            showNewDialog = new SDKCommonDialog(mCtx, "2g、3g、4g网络提醒",
                    "当前处于非WIFI网络环境下，加载可能产生流量，是否继续？", "直接开始", "暂不加载", new SDKCommonDialog.DialogClickListener() {
                @Override
                public void onDialogClick() {
                    if (isSingle) {
                        request.downFile(fileUrl, ConstantsKt.SOUND_ADDRESS, true, callBack);
                    } else if (isVideo) {
                        request.downBatchFile(mList, false, 22, ConstantsKt.SOUND_ADDRESS, isRacePRG, callBack);
                    } else {
                        request.downBatchFile(mList, false, 21, ConstantsKt.SOUND_ADDRESS, isRacePRG, callBack);
                    }
                    showNewDialog.dismiss();
                }
            }, new SDKCommonDialog.DialogClickListener() {
                @Override
                public void onDialogClick() {
                    showNewDialog.dismiss();
                }
            });
            showNewDialog.show();
        }
    }

    /** 弹窗正在显示时关闭弹窗 */
    public void oraltrainingDLWindowDismiss(final Context context) {
        // Dismissal is posted to the context's UI thread, so the context must be an Activity; any
        // other Context fails the cast and the exception is caught below. The popup reference is
        // kept, so a later show call reuses this window instead of building a new one.
        try {
            if (context != null && mPopWindow != null && mPopWindow.isShowing()) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mPopWindow.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 释放弹窗 */
    public void releaseOraltrainingDLWindow() {
        // After this, both show methods build a fresh popup on their next call.
        // showOraltrainingDLWindow restores the anchor from its Activity argument.
        if (mPopWindow != null) {
            mPopWindow.dismiss();
            mPopWindow = null;
        }

        if (mProgressBar != null) {
            mProgressBar = null;
        }

        if (mParentView != null) {
            mParentView = null;
        }
    }

    /** 弹出弹窗的时候重新设置弹窗的位置 */
    public void resetOraltrainingDLWindowLocation() {
        // Shows the existing popup again, centred over the decor view; after a release both fields
        // are null and nothing happens.
        if (mPopWindow != null && mParentView != null) {
            mPopWindow.showAtLocation(mParentView, Gravity.CENTER, Gravity.CENTER, 0);
        }
    }

    /**
     * Can be called from any thread, because the update is posted to the host Activity's UI
     * thread. The int cast drops the fraction, so 42.9 shows as 42 out of the maximum of 100 set
     * at show time. The update is skipped before the popup is built or after it is released.
     */
    public void setPopProgress(final float percent) {
        mCtx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressBar != null) {
                    Logger.e("download", "setPopProgress==========3==========>" + percent);
                    mProgressBar.setProgress((int) percent);
                }
            }
        });
    }

    /** 显示合成状态: 合成中、合成成功或合成失败 */
    public void showOraltrainingCompose(int status, String fileName) {
        // The in-progress text is written for every status and then replaced for success or
        // failure; the icon and bar change only once the popup exists.
        setPopWindowText("正在合成" + fileName + "……");
        if (mProgressBar != null && mFailedOrSuccessIv != null) {
            mProgressBar.setVisibility(View.GONE);

            if (status == COMPOSE_PROGRESS) {
                mFailedOrSuccessIv.setVisibility(View.GONE);
            } else if (status == COMPOSE_SUCCESS) {
                mFailedOrSuccessIv.setVisibility(View.VISIBLE);
                mFailedOrSuccessIv.setBackgroundResource(R.mipmap.load_success);
                setPopWindowText("合成" + fileName + "成功！");
            } else {
                mFailedOrSuccessIv.setVisibility(View.VISIBLE);
                mFailedOrSuccessIv.setBackgroundResource(R.mipmap.load_failed);
                setPopWindowText("合成" + fileName + "失败！");
            }

            // Resets the bar so it starts from zero if the popup is reused for another load.
            mProgressBar.setProgress(0);
        }
    }

    /** 显示弹窗: 加载失败的标识, 隐藏进度条 */
    public void showOraltrainingDLFailedIcon() {
        // The text is set even when the icon views are missing, as long as the message view was
        // found.
        if (mCurFileType != null && FileType.VIDEO.equals(mCurFileType)) {
            setPopWindowText("视频加载失败");
        } else if (mCurFileType != null && FileType.AUDIO.equals(mCurFileType)) {
            setPopWindowText("音频加载失败");
        } else {
            setPopWindowText("加载失败");
        }

        if (mProgressBar != null && mFailedOrSuccessIv != null) {
            mProgressBar.setVisibility(View.GONE);
            mFailedOrSuccessIv.setVisibility(View.VISIBLE);
            mFailedOrSuccessIv.setBackgroundResource(R.mipmap.load_failed);
        }
    }

    /** 显示弹窗: 加载成功的标识, 隐藏进度条 */
    public void showOraltrainingDLFinishIcon() {
        if (mCurFileType != null && FileType.VIDEO.equals(mCurFileType)) {
            setPopWindowText("视频加载成功");
        } else if (mCurFileType != null && FileType.AUDIO.equals(mCurFileType)) {
            setPopWindowText("音频加载成功");
        } else {
            setPopWindowText("加载完成");
        }

        if (mProgressBar != null && mFailedOrSuccessIv != null) {
            mProgressBar.setVisibility(View.GONE);
            mFailedOrSuccessIv.setVisibility(View.VISIBLE);
            mFailedOrSuccessIv.setBackgroundResource(R.mipmap.load_success);
            // Unlike the failure path, success also resets the bar to zero.
            mProgressBar.setProgress(0);
        }
    }

    /** 显示弹窗: 上方加载中的标识, 下方加载的进度条 */
    public void showOraltrainingDLProgressIcon() {
        if (mCurFileType != null && FileType.VIDEO.equals(mCurFileType)) {
            setPopWindowText("视频加载中");
        } else if (mCurFileType != null && FileType.AUDIO.equals(mCurFileType)) {
            setPopWindowText("音频加载中");
        } else {
            setPopWindowText("加载中");
        }

        if (mProgressBar != null && mFailedOrSuccessIv != null) {
            // Reverses what the success and failure methods do, so the same popup can show another
            // load.
            mProgressBar.setVisibility(View.VISIBLE);
            mFailedOrSuccessIv.setVisibility(View.GONE);
        }
    }

    /** 弹出弹窗并显示在屏幕合适的位置 */
    public void showOraltrainingDLWindow(final Activity context) {
        try {
            // The popup is built only once; repeated calls reuse the existing window, re-show it
            // and reset the status text.
            if (context != null && mPopWindow == null) {
                if (mParentView == null) {
                    mParentView = context.getWindow().getDecorView();
                }
                View contentView = LayoutInflater.from(context).inflate(R.layout.sdk_dialog_tutor_homepage, null);
                int width = DeviceInfoUtil.ScreenW;
                int height = DeviceInfoUtil.ScreenH;
                // The height is 80% of the cached screen height, e.g. 2000 px gives 1600; the
                // width is the full screen width.
                int popupHeight = (int) (height * 0.8);

                mPopWindow = new SDKPopupWindow(contentView, width, popupHeight, mRequest);
                mProgressBar = contentView.findViewById(R.id.sdk_tutor_circle_progress);
                mDialogMsgTv = contentView.findViewById(R.id.tutor_progress_msg);
                mFailedOrSuccessIv = contentView.findViewById(R.id.error_or_success_iv);

                mPopWindow.setBackgroundDrawable(new BitmapDrawable());
                // Unlike the compose popup, this one is focusable and takes key input while
                // loading; touches outside it do not dismiss it.
                mPopWindow.setFocusable(true);
                mPopWindow.setTouchable(true);
                mPopWindow.setOutsideTouchable(false);

                mProgressBar.setProgress(0);
                mProgressBar.setMaxProgress(100);
            }

            // The display waits 300 ms, and the condition is checked again when it runs, because
            // the Activity may finish or a release may clear the fields in the meantime. new
            // Handler() binds to the calling thread's Looper, so the caller must run on a thread
            // that has one.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ((context != null && !context.isFinishing()) && mParentView != null && mPopWindow != null) {
                        mPopWindow.showAtLocation(mParentView, Gravity.CENTER, Gravity.CENTER, 0);
                    }
                }
            }, 300);

            // The in-progress text is posted to the UI thread and reaches the views only if they
            // were found above.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showOraltrainingDLProgressIcon();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "e——>showOraltrainingDLWindow: " + e.toString());
        }
    }

    /** 弹出弹窗并显示在屏幕合适的位置 */
    public void showOraltrainingDLWindowCompose(final Activity context, String fileName) {
        try {
            // Builds the popup the same way as showOraltrainingDLWindow, but without the request
            // and not focusable. It relies on mParentView already holding an anchor.
            if (context != null && mPopWindow == null) {
                View contentView = View.inflate(context, R.layout.sdk_dialog_tutor_homepage, null);
                int width = DeviceInfoUtil.ScreenW;
                int height = DeviceInfoUtil.ScreenH;
                int popupHeight = (int) (height * 0.8);

                mPopWindow = new SDKPopupWindow(contentView, width, popupHeight);
                mProgressBar = contentView.findViewById(R.id.sdk_tutor_circle_progress);
                mDialogMsgTv = contentView.findViewById(R.id.tutor_progress_msg);
                mFailedOrSuccessIv = contentView.findViewById(R.id.error_or_success_iv);

                mPopWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopWindow.setFocusable(false);
                mPopWindow.setTouchable(true);
                mPopWindow.setOutsideTouchable(false);

                mProgressBar.setProgress(0);
                mProgressBar.setMaxProgress(100);
            }

            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ((context != null && !context.isFinishing()) && mPopWindow != null &&
                            mParentView != null) {
                        mPopWindow.showAtLocation(mParentView, Gravity.CENTER, Gravity.CENTER, 0);
                    }
                }
            }, 300);

            // Unlike the download variant, the compose status is applied on the caller's thread
            // rather than posted with runOnUiThread.
            showOraltrainingCompose(COMPOSE_PROGRESS, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 是否显示下载弹窗 */
    public boolean downDialogIsShowing() {
        // Returns true only while the popup exists and is on screen.
        if (mPopWindow == null) {
            return false;
        }
        return mPopWindow != null && mPopWindow.isShowing();
    }

    /**
     * Does nothing when the request or callback is null; with no network it only shows a toast. On
     * Wi-Fi the batch starts at once with code 22. Otherwise showNetDialog asks first and, called
     * as a video batch, also uses code 22 when the user accepts.
     */
    public void downBatchForDubbing(ArrayList<String> mList, NetWorkRequest request, boolean isRacePRG,
                                    NetWorkRequest.NetWorkFileCallBack callBack) {
        Log.e("playVideoAndRecord", "========10006======");
        if (request == null || callBack == null) {
            return;
        }

        if (!NetWorkUtil.checkNetWork(mCtx)) {
            ToastUtil.getInstance().show(mCtx, R.string.no_net_hint);
            return;
        }

        // 1. 网络不是WIFI，就显示对话框
        // 2. 网络是WIFI，直接下载
        if (NetWorkUtil.isWifi(mCtx)) {
            Logger.i("cancle", "------downBatch------wifi------------>");
            request.downBatchFile(mList, true, 22, ConstantsKt.SOUND_ADDRESS, isRacePRG, callBack);
        } else {
            showNetDialog(false, true, mList, null, request, isRacePRG, callBack);
        }
    }

    /**
     * Cancels every download on the request and then tears down the popup; with a null request the
     * popup is left in place.
     */
    public void cancelDownload(NetWorkRequest request) {
        if (request == null) {
            return;
        }

        request.cancelDownloadAll();
        releaseOraltrainingDLWindow();
    }

    /**
     * Stops only the download registered under requestTag and leaves the popup as it is.
     */
    public void stopDownload(NetWorkRequest request, String requestTag) {
        if (request == null) {
            return;
        }

        request.stopDownload(requestTag);
    }

    /**
     * Used by the status methods to choose media-specific wording.
     */
    public enum FileType {
        AUDIO, VIDEO
    }
}
