/*
 * Declares the typed views and the two bindable variables of the scan screen's layout binding: a
 * ScanActionHandler and a FlagViewModel. ActivityScanBindingImpl passes the mapped views in and
 * implements the setters, which trigger rebinding.
 */
package login.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.login.core.activity.scan.ScanActivity;
import com.lanvifen.login.core.widget.scan.CustomDecoratedBarcodeView;

import app.ui.flag.FlagViewModel;

public abstract class ActivityScanBinding extends ViewDataBinding {
  @NonNull
  public final CustomDecoratedBarcodeView barcodeView;
  @NonNull
  public final LinearLayout bottomLayout;
  @NonNull
  public final TextView torchText;
  @NonNull
  public final TextView tipsText;
  /**
   * Target of the clicks that the Impl forwards; while it is null, clicks are dropped.
   */
  @Bindable
  public ScanActivity.ScanActionHandler listener;
  /**
   * Its two flags decide whether bottomLayout and torchText are shown.
   */
  @Bindable
  public FlagViewModel viewModel;

  /**
   * The Impl passes 2 as _localFieldCount, one observable slot for each flag.
   */
  public ActivityScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomDecoratedBarcodeView barcodeView, LinearLayout bottomLayout, TextView flashText,
      TextView torchText, TextView title, TextView backText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barcodeView = barcodeView;
    this.bottomLayout = bottomLayout;
    this.torchText = torchText;
    this.tipsText = title;
  }

  public abstract void setListener(@Nullable ScanActivity.ScanActionHandler listener);

  public abstract void setViewModel(@Nullable FlagViewModel viewModel);
}
