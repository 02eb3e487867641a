/*
 * Abstract data-binding base over a layout with one TextView. Its constructor hands the component,
 * root view and slot count to ViewDataBinding.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding extends ViewDataBinding {

    public SingleTextBinding(Object bindingComponent, View root, int localFieldCount
            , TextView textView) {
        super(bindingComponent, root, localFieldCount);
    }
}
