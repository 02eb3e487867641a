/*
 * Abstract binding for a titled radio-group layout that holds the group and title views and a
 * bindable list view model, whose setter a subclass implements.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.seldador.list.DubbingListViewModel;

public abstract class TutorRadioGroupBinding extends ViewDataBinding {
    @NonNull
    public final RadioGroup groupRadio;
    @NonNull
    public final TextView tvTitle;

    /**
     * Starts null until assigned and is marked for change notification.
     */
    @Bindable
    public DubbingListViewModel viewModel;

    public TutorRadioGroupBinding(Object _bindingComponent, View _root, int _localFieldCount
            , RadioButton dubTypeRb1, RadioButton dubTypeRb2, RadioButton dubTypeRb3
            , RadioGroup groupRadio, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupRadio = groupRadio;
        this.tvTitle = tvTitle;
    }

    /**
     * How the view model reaches the title and the group is left to the subclass.
     */
    public abstract void setViewModel(@Nullable DubbingListViewModel viewModel);
}
