/*
 * Drives a loading/merge progress popup and a mobile-network confirmation dialog around downloads.
 * Each download method asks the shared NetworkChecker at call time: offline shows a toast and
 * calls the cancel listener, Wi-Fi starts the wrapper download at once, and otherwise, when flag
 * is true, a NetworkDialog runs the download only on confirm. showLoadingPopup or showWithMessage
 * inflate the popup once and cache its progress bar, message and icon views, which the status
 * methods then update on the UI thread. mediaType, set by downloadAudio, picks the wording of the
 * status texts, and release tears down both windows.
 */
package app.dialog3;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvifen.business.R;
import com.lanvifen.http.okgoclient.network.NetworkChecker;
import com.lanvifen.http.okgoclient.network.NetworkReceiver;
import com.lanvifen.httpplus.NetworkRequestWrapper;
import com.lanvifen.widget.CircleProgressBar;

import app.callback2.ActionListener;
import app.callback2.CancelListener;
import app.callback2.FileListener;
import app.callback2.ProgressListener;
import app.util2.Logger3;
import app.util2.ScreenUtil;
import app.util2.ToastUtils;

import java.util.ArrayList;

/**
 * 功能: 加载、合成过程中弹出的 popup
 */
public class LoadingPopupHelper {

    /**
     * Anchor for showAtLocation, taken from the activity's decor view in the constructor; once
     * release nulls it, every delayed show returns early, so this helper can no longer display a
     * popup.
     */
    private View rootView;
    private CircleProgressBar progressBar;
    private TextView messageView;
    private ImageView statusIcon;
    /**
     * Confirmation dialog from the latest showDialog call; each call replaces it, and release
     * dismisses it.
     */
    private NetworkDialog dialog;
    /**
     * Set to AUDIO by downloadAudio; while null, the status texts use the generic wording.
     */
    private MediaType mediaType;
    private Activity activity;
    private NetworkChecker networkChecker;
    /**
     * Built once by showLoadingPopup or showWithMessage; while non-null, those methods reuse it
     * instead of inflating a new view.
     */
    private PopupWindow popupWindow;

    public LoadingPopupHelper(Activity activity) {
        this.activity = activity;

        if (rootView == null) {
            rootView = activity.getWindow().getDecorView();
        }
        // The checker comes from the shared network receiver singleton and is queried afresh by
        // every download method.
        networkChecker = NetworkReceiver.getInstance().getNetworkChecker();
    }

    /**
     * flag 为 true 时，非 WiFi 网络下先弹窗确认再下载
     */
    public void downloadBatchOne(
            final ArrayList<String> files,
            final NetworkRequestWrapper wrapper,
            final FileListener fileListener,
            CancelListener cancelListener,
            boolean flag) {
        // A null wrapper or listener abandons the request silently, without calling
        // cancelListener.
        if (wrapper == null || fileListener == null) {
            return;
        }

        // Offline: a toast asks the user to check network settings and cancelListener is told, so
        // it must not be null on this path.
        if (!networkChecker.isAvailable()) {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
            cancelListener.onCancel();
            return;
        }

        if (networkChecker.isWifi()) {
            Logger3.info("OraltrainingDownLoadDialog", "jj------downBatch------wifi------------>");
            wrapper.downloadBatchByType(files, 21, fileListener);
        } else {
            // On a non-Wi-Fi connection, flag true defers the download to the dialog's confirm
            // button and routes its cancel button to cancelListener; flag false downloads straight
            // away.
            if (flag) {
                showDialog(new ActionListener() {
                    @Override
                    public void execute() {
                        wrapper.downloadBatchByType(files, 21, fileListener);
                    }
                }, cancelListener);
            } else {
                wrapper.downloadBatchByType(files, 21, fileListener);
            }
        }
    }

    /**
     * flag 为 true 时，非 WiFi 网络下先弹窗确认再下载
     */
    public void downloadBatchTwo(
            final ArrayList<String> files,
            final NetworkRequestWrapper wrapper,
            final FileListener fileListener,
            CancelListener cancelListener, boolean flag) {
        // Same flow as downloadBatchOne; only the type value handed to downloadBatchByType differs
        // (22 instead of 21).
        if (wrapper == null || fileListener == null) {
            return;
        }

        if (!networkChecker.isAvailable()) {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
            cancelListener.onCancel();
            return;
        }

        if (networkChecker.isWifi()) {
            wrapper.downloadBatchByType(files, 22, fileListener);
        } else {
            if (flag) {
                showDialog(new ActionListener() {
                    @Override
                    public void execute() {
                        wrapper.downloadBatchByType(files, 22, fileListener);
                    }
                }, cancelListener);
            } else {
                wrapper.downloadBatchByType(files, 22, fileListener);
            }
        }
    }

    /**
     * True only when the popup has been built and is currently on screen; false before it exists
     * and after release.
     */
    public boolean isPopupShowing() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 下载音频文件，外部需要重写下载进度的回调
     */
    public void downloadAudio(
            final String url,
            final NetworkRequestWrapper wrapper,
            final ProgressListener progressListener,
            CancelListener cancelListener,
            boolean flag) {
        if (wrapper == null || progressListener == null) {
            return;
        }

        if (!networkChecker.isAvailable()) {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
            cancelListener.onCancel();
            return;
        }

        // Set only after the connectivity check passes, so an offline call leaves the earlier
        // wording in place.
        mediaType = MediaType.AUDIO;

        if (networkChecker.isWifi()) {
            // The same url is passed as both arguments of downloadFile.
            wrapper.downloadFile(url, url, progressListener);
        } else {
            if (flag) {
                showDialog(new ActionListener() {
                    @Override
                    public void execute() {
                        wrapper.downloadFile(url, url, progressListener);
                    }
                }, cancelListener);
            } else {
                wrapper.downloadFile(url, url, progressListener);
            }
        }
    }

    /**
     * 取消所有的下载任务
     */
    public void cancelDownload(NetworkRequestWrapper wrapper) {
        if (wrapper == null) {
            return;
        }

        // Cancels every download in the wrapper's list, not just the ones started by this helper.
        wrapper.cancelDownloadList();
    }

    /**
     * 功能: 关闭 Popup
     */
    public void dismissPopup(final Context context) {
        if (context == null) {
            return;
        }

        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            popupWindow.dismiss();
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

    /**
     * 功能: 释放占用的资源
     */
    public void release() {
        // Runs on the caller's thread and nulls the fields, so a later showLoadingPopup inflates a
        // new popup, but with rootView gone it is never shown.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (progressBar != null) {
            progressBar = null;
        }

        if (rootView != null) {
            rootView = null;
        }
    }

    /**
     * 功能: 更新进度
     */
    public void updateProgress(final float progress) {
        // Posted to the UI thread; the float is truncated, e.g. 42.9 shows as 42 on a bar whose
        // maximum is 100. Without a built popup it only logs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger3.info("downfiles", "=======>" + progress);
                if (progressBar != null) {
                    progressBar.setProgress((int) progress);
                }
            }
        });
    }

    /**
     * 功能: 设置提示文字
     */
    private void setMessage(String text) {
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    /**
     * 功能: 统一显示对话框
     */
    private void showDialog(final ActionListener confirm, final CancelListener cancel) {
        // Nothing happens when the activity is finishing, and then neither listener is ever
        // called.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new dialog is created each time and overwrites the field.
                    dialog = new NetworkDialog(activity, confirm, cancel);
                    dialog.show();
                }
            });
        }
    }

    /**
     * 功能: 显示是否合成成功的标志
     */
    public void showMergeStatus(final int status, final String fileName) {
        // status 0 shows the in-progress text with the icon hidden, 1 shows the success icon and
        // text, and any other value shows the failure icon and text; in each case the bar is
        // hidden.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The in-progress text is always set first; statuses other than 0 overwrite it
                // below. The text is set even when the bar and icon don't exist yet.
                setMessage("正在合成" + fileName + "……");
                if (progressBar != null && statusIcon != null) {
                    progressBar.setVisibility(View.GONE);
                    if (status == 0) {
                        statusIcon.setVisibility(View.GONE);
                    } else if (status == 1) {
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setBackgroundResource(R.drawable.common_load_success);
                        setMessage("合成" + fileName + "成功！");
                    } else {
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setBackgroundResource(R.drawable.common_load_failed);
                        setMessage("合成" + fileName + "失败！");
                    }
                    // 合成完毕后重置进度值为0
                    progressBar.setProgress(0);
                }
            }
        });
    }

    /**
     * 显示加载失败
     */
    public void showLoadFailed() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wording follows mediaType: video text, audio text, or the generic text when it
                // is null.
                if (mediaType != null && MediaType.VIDEO.equals(mediaType)) {
                    setMessage("视频加载失败");
                } else if (mediaType != null && MediaType.AUDIO.equals(mediaType)) {
                    setMessage("音频加载失败");
                } else {
                    setMessage("加载失败");
                }

                // Bar and icon change only after a popup has been built; before that, setMessage
                // is a no-op as well.
                if (progressBar != null && statusIcon != null) {
                    progressBar.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setBackgroundResource(R.drawable.common_load_failed);
                }
            }
        });
    }

    /**
     * 显示加载成功
     **/
    public void showLoadSuccess() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaType != null && MediaType.VIDEO.equals(mediaType)) {
                    setMessage("视频加载成功");
                } else if (mediaType != null && MediaType.AUDIO.equals(mediaType)) {
                    setMessage("音频加载成功");
                } else {
                    setMessage("加载成功");
                }

                if (progressBar != null && statusIcon != null) {
                    progressBar.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setBackgroundResource(R.drawable.common_load_success);
                    // 加载完毕后重置进度值为0
                    progressBar.setProgress(0);
                }
            }
        });
    }

    /**
     * 显示加载
     */
    public void showLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaType != null && MediaType.VIDEO.equals(mediaType)) {
                    setMessage("视频加载中");
                } else if (mediaType != null && MediaType.AUDIO.equals(mediaType)) {
                    setMessage("音频加载中");
                } else {
                    setMessage("加载中");
                }

                // Brings the bar back and hides the icon, undoing an earlier success or failure
                // state.
                if (progressBar != null && statusIcon != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    statusIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 显示加载进度框
     */
    public void showLoadingPopup(final Activity activity) {
        try {
            // Inflates and configures only on the first call; later calls skip straight to
            // scheduling the show of the popup they already have.
            if (activity != null && popupWindow == null) {
                View popupView = LayoutInflater.from(activity).inflate(R.layout.common_dialog_loadpage, null);

                int orientation = activity.getResources().getConfiguration().orientation;
                int width = ScreenUtil.getScreenWidth();
                int height = ScreenUtil.getScreenHeight();
                // Landscape uses a fixed 200×150 dp box; portrait uses full screen width and 80%
                // of screen height, e.g. 1920 px tall gives 1536 px.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    width = ScreenUtil.dp2px(200f);
                    height = ScreenUtil.dp2px(150f);
                    popupWindow = new PopupWindow(popupView, width, height);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    double temp = height;
                    height = (int) (temp * 0.8d);
                    popupWindow = new PopupWindow(popupView, width, height);
                }

                progressBar = popupView.findViewById(R.id.tutor_circle_progress);
                messageView = popupView.findViewById(R.id.tutor_progress_msg);
                statusIcon = popupView.findViewById(R.id.error_or_success_iv);

                // 其他方向时 popupWindow 为空，此处抛出异常后结束
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // Not focusable, so the activity underneath keeps input focus while the popup is
                // up.
                popupWindow.setFocusable(false);
                // 设置点击弹窗外部，不允许PopupWindow自动消失
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(false);

                // 默认进度
                progressBar.setProgress(0);
                progressBar.setMaxProgress(100);
            }

            // 延迟300毫秒显示
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The Handler is created on the UI thread, so the show runs there 300 ms
                    // later; the checks cover the activity finishing or release running during the
                    // wait.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }

                            if (rootView == null) {
                                return;
                            }

                            if (popupWindow != null) {
                                popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                            }
                        }
                    }, 300);
                    // Runs immediately, so the loading text is in place before the popup appears.
                    showLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showLoadingPopup but always sized for portrait (full width, 80% height) and starts in
     * merge status 0 for fileName. The Handler here is made on the calling thread, which therefore
     * needs a Looper.
     */
    public void showWithMessage(final Activity activity, final String fileName) {
        try {
            if (activity != null && popupWindow == null) {
                View popupView = LayoutInflater.from(activity).inflate(R.layout.common_dialog_loadpage, null);

                int width = ScreenUtil.getScreenWidth();

                double temp = ScreenUtil.getScreenHeight();
                int height = (int) (temp * 0.8d);

                popupWindow = new PopupWindow(popupView, width, height);
                progressBar = popupView.findViewById(R.id.tutor_circle_progress);
                messageView = popupView.findViewById(R.id.tutor_progress_msg);
                statusIcon = popupView.findViewById(R.id.error_or_success_iv);

                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(false);
                // 设置点击弹窗外部，不允许PopupWindow自动消失
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(false);

                // 默认进度
                progressBar.setProgress(0);
                progressBar.setMaxProgress(100);
            }

            // 延迟 300毫秒显示
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    if (popupWindow == null || rootView == null) {
                        return;
                    }

                    popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                }
            }, 300);
            // Runs before the delayed show, so the merging text is already set when the popup
            // appears.
            showMergeStatus(0, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the wrapper's requests under the tag given as message; no text is displayed.
     */
    public void updateWrapperMessage(NetworkRequestWrapper wrapper, String message) {
        if (wrapper == null) {
            return;
        }
        wrapper.cancelByTag(message);
    }

    /**
     * Picks the media word in the loading, success and failure messages.
     */
    public enum MediaType {
        AUDIO, VIDEO
    }
}
