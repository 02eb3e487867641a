/*
 * Abstract holder for the result screen's view references and its ShareViewModel. The constructor
 * hands the component, root and slot count to ViewDataBinding and stores each view once in a final
 * field. The view model lives in mViewModel. A subclass fills it through setViewModel(), and
 * getViewModel() reads it back, null unless a subclass has set it.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.share.ShareViewModel;
import app.ui.binding.TitleBarBinding;

/**
 * View references and the bound view model for the normal result screen
 * (tutor_activity_submit_result_normal_new): TutorSubmitFrameBinding does the binding work.
 */
public abstract class ImageTripleBinding extends ViewDataBinding {
    @NonNull
    public final View emiterPoint;
    /**
     * Binding of an included title bar. Unlike the five views, it may be null.
     */
    @Nullable
    public final TitleBarBinding titleInclude;
    @NonNull
    public final ConstraintLayout bgLayout;
    @NonNull
    public final ImageView bottomImage;
    @NonNull
    public final ImageView tutorSubmitSuc1Iv;
    @NonNull
    public final ImageView tutorSubmitSuc2Iv;
    @Bindable
    protected ShareViewModel mViewModel;

    public ImageTripleBinding(Object bindingComponent, View root, int localFieldCount
        , View emiterPoint, TitleBarBinding titleInclude, ConstraintLayout bgLayout, ImageView bottomImage
        , ImageView tutorSubmitSuc1Iv, ImageView tutorSubmitSuc2Iv
    ) {
        // localFieldCount is the number of observable slots the base class tracks for this
        // binding.
        super(bindingComponent, root, localFieldCount);
        this.emiterPoint = emiterPoint;
        this.titleInclude = titleInclude;
        this.bgLayout = bgLayout;
        this.bottomImage = bottomImage;
        this.tutorSubmitSuc1Iv = tutorSubmitSuc1Iv;
        this.tutorSubmitSuc2Iv = tutorSubmitSuc2Iv;
    }

    public abstract void setViewModel(@Nullable ShareViewModel vm);

    @Nullable
    public ShareViewModel getViewModel() {
        return mViewModel;
    }
}
