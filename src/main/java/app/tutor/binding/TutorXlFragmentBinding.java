/*
 * Declares the root container and one bindable action handler for the tutor XL fragment's layout.
 * The constructor stores only the root `LinearLayout`. `setTutorHandler` is abstract, so a
 * subclass must implement it.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.tutor.core.main.xl.TutorXlFragment;

public abstract class TutorXlFragmentBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout layoutRoot;

    @Bindable
    public TutorXlFragment.ExtendedProgramActions tutorHandler;

    public abstract void setTutorHandler(@Nullable TutorXlFragment.ExtendedProgramActions clickHandler);

    public TutorXlFragmentBinding(Object _bindingComponent,
                                     View _root, int _localFieldCount,
                                     LinearLayout llRoot,
                                     TextView tvProgramName) {
        super(_bindingComponent, _root, _localFieldCount);
        // `llRoot` is stored under the name `layoutRoot`; `tvProgramName` is received but not
        // kept.
        this.layoutRoot = llRoot;

    }
}
