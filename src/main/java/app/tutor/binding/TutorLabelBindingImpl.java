/*
 * Implements the label-row binding. Each setter stores its value, ORs one dirty bit under the
 * object lock, notifies observers and asks for a rebind; executeBindings later snapshots and
 * clears the bits and updates only the views those bits affect. The label's four strings fill the
 * period, topic, level and vip texts. enabled, marked and checked each show or hide an icon-text
 * pair, and highlighted shows or hides the period text. Several setter calls made before a pass
 * merge into that one pass, because their bits accumulate.
 */
package app.tutor.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tutor.audition.BR;

public class TutorLabelBindingImpl extends app.tutor.binding.AbstractTutorLabelBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // With no id table, mapBindings locates all 8 views through binding tags in the layout, at
        // slots 0 to 7.
        sViewsWithIds = null;
    }


    public TutorLabelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public TutorLabelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[7]
        );
        // After mapping, each view's binding tag is cleared, and the root then gets this binding
        // as its tag through setRootTag.
        this.vipIcon.setTag(null);
        this.topicIcon.setTag(null);
        this.levelIcon.setTag(null);
        this.container.setTag(null);
        this.levelText.setTag(null);
        this.periodText.setTag(null);
        this.topicText.setTag(null);
        this.vipText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is the rebind-all bit and overlaps every mask in executeBindings (0x21, 0x22,
            // 0x24, 0x28, 0x30), so the next pass refreshes all views. Assigning it instead of
            // ORing drops the individual bits, which 0x20 already covers.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Dispatches a variable id to its setter and returns false for ids this layout does not
        // declare, so callers can tell an unknown variable apart.
        if (BR.enabled == variableId) {
            setEnabled((Boolean) variable);
        } else if (BR.label == variableId) {
            setLabel((com.lanvifen.tutor.entity.LabelEntity) variable);
        } else if (BR.highlighted == variableId) {
            setHighlighted((Boolean) variable);
        } else if (BR.checked == variableId) {
            setChecked((Boolean) variable);
        } else if (BR.marked == variableId) {
            setMarked((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setLabel(@Nullable com.lanvifen.tutor.entity.LabelEntity Label) {
        this.label = Label;
        // The lock guards mDirtyFlags against executeBindings, which reads and clears it under the
        // same lock.
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.label);
        super.requestRebind();
    }

    @Override
    public void setEnabled(boolean Enabled) {
        this.enabled = Enabled;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.enabled);
        super.requestRebind();
    }

    @Override
    public void setMarked(boolean Marked) {
        this.marked = Marked;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.marked);
        super.requestRebind();
    }

    @Override
    public void setChecked(boolean Checked) {
        this.checked = Checked;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.checked);
        super.requestRebind();
    }

    @Override
    public void setHighlighted(boolean Highlighted) {
        this.highlighted = Highlighted;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.highlighted);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshotting and clearing happen in one locked step, so a setter that runs during
            // this pass sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean enabled = this.enabled;
        java.lang.String level = null;
        com.lanvifen.tutor.entity.LabelEntity label = this.label;
        java.lang.String vip = null;
        java.lang.String topic = null;
        boolean highlighted = this.highlighted;
        boolean checked = this.checked;
        java.lang.String period = null;
        boolean marked = this.marked;

        // Mask 0x22 matches a new label (0x2) or a full rebind (0x20). A null label leaves all
        // four strings null, and setText then receives null for each text view.
        if ((dirtyFlags & 0x22L) != 0) {

                if (label != null) {
                        // read label.level
                        level = label.getLevel();
                        // read label.topic
                        topic = label.getTopic();
                        // read label.period
                        period = label.getPeriod();
                        // read label.vip
                        vip = label.getVip();
                }
        }
        // Worked case: after only setMarked(true) the flags are 0x10. Since 0x10 & 0x21 is 0, this
        // block is skipped and only the 0x30 block runs, showing topicIcon and topicText. The vip
        // pair here follows enabled.
        if ((dirtyFlags & 0x21L) != 0) {
            app.main.binding.BindingAdapters.bindVisible(this.vipIcon, enabled);
            app.main.binding.BindingAdapters.bindVisible(this.vipText, enabled);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            app.main.binding.BindingAdapters.bindVisible(this.topicIcon, marked);
            app.main.binding.BindingAdapters.bindVisible(this.topicText, marked);
        }
        // The level pair follows checked (0x8).
        if ((dirtyFlags & 0x28L) != 0) {
            app.main.binding.BindingAdapters.bindVisible(this.levelIcon, checked);
            app.main.binding.BindingAdapters.bindVisible(this.levelText, checked);
        }
        // Texts are set only when the label or rebind-all bit is present, so toggling a flag never
        // rewrites text.
        if ((dirtyFlags & 0x22L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.levelText, level);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.periodText, period);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.topicText, topic);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipText, vip);
        }
        // periodText alone follows highlighted (0x4); its text is still set from the label above.
        if ((dirtyFlags & 0x24L) != 0) {
            app.main.binding.BindingAdapters.bindVisible(this.periodText, highlighted);
        }
    }

    // dirty flag: 0x1 enabled, 0x2 label, 0x4 highlighted, 0x8 checked, 0x10 marked, 0x20 rebind all
    public long mDirtyFlags = 0xffffffffffffffffL;
}
