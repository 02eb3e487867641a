/*
 * Connects the inflated exit-dialog layout to ExitDialogBinding. The two-argument constructor has
 * mapBindings fill a four-slot array; slots 1 to 3 go to the superclass as text views, and slot 0
 * is kept as rootLayout. The single dirty bit from invalidateAll is cleared by executeBindings
 * without writing to any view, so the content and button texts stay as the dialog code sets them.
 */
package app.common.study.view.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.study.core.R;
import app.shared.homework.databinding.dialog.ExitDialogBinding;

/**
 * Binds study_layout_dialog_five: the root (slot 0, tagged "layout/study_layout_dialog_five_0")
 * and the views with ids (slots 1 and up). Nothing is observed, so a binding pass only clears the
 * dirty flags.
 */
public class StudyLayoutDialogFiveBinding extends ExitDialogBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // These slot numbers must match the casts in the three-argument constructor; if one side is
    // reordered and not the other, the superclass receives the wrong TextView.
    sViewsWithIds.put(R.id.tv_content, 1);
    sViewsWithIds.put(R.id.cancel_button, 2);
    sViewsWithIds.put(R.id.confirm_button, 3);
  }

  @NonNull
  public final LinearLayout rootLayout;
  /**
   * Starts at -1, with every bit set, until the constructor's invalidateAll narrows it to 1.
   */
  public long mDirtyFlags = -1L;

  public StudyLayoutDialogFiveBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 is the slot count: the root plus three views with ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  public StudyLayoutDialogFiveBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the number of observed fields, which agrees with onFieldChange always returning
    // false.
    super(bindingComponent, root, 0,
        (TextView) bindings[1],
        (TextView) bindings[2],
        (TextView) bindings[3]);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Stores this binding on the root view so it can later be looked up from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    // requestRebind schedules executeBindings instead of running it now.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True from invalidateAll until the next executeBindings.
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
