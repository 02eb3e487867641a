/*
 * Data-binding base type for the ordinary one-button-pair dialog layout: a content text, a cancel
 * button and a confirm button. DataBindingUtil inflates the layout or binds an existing view from
 * it, returning this type. The final fields hand the three TextViews to dialog code that sets
 * their text and click handlers.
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
 * View references for study_dialog_ordinary_one. The layout has no variables or binding
 * expressions, so its views are found by id; StudyDialogOrdinaryOneBinding does the binding work.
 */
public abstract class OrdinaryOneDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView customContent1Tv;
  @NonNull
  public final TextView tvCancel;
  @NonNull
  public final TextView tvConfirm;

  /**
   * Filled in by the concrete binding with the views it found; the first three arguments are
   * handed on to ViewDataBinding.
   */
  protected OrdinaryOneDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView customContent1Tv,
      TextView tvCancel,
      TextView tvConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.customContent1Tv = customContent1Tv;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @NonNull
  public static OrdinaryOneDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.study_dialog_ordinary_one, root, attachToRoot);
  }

  @NonNull
  public static OrdinaryOneDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment; the returned root must be added by the caller.
    return DataBindingUtil.inflate(inflater, R.layout.study_dialog_ordinary_one, null, false);
  }

  @NonNull
  public static OrdinaryOneDialogBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
