/*
 * Binds the fast-login form layout to a click handler. The constructor maps the layout's views
 * into a ten-slot array and passes them to the base. It then creates one IndexedClickListener per
 * clickable view, each with a fixed index, and calls invalidateAll, which sets the full-rebind bit
 * and requests a rebind. executeBindings takes the dirty flags and attaches the four listeners
 * only when that bit is set. Each click comes back through onIndexedClick, which reads the
 * viewModel field at click time, so the handler can be set before or after binding.
 */
package login.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.login.core.R;

import login.store.LoginConstants;
import login.listener.IndexedClickListener;
import login.fastlogin.FastLoginFragment;
import login.fastlogin.FastLoginViewModel;

public class LoginFormBindingImpl extends BaseLoginBinding implements IndexedClickListener.IndexedClickHandler {
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  public static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Views that have ids but no listener go to slots 5 to 9; slot 0 is the root and slots 1 to 4
    // are the four clickable views.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.et_login_account, 5);
    sViewsWithIds.put(R.id.image_del_account, 6);
    sViewsWithIds.put(R.id.psw_rl, 7);
    sViewsWithIds.put(R.id.et_login_psw, 8);
    sViewsWithIds.put(R.id.check_psw_monitor, 9);
  }
  public final android.view.View.OnClickListener textView2ClickListener;
  public final android.view.View.OnClickListener textView3ClickListener;
  public final android.view.View.OnClickListener imageViewClickListener;
  public final android.view.View.OnClickListener textView1ClickListener;
  @NonNull
  public final RelativeLayout rootLayout;
  // bit 0 (0x1L): viewModel set, bit 2 (0x4L): full rebind requested
  public long mDirtyFlags = -1L;

  public LoginFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 10 covers slots 0 to 9, the highest being the checkbox at 9.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  public LoginFormBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots go in the order the base constructor's parameters expect: 9 checkbox, 5 and 8 edit
    // texts, 6 and 1 image views, 7 relative layout, and 2, 3, 4 text views. The base keeps slot 1
    // as imageView and slots 2 to 4 as textView1 to textView3.
    super(bindingComponent, root, 0, (android.widget.CheckBox) bindings[9], (android.widget.EditText) bindings[5], (android.widget.EditText) bindings[8], (android.widget.ImageView) bindings[6], (android.widget.ImageView) bindings[1], (android.widget.RelativeLayout) bindings[7], (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[4]);
    this.imageView.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.textView1.setTag(null);
    this.textView2.setTag(null);
    this.textView3.setTag(null);
    setRootTag(root);
    // listeners
    textView2ClickListener = new IndexedClickListener(this, 3);
    textView3ClickListener = new IndexedClickListener(this, 4);
    imageViewClickListener = new IndexedClickListener(this, 1);
    textView1ClickListener = new IndexedClickListener(this, 2);
    // Called after the listener fields are assigned, so the bind pass it requests has all four
    // listeners to attach.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit counts as pending, including bit 0 left by setViewModel.
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Overwrites the flags instead of OR-ing, so any other pending bit is replaced by the
      // full-rebind bit alone.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no observable fields are tracked and a change is never
    // reported.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // A variable id equal to recentTypeFast goes to setViewModel. The value must be a
    // LoginClickHandler or null, or the cast throws ClassCastException. An unmatched id returns
    // false.
    if (LoginConstants.recentTypeFast == variableId) {
      setViewModel((FastLoginFragment.LoginClickHandler) variable);
    }
    else if (LoginConstants.maxPsdLength == variableId) {
      setPresenter((FastLoginViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setViewModel(@Nullable FastLoginFragment.LoginClickHandler viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // The bit is set under the same lock that executeBindings uses to take the flags, so a
      // concurrent pass cannot lose it.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(LoginConstants.recentTypeFast);
    super.requestRebind();
  }
  @Override
  public void setPresenter(@Nullable FastLoginViewModel Presenter) {
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing inside the lock means a flag set during the rest of this pass stays
      // for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Only the full-rebind bit reattaches listeners; bit 0 alone needs nothing here because the
    // handler is read at click time.
    if ((dirtyFlags & 0x4L) != 0) {
        this.imageView.setOnClickListener(imageViewClickListener);
        this.textView1.setOnClickListener(textView1ClickListener);
        this.textView2.setOnClickListener(textView2ClickListener);
        this.textView3.setOnClickListener(textView3ClickListener);
    }
  }

  @Override
  public final void onIndexedClick(int i, android.view.View view) {

    switch(i) {
      case 3: {
        // The field is read once into a local so that the null check and the call use the same
        // reference.
        FastLoginFragment.LoginClickHandler viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          viewModel.onLoginClick();
        }
        break;
      }
      case 4: {
        FastLoginFragment.LoginClickHandler viewModel1 = this.viewModel;
        // viewModel != null
        boolean viewModel1JavaLangObjectNull = false;



        viewModel1JavaLangObjectNull = (viewModel1) != (null);
        if (viewModel1JavaLangObjectNull) {


          // Reached from textView3, whose listener carries index 4.
          viewModel1.onOneKeyLoginClick();
        }
        break;
      }
      case 1: {
        FastLoginFragment.LoginClickHandler viewModel2 = this.viewModel;
        // viewModel != null
        boolean viewModel2JavaLangObjectNull = false;



        viewModel2JavaLangObjectNull = (viewModel2) != (null);
        if (viewModel2JavaLangObjectNull) {


          // Reached from imageView, whose listener carries index 1.
          viewModel2.clearPassword();
        }
        break;
      }
      case 2: {
        FastLoginFragment.LoginClickHandler viewModel3 = this.viewModel;
        // viewModel != null
        boolean viewModel3JavaLangObjectNull = false;



        viewModel3JavaLangObjectNull = (viewModel3) != (null);
        if (viewModel3JavaLangObjectNull) {


          // Reached from textView1, whose listener carries index 2.
          viewModel3.openForgetPsw();
        }
        break;
      }
    }
  }
}
