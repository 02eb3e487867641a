/*
 * Abstract data-binding base for the fast-login form. It keeps four clickable views as public
 * fields and holds the click handler that subclasses dispatch clicks to. The constructor takes
 * eleven view arguments but stores only the ImageView and the three TextViews; the other seven
 * pass through unused.
 */
package login.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import login.fastlogin.FastLoginFragment;
import login.fastlogin.FastLoginViewModel;

public abstract class BaseLoginBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  /**
   * Read by the subclass on every click rather than at bind time, so a null value makes the clicks
   * do nothing.
   */
  @Bindable
  public FastLoginFragment.LoginClickHandler viewModel;

  public BaseLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkPswMonitor, EditText etLoginAccount, EditText etLoginPsw,
      ImageView imageDelAccount, ImageView imageView, RelativeLayout pswRl, TextView textView1,
      TextView textView2, TextView textView3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
  }

  public abstract void setViewModel(@Nullable FastLoginFragment.LoginClickHandler viewModel);

  /**
   * Reached from setVariable in subclasses when the variable id equals
   * LoginConstants.maxPsdLength.
   */
  public abstract void setPresenter(@Nullable FastLoginViewModel presenter);
}
