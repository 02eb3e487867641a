/*
 * Binds a `DubbingResultViewModel`'s observable scores, texts and VIP flag to the result screen,
 * and forwards two other variables to the included share-platform binding. Setters and observable
 * callbacks only set bits in `dirtyFlags` and request a rebind. `executeBindings()` then takes the
 * mask, re-registers listeners on the current result's observables, and writes only the views
 * whose mask matches. Clicks on three buttons come back through `onItemClick` and go to the
 * presenter. `dirtyFlags` is the shared state and is always read or changed under `synchronized
 * (this)`.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.seldador.result.SeldaDorSubmitResultActivity;

import app.binding.ClickScaleBindingAdapter;
import app.binding.ProgressBindingAdapter;
import app.tutor.audition.BR;
import tutor.dubbing.result.DubbingResultViewModel;
import view.click.PositionClickListener;
import app.share2.SharePlatformViewModel;

/**
 * Tracks pending changes in one dirty bit mask, and executeBindings() rewrites only the views whose bits are
 * set. Local field id n sets bit 1 << n for n in 0..7, with id 2 being the share include. The
 * remaining bits are 256 for sharePlatform, 512 for presenter, 1024 for result and 2048 for a full
 * rebind.
 */
public class SeldaDorSubmitResultBindingImpl extends SeldaDorSubmitResultBinding implements PositionClickListener.ItemClickCallback {

    /**
     * 27 is the number of view slots `mapBindings` fills, from 0 to 26.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(27);
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    /**
     * Click listeners are created once in the constructor and attached in `executeBindings()` only
     * on a full rebind.
     */
    @Nullable
    public final View.OnClickListener mCallback21;
    @Nullable
    public final View.OnClickListener mCallback23;
    @Nullable
    public final View.OnClickListener mCallback22;
    /**
     * `rootLayout` is slot 0 and `mboundView1` is slot 2, the container that holds the share
     * include.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ConstraintLayout mboundView1;
    /**
     * Guarded by `synchronized (this)`; `executeBindings()` reads it and zeroes it in one locked
     * step.
     */
    public long dirtyFlags;

    public SeldaDorSubmitResultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // `mapBindings` walks `root` and fills a 27-slot array from the include table and the id
        // table in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }

    public SeldaDorSubmitResultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast picks the slot for the matching constructor parameter, for example slot 25 for
        // `resultList` and slot 15 for the include binding; 8 is the number of observable slots,
        // ids 0 to 7.
        super(bindingComponent, root, 8, (LinearLayout) bindings[21], (ProgressBar) bindings[6], (ProgressBar) bindings[4], (ProgressBar) bindings[5], (com.lanvifen.tutor.customview.VideoView) bindings[16], (RecyclerView) bindings[25], (TutorLayoutSharePlatformBinding) bindings[15], (TextView) bindings[19], (TextView) bindings[1], (TextView) bindings[8], (TextView) bindings[12], (TextView) bindings[9], (TextView) bindings[13], (TextView) bindings[17], (TextView) bindings[24], (TextView) bindings[18], (TextView) bindings[11], (TextView) bindings[7], (TextView) bindings[14], (TextView) bindings[22], (androidx.constraintlayout.widget.ConstraintLayout) bindings[10], (androidx.constraintlayout.widget.ConstraintLayout) bindings[3], (View) bindings[23], (View) bindings[26], (View) bindings[20]);
        // invalidateAll() at the end of the constructor replaces this value, leaving only the full-rebind bit
        // 2048.
        this.dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mboundView1 = (ConstraintLayout) bindings[2];
        this.mboundView1.setTag(null);
        // Clearing these tags after mapping leaves them free for other uses, now that the views
        // are already held in fields.
        this.fluencyProgress.setTag(null);
        this.integrityProgress.setTag(null);
        this.accuracyProgress.setTag(null);
        // Attaching the include ties it to this binding as its parent.
        setContainedBinding(this.sharePlatformBinding);
        this.btnShare.setTag(null);
        this.tvEnvScore.setTag(null);
        this.tvEnvScoreAdd.setTag(null);
        this.tvExpScore.setTag(null);
        this.tvExpScoreAdd.setTag(null);
        this.btnSubmit.setTag(null);
        this.tvGuess.setTag(null);
        this.btnNext.setTag(null);
        this.layoutScoreBar.setTag(null);
        this.layoutVipHint.setTag(null);
        // `setRootTag` stores this binding on the root view so the binding can be looked up from
        // that view later.
        setRootTag(root);
        // The integer is the source id later seen in onItemClick: 1 for btnShare,
        // 2 for btnSubmit, 3 for btnNext.
        this.mCallback21 = new PositionClickListener(this, 3);
        this.mCallback23 = new PositionClickListener(this, 1);
        this.mCallback22 = new PositionClickListener(this, 2);
        // The callbacks must exist before this call, because the full rebind it schedules attaches
        // them.
        invalidateAll();
    }

    /**
     * Resets the mask to the single bit 2048. Every mask in executeBindings() includes that bit, so the next
     * pass refreshes every view. The include is reset the same way.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2048L;
        }
        this.sharePlatformBinding.invalidateAll();
        // `requestRebind()` schedules `executeBindings()` rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The mask check is locked to match the writers; the include is asked only when this
        // binding has nothing pending.
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return this.sharePlatformBinding.hasPendingBindings();
    }

    /**
     * Routes an observable change by local field id; unknown ids return false. Ids match the slots
     * registered in executeBindings(). The handler for id n sets bit 1 << n: for example, id 5 sets 32, which
     * executeBindings() tests with mask 0xc20.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onEnvScoreChanged((ObservableField) object, fieldId);
            case 1:
                return onFluencyChanged((ObservableInt) object, fieldId);
            case 2:
                return onSharePlatformChanged((TutorLayoutSharePlatformBinding) object, fieldId);
            case 3:
                return onGuessChanged((ObservableField) object, fieldId);
            case 4:
                return onVipHintChanged((ObservableBoolean) object, fieldId);
            case 5:
                return onIntegrityChanged((ObservableInt) object, fieldId);
            case 6:
                return onAccuracyChanged((ObservableInt) object, fieldId);
            case 7:
                return onExpScoreChanged((ObservableField) object, fieldId);
        }
        return false;
    }

    /**
     * Each handler reacts only to `BR.all`, meaning the whole observable changed; any other field
     * id returns false and sets no bit.
     */
    public final boolean onEnvScoreChanged(ObservableField<Integer> observableField, int fieldId) {
        if (fieldId != BR.all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        return true;
    }

    public final boolean onFluencyChanged(ObservableInt observableInt, int fieldId) {
        if (fieldId != BR.all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        return true;
    }

    /**
     * Bit 4 is outside every view mask in `executeBindings()`, so a change here alone writes no
     * views of this layout and only reaches the include's own pass.
     */
    public final boolean onSharePlatformChanged(TutorLayoutSharePlatformBinding observableField, int fieldId) {
        if (fieldId != BR.all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        return true;
    }

    public final boolean onGuessChanged(ObservableField<String> observableField, int fieldId) {
        if (fieldId != BR.all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8L;
        }
        return true;
    }

    public final boolean onVipHintChanged(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId != BR.all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 16L;
        }
        return true;
    }

    public final boolean onIntegrityChanged(ObservableInt observableInt, int fieldId) {
        if (fieldId != BR.all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 32L;
        }
        return true;
    }

    public final boolean onAccuracyChanged(ObservableInt observableInt, int fieldId) {
        if (fieldId != BR.all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 64L;
        }
        return true;
    }

    public final boolean onExpScoreChanged(ObservableField<Integer> observableField, int fieldId) {
        if (fieldId != BR.all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 128L;
        }
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.sharePlatformBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setSharePlatform(@Nullable SharePlatformViewModel sharePlatform) {
        // The field is assigned before the bit is set, so a pass triggered by this bit reads the
        // new value.
        this.sharePlatform = sharePlatform;
        synchronized (this) {
            this.dirtyFlags |= 256L;
        }
        notifyPropertyChanged(BR.sharePlatform);
        // Each setter follows the same order: store, set its bit under the lock, notify observers
        // of the variable, then schedule a pass.
        super.requestRebind();
    }

    @Override
    public void setPresenter(@Nullable SeldaDorSubmitResultActivity.ShareActionListener presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.dirtyFlags |= 512L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public void setResult(@Nullable DubbingResultViewModel result) {
        this.result = result;
        synchronized (this) {
            this.dirtyFlags |= 1024L;
        }
        notifyPropertyChanged(BR.result);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.sharePlatform == variableId) {
            setSharePlatform((SharePlatformViewModel) variable);
            return true;
        } else if (BR.presenter == variableId) {
            setPresenter((SeldaDorSubmitResultActivity.ShareActionListener) variable);
            return true;
        } else if (BR.result != variableId) {
            return false;
        } else {
            setResult((DubbingResultViewModel) variable);
            return true;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags2;
        synchronized (this) {
            // Taking and clearing the mask together means any change that arrives during this pass
            // sets fresh bits and gets its own pass.
            dirtyFlags2 = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Variables are copied to locals so one pass uses a single consistent set, even if a
        // setter runs meanwhile.
        SharePlatformViewModel sharePlatform2 = this.sharePlatform;
        SeldaDorSubmitResultActivity.ShareActionListener presenter2 = this.presenter;
        DubbingResultViewModel result2 = this.result;
        String envText;
        int tvEnvScoreAddVisibility;
        int fluencyProgressGet;
        String guessText;
        int layoutVipHintVisibility;
        int layoutScoreBarVisibility;
        int accuracyProgressGet;
        int integrityProgressGet;
        String expText;
        int tvExpScoreAddVisibility;
        // the result or one of its observables changed
        if ((dirtyFlags2 & 0xcfbL) != 0L) {
            // Each block's mask is its slot bit plus 1024 and 2048, so replacing `result` or a
            // full rebind re-reads all seven observables; here 0xc01 is slot 0 plus those two.
            long envDirtyFlags = dirtyFlags2 & 0xc01L;
            if (envDirtyFlags != 0L) {
                ObservableField<Integer> envScoreField;
                if (result2 != null) {
                    envScoreField = result2.getEnvironmentNum();
                } else {
                    envScoreField = null;
                }
                // Moves slot 0's listener to the current result's field; passing null drops any
                // earlier registration.
                updateRegistration(0, envScoreField);
                Integer envScore;
                if (envScoreField != null) {
                    envScore = envScoreField.get();
                } else {
                    envScore = null;
                }
                // `safeUnbox` turns null into 0, so a value of 5 gives `hasEnvScore` true and
                // `tvEnvScoreAdd` VISIBLE (0), while 0 or null gives GONE (8).
                boolean hasEnvScore = ViewDataBinding.safeUnbox(envScore) > 0;
                // The same label-plus-value text later goes to both `tvEnvScore` and
                // `tvEnvScoreAdd`.
                envText = "环保值：+" + envScore;
                if (envDirtyFlags != 0L) {
                    dirtyFlags2 |= hasEnvScore ? 131072L : 65536L;
                }
                tvEnvScoreAddVisibility = hasEnvScore ? 0 : 8;
            } else {
                // These values are never applied, because the write block for these views uses the
                // same 0xc01 mask.
                envText = null;
                tvEnvScoreAddVisibility = 0;
            }
            // Slot 1 holds the fluency observable; a missing result or field yields 0 for the
            // fluency bar.
            if ((dirtyFlags2 & 0xc02L) != 0L) {
                ObservableInt observableInt;
                if (result2 != null) {
                    observableInt = result2.getFluency();
                } else {
                    observableInt = null;
                }
                updateRegistration(1, observableInt);
                if (observableInt != null) {
                    fluencyProgressGet = observableInt.get();
                } else {
                    fluencyProgressGet = 0;
                }
            } else {
                fluencyProgressGet = 0;
            }
            // Slot 3 holds the result's score text, which is written to `tvGuess`.
            if ((dirtyFlags2 & 0xc08L) != 0L) {
                ObservableField<String> observableField;
                if (result2 != null) {
                    observableField = result2.getScore();
                } else {
                    observableField = null;
                }
                updateRegistration(3, observableField);
                if (observableField != null) {
                    guessText = observableField.get();
                } else {
                    guessText = null;
                }
            } else {
                guessText = null;
            }
            long vipDirtyFlags = dirtyFlags2 & 0xc10L;
            if (vipDirtyFlags != 0L) {
                ObservableBoolean observableBoolean;
                if (result2 != null) {
                    observableBoolean = result2.getVipHintShown();
                } else {
                    observableBoolean = null;
                }
                // INVISIBLE (4) is the default for the hint; it becomes VISIBLE (0) only when the
                // flag is true.
                layoutVipHintVisibility = 4;
                updateRegistration(4, observableBoolean);
                boolean vipHintShown;
                if (observableBoolean != null) {
                    vipHintShown = observableBoolean.get();
                } else {
                    vipHintShown = false;
                }
                if (vipDirtyFlags != 0L) {
                    dirtyFlags2 |= vipHintShown ? 0x2000L : 0x1000L;
                    dirtyFlags2 |= vipHintShown ? 32768L : 16384L;
                }
                // the VIP hint replaces the score bar, which keeps its space
                layoutScoreBarVisibility = vipHintShown ? 4 : 0;
                // Worked case: a true flag gives score bar 4 and hint 0; a false or missing flag
                // gives score bar 0 and hint 4.
                if (vipHintShown) {
                    layoutVipHintVisibility = 0;
                }
            } else {
                layoutVipHintVisibility = 0;
                layoutScoreBarVisibility = 0;
            }
            // Slot 5 holds the pronunciation observable, and its value drives `accuracyProgress`.
            if ((dirtyFlags2 & 0xc20L) != 0L) {
                ObservableInt observableInt2;
                if (result2 != null) {
                    observableInt2 = result2.getPronunciation();
                } else {
                    observableInt2 = null;
                }
                updateRegistration(5, observableInt2);
                if (observableInt2 != null) {
                    accuracyProgressGet = observableInt2.get();
                } else {
                    accuracyProgressGet = 0;
                }
            } else {
                accuracyProgressGet = 0;
            }
            // Slot 6 holds the integrity observable, which drives `integrityProgress`.
            if ((dirtyFlags2 & 0xc40L) != 0L) {
                ObservableInt observableInt3;
                if (result2 != null) {
                    observableInt3 = result2.getIntegrity();
                } else {
                    observableInt3 = null;
                }
                updateRegistration(6, observableInt3);
                if (observableInt3 != null) {
                    integrityProgressGet = observableInt3.get();
                } else {
                    integrityProgressGet = 0;
                }
            } else {
                integrityProgressGet = 0;
            }
            long expDirtyFlags = dirtyFlags2 & 0xc80L;
            if (expDirtyFlags != 0L) {
                ObservableField<Integer> expScoreField;
                if (result2 != null) {
                    expScoreField = result2.getExp();
                } else {
                    expScoreField = null;
                }
                updateRegistration(7, expScoreField);
                // As with the environment score, a null field or value unboxes to 0 below and
                // hides `tvExpScoreAdd`.
                Integer expScore = expScoreField != null ? expScoreField.get() : null;
                expText = "经验：+" + expScore;
                boolean hasExpScore = ViewDataBinding.safeUnbox(expScore) > 0;
                if (expDirtyFlags != 0L) {
                    dirtyFlags2 |= hasExpScore ? 524288L : 262144L;
                }
                tvExpScoreAddVisibility = hasExpScore ? 0 : 8;
            } else {
                expText = null;
                tvExpScoreAddVisibility = 0;
            }
        } else {
            // Every write block below that uses these locals has a mask inside 0xcfb, so these
            // defaults are never written to views.
            expText = null;
            envText = null;
            guessText = null;
            integrityProgressGet = 0;
            tvExpScoreAddVisibility = 0;
            tvEnvScoreAddVisibility = 0;
            fluencyProgressGet = 0;
            accuracyProgressGet = 0;
            layoutVipHintVisibility = 0;
            layoutScoreBarVisibility = 0;
        }
        if ((dirtyFlags2 & 0xc02L) != 0L) {
            // Each bar is updated only when its own slot, the result or a full rebind is dirty;
            // `ProgressBindingAdapter` receives the raw value.
            ProgressBindingAdapter.animateProgress(this.fluencyProgress, fluencyProgressGet);
        }
        if ((dirtyFlags2 & 0xc40L) != 0L) {
            ProgressBindingAdapter.animateProgress(this.integrityProgress, integrityProgressGet);
        }
        if ((dirtyFlags2 & 0xc20L) != 0L) {
            ProgressBindingAdapter.animateProgress(this.accuracyProgress, accuracyProgressGet);
        }
        // 0xa00 is the presenter bit (512) plus a full rebind; the presenter goes to the include's
        // `setScoreModel`.
        if ((dirtyFlags2 & 0xa00L) != 0L) {
            this.sharePlatformBinding.setScoreModel(presenter2);
        }
        // 0x900 is the share-platform bit (256) plus a full rebind; that view model goes to the
        // include's `setResultModel`.
        if ((dirtyFlags2 & 0x900L) != 0L) {
            this.sharePlatformBinding.setResultModel(sharePlatform2);
        }
        // Only a full rebind attaches listeners here; the callbacks are fixed objects that read
        // `presenter` at click time, so later presenter changes need no reattach.
        if ((dirtyFlags2 & 0x800L) != 0L) {
            this.btnShare.setOnClickListener(this.mCallback23);
            ClickScaleBindingAdapter.bindClickScale(this.btnShare, 0);
            this.btnSubmit.setOnClickListener(this.mCallback22);
            this.btnNext.setOnClickListener(this.mCallback21);
        }
        if ((dirtyFlags2 & 0xc01L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEnvScore, envText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEnvScoreAdd, envText);
            this.tvEnvScoreAdd.setVisibility(tvEnvScoreAddVisibility);
        }
        if ((dirtyFlags2 & 0xc80L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvExpScore, expText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvExpScoreAdd, expText);
            this.tvExpScoreAdd.setVisibility(tvExpScoreAddVisibility);
        }
        if ((dirtyFlags2 & 0xc08L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvGuess, guessText);
        }
        // Both layouts always change together, so exactly one of the score bar and the VIP hint is
        // VISIBLE.
        if ((dirtyFlags2 & 0xc10L) != 0L) {
            this.layoutScoreBar.setVisibility(layoutScoreBarVisibility);
            this.layoutVipHint.setVisibility(layoutVipHintVisibility);
        }
        // The include's pending changes run at the end of every pass, including a pass caused only
        // by bit 4.
        ViewDataBinding.executeBindingsOn(this.sharePlatformBinding);
    }

    // source ids are the ones given to the PositionClickListener instances in the constructor
    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // Source 1 (`btnShare`) calls `returnToIndex`, while sources 2 and 3 (`btnSubmit`,
        // `btnNext`) both call `openVipDialog`; with no presenter set, a click does nothing.
        if (sourceId != 1) {
            if (sourceId != 2) {
                if (sourceId == 3) {
                    // The presenter is read at click time, so the latest `setPresenter` value is
                    // used.
                    SeldaDorSubmitResultActivity.ShareActionListener presenter = this.presenter;
                    boolean presenterJavaLangObjectNull = presenter != null;
                    if (presenterJavaLangObjectNull) {
                        presenter.openVipDialog();
                    }
                }
            } else {
                SeldaDorSubmitResultActivity.ShareActionListener presenter2 = this.presenter;
                boolean presenterJavaLangObjectNull2 = presenter2 != null;
                if (presenterJavaLangObjectNull2) {
                    presenter2.openVipDialog();
                }
            }
        } else {
            SeldaDorSubmitResultActivity.ShareActionListener presenter3 = this.presenter;
            boolean presenterJavaLangObjectNull3 = presenter3 != null;
            if (presenterJavaLangObjectNull3) {
                presenter3.returnToIndex();
            }
        }
    }

    static {
        // The tutor_layout_share_platform include goes into slot 15 inside the container at slot
        // 2. Slots 16 to 26 belong to views that have ids only, and executeBindings() never writes them.
        sIncludes.setIncludes(2, new String[]{"tutor_layout_share_platform"}, new int[]{15}, new int[]{R.layout.tutor_layout_share_platform});
        // Each slot number here matches a cast in the constructor; for example `R.id.rv` at 25
        // becomes `resultList` and `R.id.player_video` at 16 becomes `playerVideo`.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.player_video, 16);
        sViewsWithIds.put(R.id.tv_fluency, 17);
        sViewsWithIds.put(R.id.tv_integrity, 18);
        sViewsWithIds.put(R.id.tv_accuracy, 19);
        sViewsWithIds.put(R.id.view_look_score, 20);
        sViewsWithIds.put(R.id.ll_num, 21);
        sViewsWithIds.put(R.id.tv_vip_hint, 22);
        sViewsWithIds.put(R.id.view_dividing, 23);
        sViewsWithIds.put(R.id.tv_guess, 24);
        sViewsWithIds.put(R.id.rv, 25);
        sViewsWithIds.put(R.id.view_dividing2, 26);
    }
}
