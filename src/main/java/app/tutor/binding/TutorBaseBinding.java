/*
 * Abstract data-binding base that keeps a reference to one image view, passing the binding
 * component, root view and local field count straight to ViewDataBinding.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TutorBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivChooseBookLeft;

    public TutorBaseBinding(Object bindingComponent, View root, int localFieldCount, ImageView ivChooseBookLeft, TextView tvTutorExplain) {
        super(bindingComponent, root, localFieldCount);
        this.ivChooseBookLeft = ivChooseBookLeft;
    }
}
