/*
 * Keeps the three views of a topic popup and a bindable dismiss handler; a concrete subclass
 * supplies the views and implements setHandler.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.tutor.core.seldador.dubbingselect.SeldaDorSelectListActivity;
import com.lanvifen.tutor.customview.FlowTag;

/**
 * View references and the dismiss handler for the topic popup (tutor_flow_dubbing_topic):
 * SeldaDorSelectTopicBindingImpl does the binding work.
 */
public abstract class SeldaDorSelectTopicBinding extends ViewDataBinding {
    @NonNull
    public final FlowTag ftTopicFlow;
    @NonNull
    public final ImageView dismissView;
    @NonNull
    public final RelativeLayout rlTopicFlow;
    /**
     * Protected so the subclass setter can write it; getHandler returns null until that setter
     * runs.
     */
    @Bindable
    protected SeldaDorSelectListActivity.PopupDismissHandler handler;

    /**
     * The views come in already found and cast; this constructor only stores them, in parameter
     * order.
     */
    protected SeldaDorSelectTopicBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FlowTag ftTopicFlow, ImageView dismissView, RelativeLayout rlTopicFlow) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ftTopicFlow = ftTopicFlow;
        this.dismissView = dismissView;
        this.rlTopicFlow = rlTopicFlow;
    }

    public abstract void setHandler(@Nullable SeldaDorSelectListActivity.PopupDismissHandler handler);

    @Nullable
    public SeldaDorSelectListActivity.PopupDismissHandler getHandler() {
        return handler;
    }
}
