/*
 * Lets a layout ask for a press-scale effect through an attribute. The attribute's value is never
 * read; setting it is enough to call TouchAnimator.
 */
package app.binding;

import android.view.View;

import androidx.databinding.BindingAdapter;

import app.util2.TouchAnimator;

/**
 * 按钮点击缩放效果
 */
public class ClickScaleBindingAdapter {
    @BindingAdapter(value = {"binding_clickScaleAnim"}, requireAll = false)
    public static void bindClickScale(View view, Object clickScaleAnim){
        TouchAnimator.attachPressAnimation(view);
    }
}
