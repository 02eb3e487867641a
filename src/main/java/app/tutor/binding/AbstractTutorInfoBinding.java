/*
 * Declares the view references and variable setters for a tutor info layout, which a concrete
 * binding subclass fills in. The constructor hands the binding component, root and field count to
 * ViewDataBinding, then stores the given views in public final fields, several of them under names
 * that differ from their parameter names. Subclasses must implement setDetailItem and
 * setFooterItem, which supply the view model and the click handler that the layout reads.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tutor.funny.dubbing.SeldaDorViewModel;
import tutor.funny.dubbing.TutorHomeworkFragment;

/**
 * Base binding whose layout variables are a SeldaDorViewModel (mDetailItem) and a
 * TutorHomeworkFragment.ClickHandler (mFooterItem), set through the abstract setters.
 */
public abstract class AbstractTutorInfoBinding extends ViewDataBinding {
    /**
     * Bindable data fields
     */
    @Bindable
    public SeldaDorViewModel mDetailItem;
    @Bindable
    public TutorHomeworkFragment.ClickHandler mFooterItem;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final ImageView guideListenView;
    @NonNull
    public final TextView textView1;
    @NonNull
    public final TextView textView2;
    @NonNull
    public final LinearLayout linearLayout1;
    @NonNull
    public final RelativeLayout relativeLayout1;
    @NonNull
    public final RelativeLayout relativeLayout2;
    @NonNull
    public final TextView readDoneTag;
    @NonNull
    public final TextView textView4;
    @NonNull
    public final LinearLayout linearLayout2;
    @NonNull
    public final ConstraintLayout readWordBackground;
    @NonNull
    public final TextView seldaDorMore;
    @NonNull
    public final ConstraintLayout secondWordLayout;
    @NonNull
    public final ConstraintLayout constraintLayout3;
    @NonNull
    public final TextView seldaDorTitle;
    @NonNull
    public final RelativeLayout seldaDorLayout;
    @NonNull
    public final RecyclerView seldaDorList;
    @NonNull
    public final NestedScrollView nestedScrollView;
    @NonNull
    public final TextView textView7;
    @NonNull
    public final TextView textView8;
    @NonNull
    public final TextView textView9;
    @NonNull
    public final TextView textView10;
    @NonNull
    public final TextView textView11;
    @NonNull
    public final TextView textView12;
    @NonNull
    public final TextView textView13;

    /**
     * Arguments arrive in layout order, so a view's position, not its name, decides which field it
     * lands in. Swapping two views of the same type still compiles but wires the wrong one.
     */
    public AbstractTutorInfoBinding(Object bindingComponent, View root, int numFields, FrameLayout frameLayout, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView imageView, ImageView icon5, ImageView icon6, ImageView icon7, TextView textView1, ConstraintLayout constraintLayout, TextView textView2, LinearLayout linearLayout1, RelativeLayout relativeLayout1, RelativeLayout relativeLayout2, LinearLayout linearLayout, TextView textView3, TextView textView4, RelativeLayout relativeLayout, LinearLayout linearLayout2, ConstraintLayout constraintLayout1, TextView textView5, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3, TextView textView6, RelativeLayout relativeLayout3, RecyclerView recyclerView, NestedScrollView nestedScrollView, TextView textView7, TextView textView8, TextView textView9, TextView textView10, TextView textView11, TextView textView12, TextView textView13) {
        // numFields tells the base class how many observable fields it tracks for change
        // callbacks.
        super(bindingComponent, root, numFields);
        this.frameLayout = frameLayout;
        // The ImageView passed as imageView, not any of the icon parameters, becomes
        // guideListenView.
        this.guideListenView = imageView;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.linearLayout1 = linearLayout1;
        this.relativeLayout1 = relativeLayout1;
        this.relativeLayout2 = relativeLayout2;
        // textView3 is exposed as readDoneTag, so the numbered text fields skip 3, 5 and 6, which
        // become readDoneTag, seldaDorMore and seldaDorTitle.
        this.readDoneTag = textView3;
        this.textView4 = textView4;
        this.linearLayout2 = linearLayout2;
        // constraintLayout1 becomes readWordBackground and constraintLayout2 becomes
        // secondWordLayout, while constraintLayout3 keeps its name.
        this.readWordBackground = constraintLayout1;
        this.seldaDorMore = textView5;
        this.secondWordLayout = constraintLayout2;
        this.constraintLayout3 = constraintLayout3;
        this.seldaDorTitle = textView6;
        // relativeLayout3 and recyclerView are stored as seldaDorLayout and seldaDorList.
        this.seldaDorLayout = relativeLayout3;
        this.seldaDorList = recyclerView;
        this.nestedScrollView = nestedScrollView;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.textView12 = textView12;
        this.textView13 = textView13;
    }

    public abstract void setDetailItem(@Nullable SeldaDorViewModel SeldaDorViewModel);

    /**
     * Implementations receive the footer click handler, which may likewise be null.
     */
    public abstract void setFooterItem(@Nullable TutorHomeworkFragment.ClickHandler ClickHandler);

}
