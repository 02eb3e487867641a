/*
 * Abstract base for a binding that keeps an image, a container layout and a title text view from
 * the views a subclass passes in. It also holds two bindable inputs, a SpokenViewModel and a
 * TutorXlFragment.ExtendedProgramActions listener, whose setters a subclass implements.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.tutor.spoken.SpokenViewModel;
import com.lanvifen.tutor.core.main.xl.TutorXlFragment;

public abstract class TutorXlBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView titleText;
    @Bindable
    public SpokenViewModel xlData;
    @Bindable
    public TutorXlFragment.ExtendedProgramActions listener;

    public TutorXlBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView, ImageView closeImage, LinearLayout container, TextView titleText, TextView subtitleText, TextView spokenCountText, TextView contentText) {
        // _localFieldCount tells ViewDataBinding how many observable slots the subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.container = container;
        this.titleText = titleText;
    }

    /**
     * Implementations store the view model in xlData and schedule a rebind.
     */
    public abstract void setXlData(@Nullable SpokenViewModel xlData);

    public abstract void setListener(@Nullable TutorXlFragment.ExtendedProgramActions listener);
}
