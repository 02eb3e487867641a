/*
 * Binds a goal-score picker layout with four score texts, their line views and a seek bar. Each
 * score text gets a click listener that calls the matching setGoalScore method on the current
 * event handler. All state lives in one dirty-flag word: bit 0x1 marks a new event handler and bit
 * 0x2 means rebind everything. The listeners are attached once, when bit 0x2 is processed, and
 * they read the handler when the tap happens. Because of that, swapping handlers never needs the
 * listeners to be reattached.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.tutor.audition.BR;
import app.tutor.generated.callback.OnItemClickCallback;
import com.lanvifen.tutor.core.R;

public class ReadScoreBindingImpl extends ReadScoreBindingBase implements OnItemClickCallback.Listener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Views that have only an id land in slots 5 to 9 of the bindings array. Slots 1 to 4 hold
        // the score texts, and slot 0 holds the root layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.goal_score_seekbar, 5);
        sViewsWithIds.put(R.id.goal_score_60_line_tv, 6);
        sViewsWithIds.put(R.id.goal_score_70_line_tv, 7);
        sViewsWithIds.put(R.id.goal_score_80_line_tv, 8);
        sViewsWithIds.put(R.id.goal_score_90_line_tv, 9);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    @Nullable
    public final View.OnClickListener mGoalScore70Callback;
    @Nullable
    public final View.OnClickListener mGoalScore80Callback;
    @Nullable
    public final View.OnClickListener mGoalScore60Callback;
    @Nullable
    public final View.OnClickListener mGoalScore90Callback;

    public ReadScoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the slot count, covering indices 0 to 9, which is one past the highest id-mapped
        // slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public ReadScoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[6]
            , (TextView) bindings[1]
            , (View) bindings[7]
            , (TextView) bindings[2]
            , (View) bindings[8]
            , (TextView) bindings[3]
            , (View) bindings[9]
            , (TextView) bindings[4]
            , (android.widget.SeekBar) bindings[5]
            );
        // Clearing the tags removes the layout's binding markers now that the views are resolved.
        // setRootTag then stores this binding on the root view so it can be looked up from that
        // view.
        this.goalScore60Text.setTag(null);
        this.goalScore70Text.setTag(null);
        this.goalScore80Text.setTag(null);
        this.goalScore90Text.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mGoalScore70Callback = new OnItemClickCallback(this, 2);
        mGoalScore80Callback = new OnItemClickCallback(this, 3);
        mGoalScore60Callback = new OnItemClickCallback(this, 1);
        mGoalScore90Callback = new OnItemClickCallback(this, 4);
        // Replaces the all-ones initial flags with the single full-rebind bit, so the first pass
        // attaches the four listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including one recorded by the handler setter, reports pending work,
            // even if executeBindings will change no view for it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit, and executeBindings attaches the click listeners only
            // when it is set.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.eventHandler == variableId) {
            setEventHandler((com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity.EventHandler) variable);
        }
        else {
            // Any other variable id returns false, which tells the caller this layout does not use
            // that variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEventHandler(@Nullable com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity.EventHandler EventHandler) {
        this.mEventHandler = EventHandler;
        synchronized(this) {
            // executeBindings never tests bit 0x1, so the rebind requested here changes no view.
            // The new handler simply takes effect on the next tap.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.eventHandler);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0 and nothing is registered for observation, so there is never
        // a field change to react to.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setter that runs during this
            // pass sets a fresh bit for the next pass instead of having it erased.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.goalScore60Text.setOnClickListener(mGoalScore60Callback);
            this.goalScore70Text.setOnClickListener(mGoalScore70Callback);
            this.goalScore80Text.setOnClickListener(mGoalScore80Callback);
            this.goalScore90Text.setOnClickListener(mGoalScore90Callback);
        }
    }
    @Override
    public final void onItemClick(int flag, android.view.View callbackArg_0) {
        // Example: tapping the 70 text fires the callback built with id 2, which lands in case 2
        // and calls setGoalScore70. If no handler has been set, the tap does nothing.
        switch(flag) {
        case 1: {
            // localize variables for thread safety
            // eventHandler
            com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity.EventHandler eventHandler = mEventHandler;
            // eventHandler != null
            boolean eventHandlerJavaLangObjectNull = false;



            // Only the local copy is tested and used, so the handler cannot become null between
            // this check and the call.
            eventHandlerJavaLangObjectNull = (eventHandler) != (null);
            if (eventHandlerJavaLangObjectNull) {



                eventHandler.setGoalScore60();
            }
            break;
        }
        case 2: {
            // localize variables for thread safety
            // eventHandler
            com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity.EventHandler eventHandler = mEventHandler;
            // eventHandler != null
            boolean eventHandlerJavaLangObjectNull = false;



            eventHandlerJavaLangObjectNull = (eventHandler) != (null);
            if (eventHandlerJavaLangObjectNull) {



                eventHandler.setGoalScore70();
            }
            break;
        }
        case 3: {
            // localize variables for thread safety
            // eventHandler
            com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity.EventHandler eventHandler = mEventHandler;
            // eventHandler != null
            boolean eventHandlerJavaLangObjectNull = false;



            eventHandlerJavaLangObjectNull = (eventHandler) != (null);
            if (eventHandlerJavaLangObjectNull) {



                eventHandler.setGoalScore80();
            }
            break;
        }
        case 4: {
            // localize variables for thread safety
            // eventHandler
            com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity.EventHandler eventHandler = mEventHandler;
            // eventHandler != null
            boolean eventHandlerJavaLangObjectNull = false;



            eventHandlerJavaLangObjectNull = (eventHandler) != (null);
            if (eventHandlerJavaLangObjectNull) {



                eventHandler.setGoalScore90();
            }
            break;
        }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
