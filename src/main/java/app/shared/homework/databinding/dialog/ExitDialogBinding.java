/*
 * Gives a dialog's code typed access to its content text and its two buttons. The static factories
 * create the concrete binding through DataBindingUtil, and the constructor only stores the three
 * views that the subclass found.
 */
package app.shared.homework.databinding.dialog;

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
 * View references for study_layout_dialog_five. The layout has no variables or binding
 * expressions, so its views are found by id; StudyLayoutDialogFiveBinding does the binding work.
 */
public abstract class ExitDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvContent;
  @NonNull
  public final TextView cancelButton;
  @NonNull
  public final TextView confirmButton;

  protected ExitDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvContent,
      TextView cancelButton,
      TextView confirmButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvContent = tvContent;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

  @NonNull
  public static ExitDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false the parent only supplies layout params, and the caller adds the
    // returned root itself.
    return DataBindingUtil.inflate(inflater, R.layout.study_layout_dialog_five, root, attachToRoot);
  }

  @NonNull
  public static ExitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout's root params are not resolved against a container, which
    // suits a dialog's content view.
    return DataBindingUtil.inflate(inflater, R.layout.study_layout_dialog_five, null, false);
  }

  @NonNull
  public static ExitDialogBinding bind(@NonNull View view) {
    // Works only on a view inflated from study_layout_dialog_five.
    return DataBindingUtil.bind(view);
  }
}
