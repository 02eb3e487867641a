/*
 * Adds nothing to BaseBindingActivity; subclasses still supply getLayoutId.
 */
package com.lanvifen.tutor.base.activity;

import androidx.databinding.ViewDataBinding;

public abstract class SoundEngineBindingActivity<V extends ViewDataBinding> extends BaseBindingActivity<V> {

}
