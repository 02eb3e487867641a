/*
 * Abstract binding for the preview screen. It holds eleven final view references, set once by the
 * constructor, plus a go-to-dubbing handler and a list view model as @Bindable variables, each
 * with an abstract setter and a getter that returns the field.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import seldador.api.SeldaDorListViewModel;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwX5WebView;
import com.lanvifen.tutor.core.seldador.preview.SeldaDorPreviewActivity;
import com.lanvifen.tutor.customview.VideoView;
import com.lanvifen.widget.CircleProgressBar;

public abstract class SeldaDorPreviewBinding extends ViewDataBinding {
  // views

  @NonNull
  public final ImageView ivDownloadResult;

  @NonNull
  public final VideoView playerVideo;

  @NonNull
  public final CircleProgressBar progressbarDownload;

  @NonNull
  public final LinearLayout layoutProgress;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textDuration;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView tvLabelVip;

  @NonNull
  public final TextView textHint;

  @NonNull
  public final EkwX5WebView webView;

  // variables
  @Bindable
  public SeldaDorPreviewActivity.GoToDubbingHandler mHandler;
  @Bindable
  public SeldaDorListViewModel mViewModel;

  /**
   * Several parameters fill fields with different names: imageCover goes to ivDownloadResult,
   * videoView to playerVideo, progressBar to progressbarDownload and textCount to tvLabelVip.
   * Callers must pass views in this parameter order, not by field name.
   */
  public SeldaDorPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView imageCover
      , LinearLayout layout
      , VideoView videoView
      , CircleProgressBar progressBar
      , LinearLayout layoutProgress
      , TextView textTitle
      , TextView textSubtitle
      , TextView textDuration
      , TextView textStatus
      , TextView textCount
      , TextView textHint
      , EkwX5WebView webView
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDownloadResult = imageCover;
    this.playerVideo = videoView;
    this.progressbarDownload = progressBar;
    this.layoutProgress = layoutProgress;
    this.textTitle = textTitle;
    this.textSubtitle = textSubtitle;
    this.textDuration = textDuration;
    this.textStatus = textStatus;
    this.tvLabelVip = textCount;
    this.textHint = textHint;
    this.webView = webView;
  }

  /**
   * getHandler() returns mHandler, so a handler set here is seen through it only if the
   * implementation writes that field.
   */
  public abstract void setHandler(@Nullable SeldaDorPreviewActivity.GoToDubbingHandler Handler);

  @Nullable
  public SeldaDorPreviewActivity.GoToDubbingHandler getHandler() {
      return mHandler;
  }

  /**
   * Same contract as setHandler(): getViewModel() reads mViewModel, so an implementation must
   * store the value there.
   */
  public abstract void setViewModel(@Nullable SeldaDorListViewModel ViewModel);

  @Nullable
  public SeldaDorListViewModel getViewModel() {
      return mViewModel;
  }
}
