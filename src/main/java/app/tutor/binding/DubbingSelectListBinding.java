/*
 * Holds the fixed view references of the dubbing select list screen and two bindable variables.
 * The constructor takes each view once from its caller and stores it in a final field, so the
 * references stay the same for the life of the binding. setItem() and setModel() are left
 * abstract, and the public @Bindable fields mItem and mModel are declared here.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.tutor.dubbing.label.SeldaDorViewModel;

import com.lanvifen.tutor.core.seldador.dubbingselect.SeldaDorSelectListActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class DubbingSelectListBinding extends ViewDataBinding {
    @NonNull
    public final AbstractTutorLabelBinding titleBar;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final ImageView moreButton;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final RelativeLayout emptyLayout;
    @NonNull
    public final RecyclerView listRecycler;
    @NonNull
    public final RecyclerView secondRecycler;
    @NonNull
    public final RecyclerView thirdRecycler;
    @NonNull
    public final RecyclerView fourthRecycler;
    @NonNull
    public final RecyclerView fifthRecycler;
    @NonNull
    public final RecyclerView sixthRecycler;
    @NonNull
    public final NestedScrollView scrollContainer;
    @NonNull
    public final TextView titleText;
    /**
     * The screen's click handler; it stays null until it is written through setItem().
     */
    @Bindable
    public SeldaDorSelectListActivity.ClickHandler mItem;
    /**
     * The screen's view model; it stays null until it is written through setModel().
     */
    @Bindable
    public SeldaDorViewModel mModel;

    public DubbingSelectListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AbstractTutorLabelBinding titleBar
        , ImageView backButton
        , ImageView moreButton
        , SmartRefreshLayout refreshLayout
        , RelativeLayout relativeLayout
        , RelativeLayout emptyLayout
        , RecyclerView listRecycler
        , RecyclerView secondRecycler
        , RecyclerView thirdRecycler
        , RecyclerView fourthRecycler
        , RecyclerView fifthRecycler
        , RecyclerView sixthRecycler
        , NestedScrollView scrollContainer
        , TextView emptyText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = titleBar;
        this.backButton = backButton;
        this.moreButton = moreButton;
        this.refreshLayout = refreshLayout;
        this.emptyLayout = emptyLayout;
        this.listRecycler = listRecycler;
        this.secondRecycler = secondRecycler;
        this.thirdRecycler = thirdRecycler;
        this.fourthRecycler = fourthRecycler;
        this.fifthRecycler = fifthRecycler;
        this.sixthRecycler = sixthRecycler;
        this.scrollContainer = scrollContainer;
        this.titleText = emptyText;
    }
    /**
     * Implemented by the concrete binding; null is accepted.
     */
    public abstract void setItem(@Nullable SeldaDorSelectListActivity.ClickHandler Item);

    public abstract void setModel(@Nullable SeldaDorViewModel Model);

}
