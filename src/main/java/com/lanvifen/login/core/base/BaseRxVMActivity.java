/*
 * Base activity that inflates its layout through data binding in onCreate and keeps the generated
 * binding in a public field; subclasses only supply the layout resource id.
 */
package com.lanvifen.login.core.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.business.activity.BaseRxActivity;

import androidx.databinding.DataBindingUtil;

public abstract class BaseRxVMActivity<V extends ViewDataBinding> extends BaseRxActivity {
    public V binding;

    public BaseRxVMActivity() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the superclass onCreate, so subclasses can use binding in any code placed
        // after their own super.onCreate call.
        this.binding = DataBindingUtil.setContentView(this, this.getLayoutId());
    }

    public abstract int getLayoutId();
}
