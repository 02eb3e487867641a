/*
 * Binds the one-key login layout, which has no listeners or binding expressions. The constructor
 * maps eleven slots, with the root at 0 and ten views with ids at 1 to 10, and then invalidateAll
 * requests a rebind. executeBindings only clears the dirty flags, so a bind pass changes no view.
 * setVariable accepts only the LoginConstants.maxPsdLength id.
 */
package login.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.login.core.R;

import login.store.LoginConstants;
import login.real.fragment.LoginPageFragment;

public class OneKeyLoginBindingImpl extends OneKeyLoginBindingBase  {

  public static final ViewDataBinding.IncludedLayouts sIncludes;

  public static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_select_school, 1);
    sViewsWithIds.put(R.id.et_login_account, 2);
    sViewsWithIds.put(R.id.image_del_account, 3);
    sViewsWithIds.put(R.id.psw_rl, 4);
    sViewsWithIds.put(R.id.et_login_psw, 5);
    sViewsWithIds.put(R.id.check_psw_monitor, 6);
    sViewsWithIds.put(R.id.image_del_psw, 7);
    sViewsWithIds.put(R.id.tv_forget_psw, 8);
    sViewsWithIds.put(R.id.tv_login, 9);
    sViewsWithIds.put(R.id.tv_one_key_login, 10);
  }
  @NonNull
  public final LinearLayout rootLayout;

  public OneKeyLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eleven slots are slots 0 to 10, the highest being tv_one_key_login at 10.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  public OneKeyLoginBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the base parameter order, so tv_select_school from slot 1 goes last, not
    // first.
    super(bindingComponent, root, 0, (android.widget.CheckBox) bindings[6], (android.widget.EditText) bindings[2], (android.widget.EditText) bindings[5], (android.widget.ImageView) bindings[3], (android.widget.ImageView) bindings[7], (android.widget.RelativeLayout) bindings[4], (android.widget.TextView) bindings[8], (android.widget.TextView) bindings[9], (android.widget.TextView) bindings[10], (android.widget.TextView) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites every pending bit with the full-rebind bit alone.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (LoginConstants.maxPsdLength == variableId) {
      // The value must be a LoginPageFragment or null, or the cast throws ClassCastException. Any
      // other id returns false.
      setLoginHandler((LoginPageFragment) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setLoginHandler(@Nullable LoginPageFragment LoginHandler) {
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // Clearing under the lock makes hasPendingBindings report false after each pass.
        mDirtyFlags = 0;
    }
  }
  // bit 1 (0x2L): full rebind requested
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
