/*
 * Abstract base for a dubbing practice screen binding. It keeps the video player and the recycler
 * view from the views a subclass passes in. It also exposes a bindable back handler and a shared
 * dubbing view model through getters, while the setters are left for a subclass to implement.
 */
package app.tutor.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.seldador.shared.SharedDubbingViewModel;
import com.lanvifen.business.customview.player.CustomVVP;
import com.lanvifen.tutor.core.seldador.answer.SeldaDorDoActivity;
import com.lanvifen.tutor.customview.SwitchLanguageView;

public abstract class SeldaDorDoBaseBinding extends ViewDataBinding {
    @NonNull
    public final CustomVVP playerVideo;
    @NonNull
    public final RecyclerView rv;
    /**
     * Protected so a subclass setter can assign it. getListener returns it as it stands, null
     * included.
     */
    @Bindable
    protected SeldaDorDoActivity.BackHandler mListener;
    @Bindable
    protected SharedDubbingViewModel mViewModel;

    public SeldaDorDoBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, CustomVVP player, RecyclerView recyclerView, SwitchLanguageView switchText, AppCompatTextView title) {
        // _localFieldCount tells ViewDataBinding how many observable slots the subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.playerVideo = player;
        this.rv = recyclerView;
    }

    public abstract void setListener(@Nullable SeldaDorDoActivity.BackHandler listener);

    @Nullable
    public SeldaDorDoActivity.BackHandler getListener() {
        return mListener;
    }

    public abstract void setViewModel(@Nullable SharedDubbingViewModel viewModel);

    @Nullable
    public SharedDubbingViewModel getViewModel() {
        return mViewModel;
    }
}
