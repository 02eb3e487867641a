/*
 * Connects the inflated pause-dialog layout to OralPauseDialogBinding. The two-argument
 * constructor has mapBindings fill a three-slot array; slots 1 and 2 go to the superclass as the
 * cancel and confirm text views, and slot 0 is kept as rootLayout. The single dirty bit from
 * invalidateAll is cleared by executeBindings without writing to any view.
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
import com.lanvifen.study.core.databinding.OralPauseDialogBinding;

/**
 * Binds study_oral_view_hw_pause: the root (slot 0, tagged "layout/study_oral_view_hw_pause_0")
 * and the views with ids (slots 1 and up). Nothing is observed, so a binding pass only clears the
 * dirty flags.
 */
public class StudyOralViewHwPauseBinding extends OralPauseDialogBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // These slot numbers must match the casts in the three-argument constructor; there is no
    // content view here, so the two buttons take slots 1 and 2.
    sViewsWithIds.put(R.id.tv_cancel, 1);
    sViewsWithIds.put(R.id.tv_confirm, 2);
  }

  @NonNull
  public final LinearLayout rootLayout;
  /**
   * Starts at -1, with every bit set, until the constructor's invalidateAll narrows it to 1.
   */
  public long mDirtyFlags = -1L;

  public StudyOralViewHwPauseBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 is the slot count: the root plus two views with ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  public StudyOralViewHwPauseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the number of observed fields, which agrees with onFieldChange always returning
    // false.
    super(bindingComponent, root, 0,
        (TextView) bindings[1],
        (TextView) bindings[2]);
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
