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
 * Abstract base that holds the content layout and its three images. The view model is exposed for
 * binding.
 */
public abstract class ImageTripleBinding extends ViewDataBinding {
    @Bindable
    public ShareViewModel viewModel;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ImageView firstImage, secondImage, thirdImage;

    /**
     * Image arguments are positional: the first goes to firstImage, the second to secondImage and
     * the third to thirdImage.
     */
    public ImageTripleBinding(Object bindingComponent, View root, int localFieldCount
        , View titleRoot, TitleBarBinding titleInclude, ConstraintLayout contentLayout, ImageView firstImage
        , ImageView secondImage, ImageView thirdImage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
    }

    public abstract void setViewModel(@Nullable ShareViewModel vm);
}
