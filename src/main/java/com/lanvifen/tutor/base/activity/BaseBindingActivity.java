/*
 * Base activity that inflates the subclass's layout from getLayoutId through data binding, ties
 * the binding to the activity lifecycle, creates a request wrapper for the activity, and unbinds
 * in onDestroy.
 */
package com.lanvifen.tutor.base.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.httpplus.NetworkRequestWrapper;

import androidx.databinding.DataBindingUtil;

public abstract class BaseBindingActivity<V extends ViewDataBinding> extends BaseUIActivity {

    public V binding;

    public NetworkRequestWrapper requestWrapper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after BaseUIActivity's setup in super.onCreate, so the status bar and progress
        // dialog exist before the content view is set.
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        binding.setLifecycleOwner(this);

        requestWrapper = new NetworkRequestWrapper(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            binding.unbind();
            binding = null;
        }
    }

    public abstract int getLayoutId();

}
