/*
 * Holds a radio group and its three option buttons as final references passed in once through the
 * constructor. It declares no variables and no binding logic.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RadioGroupBinding extends ViewDataBinding {
    @NonNull
    public final RadioGroup radioGroup;
    @NonNull
    public final RadioButton optionOne;
    @NonNull
    public final RadioButton optionTwo;
    @NonNull
    public final RadioButton optionThree;

    /**
     * Each view goes straight into its field. _localFieldCount is the observable slot count handed
     * to ViewDataBinding.
     */
    public RadioGroupBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RadioGroup radioGroup
        , RadioButton optionOne
        , RadioButton optionTwo
        , RadioButton optionThree
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.radioGroup = radioGroup;
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.optionThree = optionThree;
    }

}
