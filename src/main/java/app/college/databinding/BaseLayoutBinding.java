/*
 * Abstract ViewDataBinding parent for the select-book screen; it forwards only the binding
 * component, the root view and the local field count to ViewDataBinding.
 */
package app.college.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

//选书布局的 DataBinding 基类，传入的控件不做保存
public abstract class BaseLayoutBinding extends ViewDataBinding {

    public BaseLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivSelectBook, RelativeLayout rlTitleBar, RecyclerView rvGrade, ImageView titleIvLeft, TextView tvBook, TextView tvMiddle) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
