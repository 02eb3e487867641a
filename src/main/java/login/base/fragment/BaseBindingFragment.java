/*
 * Binds the view that BaseRxFragment's onCreateView inflates through DataBindingUtil, keeps the
 * typed binding for subclasses and returns the binding's root as the fragment's view.
 */
package login.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ui.fragment.BaseRxFragment;

public abstract class BaseBindingFragment<V extends ViewDataBinding> extends BaseRxFragment {
    /**
     * Null until onCreateView has run; subclasses should read it only after that.
     */
    public V binding;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.bind(super.onCreateView(inflater, container, savedInstanceState));
        return binding.getRoot();
    }
}
