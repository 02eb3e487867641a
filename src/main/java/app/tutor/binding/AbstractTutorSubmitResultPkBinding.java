/*
 * Declares the binding for a PK result screen whose content lives in two view stubs, one for a
 * loss and one for a success. It also holds a click handler and a result model for them, and the
 * subclass pushes those values into whichever stub has been inflated.
 */
package app.tutor.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.lanvifen.tutor.core.result.pk.TutorSubmitResultPkActivity;

public abstract class AbstractTutorSubmitResultPkBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final androidx.databinding.ViewStubProxy stubLose;
    @NonNull
    public final androidx.databinding.ViewStubProxy stubSuccess;
    @Bindable
    public TutorSubmitResultPkActivity.ResultClickHandler listener;
    @Bindable
    public app.pk.ResultViewModel resultModel;

    public AbstractTutorSubmitResultPkBinding(Object bindingComponent, View root, int localFieldCount,
           androidx.databinding.ViewStubProxy stubLose,
           androidx.databinding.ViewStubProxy stubSuccess
    ) {
        super(bindingComponent, root, localFieldCount);
        this.stubLose = stubLose;
        this.stubSuccess = stubSuccess;
    }

    /**
     * The setters are abstract so the subclass can record a dirty bit and request a rebind when a
     * value changes.
     */
    public abstract void setListener(@Nullable TutorSubmitResultPkActivity.ResultClickHandler listener);

    public abstract void setResultModel(@Nullable app.pk.ResultViewModel resultModel);
}
