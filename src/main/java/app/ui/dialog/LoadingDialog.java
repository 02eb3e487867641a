/*
 * Loading overlay with a progress ring, a message and a status icon, switched among preset states
 * by an int code. Every view update is posted to the UI thread, so callers may change the state
 * from a background thread.
 */
package app.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.business.R;
import com.lanvifen.widget.CircleProgressBar;

public class LoadingDialog extends BaseDialog {

  public CircleProgressBar progressBar;
  public TextView messageText;
  public ImageView statusIcon;

  public LoadingDialog(Activity activity) {
    super(activity);
  }

  @Override
  public View createContentView() {
    // These three fields are assigned while the BaseDialog constructor is still running; they have
    // no initializers, so the values survive the rest of subclass construction.
    View contentView = View.inflate(activity, R.layout.common_superpopup_tips_loading, null);
    progressBar = (CircleProgressBar) contentView.findViewById(R.id.tutor_circle_progress);
    messageText = (TextView) contentView.findViewById(R.id.tutor_progress_msg);
    statusIcon = (ImageView) contentView.findViewById(R.id.error_or_success_iv);
    return contentView;
  }

  public void showState(int state) {
    // Codes 0 to 2 reset the ring's progress: 1 shows the ring alone, while 0 and 2 hide it and
    // show a success or failure icon. Codes 3 to 8 show text only, with ring and icon hidden. For
    // example 2 sets the failure text, hides the ring, resets it to 0 and shows
    // common_load_failed. Any other code changes nothing.
    switch (state) {
      case 0:
        updateView("加载成功", View.GONE, true, View.VISIBLE, R.drawable.common_load_success);
        break;
      case 1:
        updateView("加载中", View.VISIBLE, true, View.GONE, -1);
        break;
      case 2:
        updateView("加载失败", View.GONE, true, View.VISIBLE, R.drawable.common_load_failed);
        break;
      case 3:
        updateView("合成音频成功 ", View.GONE, false, View.GONE, -1);
        break;
      case 4:
        updateView("正在合成音频... ", View.GONE, false, View.GONE, -1);
        break;
      case 5:
        updateView("合成音频失败 ", View.GONE, false, View.GONE, -1);
        break;
      case 6:
        updateView("合成视频成功 ", View.GONE, false, View.GONE, -1);
        break;
      case 7:
        updateView("正在合成视频... ", View.GONE, false, View.GONE, -1);
        break;
      case 8:
        updateView("合成视频失败 ", View.GONE, false, View.GONE, -1);
        break;
    }
  }

  public final void updateView(final String message, final int visibility, final boolean resetProgress, final int statusVisibility, final int statusBackground) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        messageText.setText(message);
        progressBar.setVisibility(visibility);
        if (resetProgress)
          progressBar.setProgress(0);
        statusIcon.setVisibility(statusVisibility);
        // A value of -1 keeps the icon's current background.
        if (statusBackground != -1)
          statusIcon.setBackgroundResource(statusBackground);
      }
    });
  }
}
