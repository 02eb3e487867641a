/*
 * Abstract data-binding base for the one-key login layout. The constructor accepts the layout's
 * ten mapped views but keeps none of them, and hands only the binding component, root and local
 * field count to ViewDataBinding.
 */
package login.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class OneKeyLoginBindingBase extends ViewDataBinding {

  public OneKeyLoginBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkPswMonitor, EditText etLoginAccount, EditText etLoginPsw,
      ImageView imageDelAccount, ImageView imageDelPsw, RelativeLayout pswRl, TextView tvForgetPsw,
      TextView tvLogin, TextView tvOneKeyLogin, TextView tvSelectSchool) {
    super(_bindingComponent, _root, _localFieldCount);
  }

}
