/*
 * Same data-binding setup as BaseBindingActivity but on top of the web view activity base and with
 * no request wrapper; the layout comes from getLayoutId.
 */
package com.lanvifen.tutor.base.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;

import androidx.databinding.DataBindingUtil;

public abstract class BaseBindingWebActivity<V extends ViewDataBinding> extends BaseLanvifenWebViewAct {
    public V binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        binding.setLifecycleOwner(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            binding.unbind();
            // Clearing the field after unbinding means code running after onDestroy sees null
            // rather than a stale binding.
            binding = null;
        }
    }

    public abstract int getLayoutId();
}
