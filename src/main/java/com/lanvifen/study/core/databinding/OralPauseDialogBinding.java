/*
 * Data-binding base type for the pause view layout, which has only a cancel and a confirm button.
 * The inflate overloads create the layout through DataBindingUtil, and bind wraps an existing view
 * from it. Both give back a binding whose two final fields reach the buttons without lookups.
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
 * View references for study_oral_view_hw_pause. The layout has no variables or binding
 * expressions, so its views are found by id; StudyOralViewHwPauseBinding does the binding work.
 */
public abstract class OralPauseDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCancel;
  @NonNull
  public final TextView tvConfirm;

  /**
   * The concrete binding passes the views it found; the binding component, root and observed-field
   * count go to ViewDataBinding.
   */
  protected OralPauseDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvCancel,
      TextView tvConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @NonNull
  public static OralPauseDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.study_oral_view_hw_pause, root, attachToRoot);
  }

  @NonNull
  public static OralPauseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent layout params are applied, and the caller attaches the root.
    return DataBindingUtil.inflate(inflater, R.layout.study_oral_view_hw_pause, null, false);
  }

  @NonNull
  public static OralPauseDialogBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
