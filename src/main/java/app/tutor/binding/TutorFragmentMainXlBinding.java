package app.tutor.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View references for the extended-programme list (tutor_fragment_main_xl): TutorRecyclerBinding
 * does the binding work. The layout has no variables.
 */
public abstract class TutorFragmentMainXlBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    protected TutorFragmentMainXlBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}
