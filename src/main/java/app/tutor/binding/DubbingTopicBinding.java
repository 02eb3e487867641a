/*
 * Declares the fields and accessor for a layout that pairs a RelativeLayout with a RecyclerView
 * and one bindable handler, topicModel. The concrete subclass supplies setTopicModel, while
 * getTopicModel only returns the stored value, which stays null until it is set.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DubbingTopicBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout topicLayout;
    @NonNull
    public final RecyclerView topicList;
    // bindings
    @Bindable
    public app.seldador.list.DubbingListFragment.SelectListHandler mTopicModel;

    /**
     * _localFieldCount is the number of observable slots the subclass may register, and it goes
     * straight to ViewDataBinding.
     */
    public DubbingTopicBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout topicLayout
        , RecyclerView topicList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topicLayout = topicLayout;
        this.topicList = topicList;
    }
    public abstract void setTopicModel(@Nullable app.seldador.list.DubbingListFragment.SelectListHandler TopicModel);

    @Nullable
    public app.seldador.list.DubbingListFragment.SelectListHandler getTopicModel() {
        return mTopicModel;
    }
}
