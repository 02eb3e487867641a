/*
 * Declares the typed view references and the two bindable variables of the bind-account layout
 * binding: a click handler and a BindAccountViewModel. ActivityBindAccountBindingImpl supplies the
 * views from its mapped array and implements the setters, which trigger rebinding.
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

import com.lanvifen.login.core.activity.bind.BindAccountActivity;

import login.bind.viewmodel.BindAccountViewModel;

public abstract class ActivityBindAccountBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox rememberCheckBox;
    @NonNull
    public final EditText accountEdit;
    @NonNull
    public final EditText passwordEdit;
    @NonNull
    public final ImageView clearPasswordIcon;
    @NonNull
    public final ImageView clearAccountIcon;
    @NonNull
    public final ImageView eyeIcon;
    @NonNull
    public final TextView loginText;
    @NonNull
    public final TextView registerText;
    @NonNull
    public final TextView schoolText;
    /**
     * Receives the clicks that the binding forwards; while it is null, those clicks do nothing.
     */
    @Bindable
    public BindAccountActivity.ClickHandler listener;
    /**
     * Source of every value the layout shows and target of the two-way account and password text.
     */
    @Bindable
    public BindAccountViewModel viewModel;

    /**
     * _localFieldCount tells ViewDataBinding how many observable slots the subclass registers; the
     * Impl passes 6.
     */
    public ActivityBindAccountBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox rememberCheckBox, EditText accountEdit, EditText passwordEdit, ImageView clearPasswordIcon, ImageView clearAccountIcon, RelativeLayout pswRl, ImageView eyeIcon, TextView loginText, TextView registerText, TextView schoolText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rememberCheckBox = rememberCheckBox;
        this.accountEdit = accountEdit;
        this.passwordEdit = passwordEdit;
        this.clearPasswordIcon = clearPasswordIcon;
        this.clearAccountIcon = clearAccountIcon;
        this.eyeIcon = eyeIcon;
        this.loginText = loginText;
        this.registerText = registerText;
        this.schoolText = schoolText;
    }

    /**
     * Implementations store the handler, mark it dirty and request a rebind.
     */
    public abstract void setListener(@Nullable BindAccountActivity.ClickHandler listener);

    /**
     * Same contract as setListener, applied to the view model.
     */
    public abstract void setViewModel(@Nullable BindAccountViewModel viewModel);
}
