/*
 * Abstract base for a list screen with a tab indicator over a view pager. It holds the back image,
 * the indicator and the pager passed in by a subclass, plus a bindable exit handler that
 * setListener updates. SeldaDorAllListBinding calls goBack on that handler when the back image is
 * clicked.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.tutor.core.seldador.dubbinglist.SeldaDorAllListActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class SeldaDorAllListBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final MagicIndicator tabIndicator;
    @NonNull
    public final ViewPager pager;
    /**
     * SeldaDorAllListBinding.onItemClick reads this field at click time; null makes the back click
     * do nothing.
     */
    @Bindable
    public SeldaDorAllListActivity.ExitHandler listener;

    public SeldaDorAllListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backImage, MagicIndicator tabIndicator, TextView titleText, ViewPager pager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImage = backImage;
        this.tabIndicator = tabIndicator;
        this.pager = pager;
    }

    public abstract void setListener(@Nullable SeldaDorAllListActivity.ExitHandler listener);
}
