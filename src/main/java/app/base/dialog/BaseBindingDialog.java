/*
 * Inflates a data-binding layout for a themed dialog during construction and sets its root as the
 * content view, exposing the typed binding to subclasses.
 */
package app.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.jetbrains.annotations.NotNull;

public abstract class BaseBindingDialog<B extends ViewDataBinding> extends Dialog {

    @NotNull
    public B binding;

    public BaseBindingDialog(@NotNull Context context, int themeResId) {
        super(context, themeResId);

        // getLayoutId runs inside this constructor, before any subclass field initializers, so
        // implementations must return a value that doesn't depend on subclass fields.
        ViewDataBinding bindingTemp = DataBindingUtil.inflate(LayoutInflater.from(getContext()), getLayoutId(), null, false);
        this.binding = (B) bindingTemp;
        this.setContentView(bindingTemp.getRoot());
    }

    public abstract int getLayoutId();

    @NotNull
    public final B getBinding() {
        return binding;
    }
}
