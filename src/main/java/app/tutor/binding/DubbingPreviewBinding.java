/*
 * Keeps the dubbing preview views in step with a SeldaDorListViewModel and passes a title tap on
 * to a GoToDubbingHandler. Changes arrive three ways: the two setters, onFieldChange() when one of
 * six registered observables fires, and invalidateAll(). Each sets bits in mDirtyFlags under the
 * binding's lock and asks for a rebind. executeBindings() takes and clears those bits in one step,
 * re-reads and re-registers only the observables whose masks match, and writes only the matching
 * views. A tap on textTitle goes through mGoToDubbingListener to onItemClick(), which reads
 * mHandler at that moment.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.binding.ClickScaleBindingAdapter;
import app.tutor.audition.BR;
import seldador.api.SeldaDorListViewModel;
import view.click.PositionClickListener;
import app.util2.StringUtils2;

import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.seldador.preview.SeldaDorPreviewActivity;

/**
 * Binding for the dubbing preview layout. mDirtyFlags keeps one bit per observable field and one
 * per variable, and executeBindings() updates only the views whose bits are set.
 */
public class DubbingPreviewBinding extends SeldaDorPreviewBinding implements PositionClickListener.ItemClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The views in this table are found by id and fill binding slots 7 to 11. Slots 0 to 6 are
        // filled from the layout's own view tags, which is why mapBindings() is asked for 12
        // slots.
        sViewsWithIds.put(R.id.player_video, 7);
        sViewsWithIds.put(R.id.progressbar_download, 8);
        sViewsWithIds.put(R.id.iv_download_result, 9);
        sViewsWithIds.put(R.id.ll_label, 10);
        sViewsWithIds.put(R.id.webView, 11);
    }
    /**
     * -1 marks every bit dirty until the constructor's call to invalidateAll() replaces it with 0x100 alone.
     */
    public long mDirtyFlags = -1L;
    /**
     * Built once in the constructor with id 1 and attached to textTitle in executeBindings(). It
     * is the only listener here, so onItemClick() has no need to check sourceId.
     */
    @Nullable
    public final View.OnClickListener mGoToDubbingListener;

    @Override
    public void setHandler(@Nullable SeldaDorPreviewActivity.GoToDubbingHandler Handler) {
        // The handler is only stored. The dirty bit and rebind below touch no view, so a new
        // handler takes effect on the next tap.
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x40 marks the handler. No mask in executeBindings() includes it, because onItemClick reads
            // mHandler only when a click happens.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable SeldaDorListViewModel ViewModel) {
        // A null view model is allowed. Every read in executeBindings() then falls back to null
        // text and false flags, and each slot is registered with null.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x80 marks the view model. Every read mask in executeBindings() includes it (0x181 to 0x1a0),
            // so a new view model re-reads all six fields.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public DubbingPreviewBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the number of binding slots (0 to 11) that mapBindings() fills from the root. The
        // resulting array goes to the second constructor, which casts each slot to its view type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public DubbingPreviewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observable fields, matching cases 0 to 5 in onFieldChange().
        super(bindingComponent, root, 6
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (com.lanvifen.tutor.customview.VideoView) bindings[7]
            , (com.lanvifen.widget.CircleProgressBar) bindings[8]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (com.lanvifen.ekwplugins.jsbridge.x5.EkwX5WebView) bindings[11]
            );
        // Clears the tags on the seven views that were located through their layout tags; from
        // here on the binding holds direct references to them.
        this.layoutProgress.setTag(null);
        this.textTitle.setTag(null);
        this.textSubtitle.setTag(null);
        this.textDuration.setTag(null);
        this.textStatus.setTag(null);
        this.tvLabelVip.setTag(null);
        this.textHint.setTag(null);

        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mGoToDubbingListener = new PositionClickListener(this, 1);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the handler bit 0x40 that no view reads. Setting only
            // the handler therefore reports pending work until the next pass clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns instead of OR-ing, so pending bits are dropped. Every mask in executeBindings()
            // includes 0x100, so this bit alone triggers a full refresh plus the one-time
            // click-scale setup.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration() in executeBindings(): 0 count, 1 page, 2 progress, 3
        // loading, 4 time, 5 showEmpty.
        switch (localFieldId) {
            case 0 :
                return onChangeName((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeTitle((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeSubtitle((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeEnabled((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeHint((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeFlag((ObservableBoolean) object, fieldId);
        }
        // Only slots 0 to 5 are registered, so any other localFieldId reports no change. A true
        // result from the cases above is what makes the base class schedule a rebind.
        return false;
    }
    /**
     * Slot 0 (the count text) sets bit 0x1. Only a whole-object change reported as BR._all counts;
     * any other property id returns false and marks nothing. The five methods below follow the
     * same rule with bits 0x2, 0x4, 0x8, 0x10 and 0x20.
     */
    public final boolean onChangeName(ObservableField<String> rawData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeTitle(ObservableField<String> rawData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeSubtitle(ObservableField<String> rawData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeEnabled(ObservableBoolean rawData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeHint(ObservableField<String> rawData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeFlag(ObservableBoolean rawData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under one lock means a bit set by another thread during
        // this pass is kept for the next pass and is not wiped afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so the whole pass works on one view model even if setViewModel()
        // runs in the meantime.
        SeldaDorListViewModel viewModel = mViewModel;
        String hint;
        String status;
        int statusVisibility;
        String subtitle;
        int subtitleVisibility;
        boolean loading;
        String duration;
        int durationVisibility;
        boolean showEmpty;

        // 0x1bf is every field bit (0x3f) plus the view-model bit 0x80 and the full-refresh bit
        // 0x100. The handler bit 0x40 alone skips every read. Example: if only the count field
        // fires, the flags are 0x1. That passes this test and 0x181 but none of the other five
        // masks, so only textHint is rewritten.
        if ((dirtyFlags & 0x1bfL) != 0) {
            if ((dirtyFlags & 0x181L) != 0) {
                ObservableField<String> count = (viewModel != null) ? viewModel.getCountText() : null;
                // Ties slot 0 to the current view model's count field, so later changes to it come
                // back through onFieldChange() with localFieldId 0. A different view model moves
                // the registration to its own field.
                updateRegistration(0, count);
                // The fixed suffix is joined to whatever count.get() returns, using plain string
                // concatenation.
                hint = ((count != null) ? count.get() : null) + "人已参与配音";
            } else {
                hint = null;
            }
            if ((dirtyFlags & 0x182L) != 0) {
                ObservableField<String> page = (viewModel != null) ? viewModel.getPageText() : null;
                updateRegistration(1, page);
                status = (page != null) ? page.get() : null;
                // When StringUtils2.isNotEmpty() rejects the page text, textStatus becomes GONE.
                // When it accepts the text, textStatus becomes VISIBLE.
                boolean hasStatus = StringUtils2.isNotEmpty(status);
                // These bits record which visibility branch was taken. No mask in executeBindings() tests them.
                dirtyFlags |= hasStatus ? 0x1000L : 0x800L;
                statusVisibility = hasStatus ? View.VISIBLE : View.GONE;
            } else {
                status = null;
                statusVisibility = 0;
            }
            if ((dirtyFlags & 0x184L) != 0) {
                ObservableField<String> progress = (viewModel != null) ? viewModel.getProgressText() : null;
                updateRegistration(2, progress);
                subtitle = (progress != null) ? progress.get() : null;
                // Same rule as the status text: textSubtitle is shown only when its text passes
                // StringUtils2.isNotEmpty().
                boolean hasSubtitle = StringUtils2.isNotEmpty(subtitle);
                dirtyFlags |= hasSubtitle ? 0x4000L : 0x2000L;
                subtitleVisibility = hasSubtitle ? View.VISIBLE : View.GONE;
            } else {
                subtitle = null;
                subtitleVisibility = 0;
            }
            if ((dirtyFlags & 0x188L) != 0) {
                ObservableBoolean loadingFlag = (viewModel != null) ? viewModel.getLoading() : null;
                updateRegistration(3, loadingFlag);
                // A missing flag or view model reads as false, which disables tvLabelVip.
                loading = (loadingFlag != null) ? loadingFlag.get() : false;
            } else {
                loading = false;
            }
            if ((dirtyFlags & 0x190L) != 0) {
                ObservableField<String> time = (viewModel != null) ? viewModel.getTimeText() : null;
                updateRegistration(4, time);
                duration = (time != null) ? time.get() : null;
                // textDuration follows the same visibility rule, based on the time text.
                boolean hasDuration = StringUtils2.isNotEmpty(duration);
                dirtyFlags |= hasDuration ? 0x400L : 0x200L;
                durationVisibility = hasDuration ? View.VISIBLE : View.GONE;
            } else {
                duration = null;
                durationVisibility = 0;
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                ObservableBoolean showEmptyFlag = (viewModel != null) ? viewModel.getShowEmpty() : null;
                updateRegistration(5, showEmptyFlag);
                // A missing flag reads as false, which leaves textTitle not clickable.
                showEmpty = (showEmptyFlag != null) ? showEmptyFlag.get() : false;
            } else {
                showEmpty = false;
            }
        } else {
            // Reached only when no bit in 0x1bf is set, for example after a handler change alone.
            // These defaults, like those in the else branches above, are never written to views,
            // because each view update below is guarded by the same mask as its read.
            showEmpty = false;
            statusVisibility = 0;
            status = null;
            loading = false;
            duration = null;
            subtitle = null;
            hint = null;
            durationVisibility = 0;
            subtitleVisibility = 0;
        }
        // Only invalidateAll() sets 0x100, so the click-scale setup runs on the first pass and on full
        // rebinds, not on single-field changes.
        if ((dirtyFlags & 0x100L) != 0) {
            ClickScaleBindingAdapter.bindClickScale(this.textTitle, 0);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
            // ViewBindingAdapter.setOnClick() sets the listener and then makes textTitle clickable
            // only when showEmpty is true. With the flag false, taps do not reach onGoToDubbing().
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.textTitle, mGoToDubbingListener, showEmpty);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            // Text and visibility are written under the same mask 0x184, so they always come from
            // the same read of the progress field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textSubtitle, subtitle);
            this.textSubtitle.setVisibility(subtitleVisibility);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDuration, duration);
            this.textDuration.setVisibility(durationVisibility);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textStatus, status);
            this.textStatus.setVisibility(statusVisibility);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            // tvLabelVip's enabled state follows the flag read from slot 3.
            this.tvLabelVip.setEnabled(loading);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textHint, hint);
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Routes by BR id to the typed setters. An id this layout doesn't declare returns false
        // and stores nothing. A value of the wrong type fails with ClassCastException at the cast.
        if (BR.handler == variableId) {
            setHandler((SeldaDorPreviewActivity.GoToDubbingHandler) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((SeldaDorListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // mHandler is read at tap time, so the latest handler passed to setHandler() gets the
        // call. With none set, the tap is ignored.
        SeldaDorPreviewActivity.GoToDubbingHandler handler = mHandler;

        handlerJavaLangObjectNull = (handler != null);
        if (handlerJavaLangObjectNull) {
            handler.onGoToDubbing();
        }
    }
}
