/*
 * Inflates the layout given by getLayoutId into a data binding and hands its root view to the
 * fragment. The binding is dropped when the view is destroyed, and the loading dialog comes from
 * ProgressFragment.
 */
package tutor.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.base.ScreenScaleUtil;

public abstract class BindingFragment<B extends ViewDataBinding> extends ProgressFragment {

    /**
     * Null before onCreateView and after onDestroyView, so it is valid only between those calls.
     */
    public B binding;

    /**
     * @return 根布局layoutid
     */
    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The super call is kept so CREATE_VIEW is emitted; the view it returns is ignored.
        super.onCreateView(inflater, container, savedInstanceState);
        ScreenScaleUtil.adaptScreen(getActivity());
        binding = DataBindingUtil.bind(inflater.inflate(getLayoutId(), container, false));
        // Lets LiveData used in the layout update in step with this fragment.
        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            binding.unbind();
            binding = null;
        }
    }
}
