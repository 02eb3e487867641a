/*
 * Abstract base for a result screen binding. A subclass passes in the views found in its layout.
 * The base keeps the result container and the score and level text views as fields, together with
 * a bindable ShareViewModel that setResult updates.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.share.ShareViewModel;
import com.lanvifen.tutor.customview.RiseNumberTextView;

public abstract class ResultBaseBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout resultContainer;
    @NonNull
    public final TextView scoreText;
    @NonNull
    public final TextView levelText;
    @Bindable
    public ShareViewModel result;

    public ResultBaseBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            LinearLayout scoreVip,
            RiseNumberTextView scoreExcellent,
            LinearLayout levelVip,
            RiseNumberTextView scoreLow,
            TextView scoreText, TextView levelText, ImageView shareImage,
            View line,
            RelativeLayout resultContainer) {
        // _localFieldCount tells ViewDataBinding how many observable slots the subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.resultContainer = resultContainer;
        this.scoreText = scoreText;
        this.levelText = levelText;
    }

    /**
     * Implementations store the view model in the bindable result field and schedule a rebind of
     * the score views.
     */
    public abstract void setResult(@Nullable ShareViewModel result);
}
