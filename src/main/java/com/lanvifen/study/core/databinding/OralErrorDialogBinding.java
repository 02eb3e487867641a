/*
 * Data-binding base type for the error dialog layout, which has a content text and cancel and
 * confirm buttons. The static methods inflate that layout, or bind a view already inflated from
 * it, through DataBindingUtil. The binding they return exposes the three TextViews directly as
 * final fields.
 */
package com.lanvifen.study.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.study.core.R;

/**
 * View references for study_oral_layout_dialog_error. The layout has no variables or binding
 * expressions, so its views are found by id; StudyOralLayoutDialogErrorBinding does the binding
 * work.
 */
public abstract class OralErrorDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView customContent1Tv;
  @NonNull
  public final TextView tvCancel;
  @NonNull
  public final TextView tvConfirm;

  /**
   * The concrete binding calls this with the views it found. The first three arguments go to
   * ViewDataBinding; the views are kept in the fields.
   */
  protected OralErrorDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView customContent1Tv,
      TextView tvCancel,
      TextView tvConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.customContent1Tv = customContent1Tv;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @NonNull
  public static OralErrorDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.study_oral_layout_dialog_error, root, attachToRoot);
  }

  @NonNull
  public static OralErrorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // container or dialog itself.
    return DataBindingUtil.inflate(inflater, R.layout.study_oral_layout_dialog_error, null, false);
  }

  @NonNull
  public static OralErrorDialogBinding bind(@NonNull View view) {
    // Works only on a view inflated from this layout; the generic result of DataBindingUtil is
    // returned as this type.
    return DataBindingUtil.bind(view);
  }
}
