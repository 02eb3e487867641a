/*
 * Connects the scan layout to a FlagViewModel and a ScanActionHandler. The view model's two
 * ObservableBoolean flags are registered in slots 0 and 1. A flag change sets its bit in
 * mDirtyFlags, and executeBindings then turns the flag into VISIBLE or GONE on bottomLayout or
 * torchText. Clicks on three views reach onIndexedClick through IndexedClickListener and are
 * forwarded to the handler by index.
 */
package login.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.login.core.R;
import com.lanvifen.login.core.activity.scan.ScanActivity;
import com.lanvifen.login.core.widget.scan.CustomDecoratedBarcodeView;

import login.listener.IndexedClickListener;
import app.ui.flag.FlagViewModel;
import login.store.LoginConstants;

public class ActivityScanBindingImpl extends ActivityScanBinding implements IndexedClickListener.IndexedClickHandler {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  /**
   * Views found by id instead of by tag: barcode_view at index 6, tv_camera at 7 and tv_tips at 8
   * of the mapped array.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.barcode_view, 6);
    sViewsWithIds.put(R.id.tv_camera, 7);
    sViewsWithIds.put(R.id.tv_tips, 8);
  }
  // views
  @NonNull
  public final RelativeLayout rootLayout;
  /**
   * The abstract base does not declare flashIcon or cameraText; the constructor takes them from
   * indices 1 and 2.
   */
  @NonNull
  public final ImageView flashIcon;
  @NonNull
  public final TextView cameraText;
  // click listeners
  @Nullable
  public final View.OnClickListener onBackClickListener;
  /**
   * These listeners are made once in the constructor, and executeBindings attaches them only on a
   * full rebind.
   */
  @Nullable
  public final View.OnClickListener onCameraClickListener;
  @Nullable
  public final View.OnClickListener onTipsClickListener;
  /* dirty flags
      0x1L: viewModel.firstFlag
      0x2L: viewModel.secondFlag
      0x4L: listener
      0x8L: viewModel
      0x10L: rebind everything
  */
  public  long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityScanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Maps the 9 views of the layout into an array, indices 0 to 8, for the main constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  public ActivityScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 2 is the observable slot count, one slot for each flag; the array indices choose the view
    // for each base-constructor argument.
    super(bindingComponent, root, 2
        , (CustomDecoratedBarcodeView) bindings[6]
        , (LinearLayout) bindings[4]
        , (TextView) bindings[7]
        , (TextView) bindings[3]
        , (TextView) bindings[5]
        , (TextView) bindings[8]
        );
    this.bottomLayout.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.flashIcon = (ImageView) bindings[1];
    this.flashIcon.setTag(null);
    this.cameraText = (TextView) bindings[2];
    this.cameraText.setTag(null);
    this.torchText.setTag(null);
    this.tipsText.setTag(null);
    // Tags the root so that DataBindingUtil can find this binding from the root view.
    setRootTag(root);
    // listeners
    onBackClickListener = new IndexedClickListener(this, 3);
    // Each listener reports its index to onIndexedClick: flashIcon's 1 calls closeActivity,
    // cameraText's 2 calls pickFromAlbum and tipsText's 3 calls openAppSettings.
    onCameraClickListener = new IndexedClickListener(this, 1);
    onTipsClickListener = new IndexedClickListener(this, 2);
    // mDirtyFlags starts with every bit set; invalidateAll replaces them with 0x10 and schedules
    // the first pass.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
      return onTipsChanged((ObservableBoolean) object, fieldId);
      case 1 :
      return onTorchChanged((ObservableBoolean) object, fieldId);
    }
    return false;
  }
  public final boolean onTipsChanged(ObservableBoolean object, int fieldId) {
    // A change counts only when its property id is LoginConstants.recentTypeReal; it then sets
    // 0x1, so bottomLayout's visibility is recomputed.
    if (fieldId == LoginConstants.recentTypeReal) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  public final boolean onTorchChanged(ObservableBoolean object, int fieldId) {
    // Slot 1 uses the same rule and sets 0x2, so torchText's visibility is recomputed.
    if (fieldId == LoginConstants.recentTypeReal) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public final void onIndexedClick(int index, View view) {
    switch (index) {
      case 1:
      {
        // data binding expression: listener != null
        boolean listenerJavaLangObjectNull = false;
        // data binding expression: listener
        com.lanvifen.login.core.activity.scan.ScanActivity.ScanActionHandler listener = this.listener;

        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
          listener.closeActivity();
        }
        break;
      }
      case 2:
      {
        // data binding expression: listener != null
        boolean listenerJavaLangObjectNull = false;
        // data binding expression: listener
        com.lanvifen.login.core.activity.scan.ScanActivity.ScanActionHandler listener = this.listener;

        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
          listener.pickFromAlbum();
        }
        break;
      }
      case 3:
      {
        // data binding expression: listener != null
        boolean listenerJavaLangObjectNull = false;
        // data binding expression: listener
        com.lanvifen.login.core.activity.scan.ScanActivity.ScanActionHandler listener = this.listener;

        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
          listener.openAppSettings();
        }
        break;
      }
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    if (LoginConstants.recentTypeFast == variableId) {
      setListener((ScanActivity.ScanActionHandler) variable);
    }
    else if (LoginConstants.maxPsdLength == variableId) {
      setViewModel((FlagViewModel) variable);
    }
    else {
      return false;
    }
    return true;
  }

  @Override
  public void setListener(@Nullable ScanActivity.ScanActionHandler listener) {
    this.listener = listener;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(LoginConstants.recentTypeFast);
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable FlagViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(LoginConstants.maxPsdLength);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    FlagViewModel viewModel = this.viewModel;
    int firstFlagVisibility = 0;
    int secondFlagVisibility = 0;

    // 0x1b covers everything except the handler bit 0x4; 0x19 = 0x10 | 0x8 | 0x1 gates firstFlag,
    // and 0x1a = 0x10 | 0x8 | 0x2 gates secondFlag.
    if ((dirtyFlags & 0x1bL) != 0) {
      if ((dirtyFlags & 0x19L) != 0) {
        ObservableBoolean firstFlag = null;
        if (viewModel != null) {
          // read viewModel.firstFlag
          firstFlag = viewModel.getFirstFlag();
        }
        // Moves slot 0's observer to the current flag, or drops it when there is none, so later
        // flips of that flag reach onFieldChange.
        updateRegistration(0, firstFlag);

        boolean firstFlagGet = false;
        if (firstFlag != null) {
          // read viewModel.firstFlag.get()
          firstFlagGet = firstFlag.get();
        }
        if (firstFlagGet) {
          dirtyFlags |= 0x100L;
        }
        else {
          dirtyFlags |= 0x80L;
        }
        // True shows bottomLayout; false or a missing flag gives GONE.
        firstFlagVisibility = firstFlagGet ? View.VISIBLE : View.GONE;
      }
      if ((dirtyFlags & 0x1aL) != 0) {
        ObservableBoolean secondFlag = null;
        if (viewModel != null) {
          // read viewModel.secondFlag
          secondFlag = viewModel.getSecondFlag();
        }
        updateRegistration(1, secondFlag);

        boolean secondFlagGet = false;
        if (secondFlag != null) {
          // read viewModel.secondFlag.get()
          secondFlagGet = secondFlag.get();
        }
        if (secondFlagGet) {
          dirtyFlags |= 0x40L;
        }
        else {
          dirtyFlags |= 0x20L;
        }
        // True shows torchText; false or a missing flag gives GONE.
        secondFlagVisibility = secondFlagGet ? View.VISIBLE : View.GONE;
      }
    }
    // batch finished
    if ((dirtyFlags & 0x19L) != 0) {
      // Applied under the same mask that computed the value, so the default 0 is never written on
      // its own.
      this.bottomLayout.setVisibility(firstFlagVisibility);
    }
    if ((dirtyFlags & 0x10L) != 0) {
      // Listeners are attached only on a full rebind, because they never change after
      // construction.
      this.flashIcon.setOnClickListener(onCameraClickListener);
      this.cameraText.setOnClickListener(onTipsClickListener);
      this.tipsText.setOnClickListener(onBackClickListener);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
      this.torchText.setVisibility(secondFlagVisibility);
    }
  }
}
